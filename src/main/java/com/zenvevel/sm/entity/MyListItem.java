package com.zenvevel.sm.entity;

/**
 * A province or city choice of the client-management filter: the display name and its area code.
 */
public class MyListItem {

	private String name;

	/**
	 * 区域编码
	 */
	private String pcode;

	public MyListItem() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
