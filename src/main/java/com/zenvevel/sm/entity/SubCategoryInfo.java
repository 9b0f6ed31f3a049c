/*
 * Mutable category bean holding an int resid, name, description, image URL and a list of
 * SubCategoryItemInfo children; the string id comes from EntityInfo.
 */
package com.zenvevel.sm.entity;

import java.util.ArrayList;

/**
 * 商品分类实体
 */
public class SubCategoryInfo extends EntityInfo
{

	private int resid;
	
	private String name;
	
	private String desc;
	
	private String imgUrl;
	
	private ArrayList<SubCategoryItemInfo> subItems;
	
	
	public SubCategoryInfo() {}
	
	public void setResId(int id) {
		this.resid = id;
	}

	public int getResId() {
		return resid;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
	/**
	 * The accessor names say image, but they read and write the imgUrl field.
	 */
	public void setImageUrl(String url) {
		this.imgUrl = url;
	}

	public String getImageUrl() {
		return imgUrl;
	}
	
	/**
	 * The list is kept by reference as passed, not copied.
	 */
	public void setSubItems(ArrayList<SubCategoryItemInfo> list) {
		this.subItems = list;
	}

	public ArrayList<SubCategoryItemInfo> getSubItems() {
		return subItems;
	}
}
