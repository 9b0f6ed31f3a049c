package com.zenvevel.sm.entity;

/**
 * An item under a SubCategoryInfo (only held in its list).
 */
public class SubCategoryItemInfo {
}
