/*
 * Declares an empty class with no fields or methods.
 */
package com.zenvevel.sm.entity;

public class SaveMonetEntity {
}
