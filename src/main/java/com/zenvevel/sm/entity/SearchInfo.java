package com.zenvevel.sm.entity;

/**
 * A hot search word, and which kind of search it belongs to.
 */
public class SearchInfo extends EntityInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 搜索词
	 */
	private String search;

	/**
	 * 搜索类型
	 */
	private int type;

	public SearchInfo() {}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
