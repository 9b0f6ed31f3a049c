package com.zenvevel.sm.entity;

import java.util.ArrayList;

/**
 * A shop or agent category: title, icon, the page it opens, and its sub-categories. The id is
 * the category id as text (callers parse it as a number).
 */
public class CategoryInfo extends EntityInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 分类名称
	 */
	private String title;

	/**
	 * 图标
	 */
	private String imgUrl;

	/**
	 * 分类页面
	 */
	private String url;

	/**
	 * 子分类; never null, callers add to it directly.
	 */
	private ArrayList<CategoryInfo> subCategorys = new ArrayList<CategoryInfo>();

	public CategoryInfo() {}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<CategoryInfo> getSubCategorys() {
		return subCategorys;
	}
}
