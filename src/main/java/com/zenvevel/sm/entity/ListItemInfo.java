package com.zenvevel.sm.entity;

/**
 * A plain named row (a filter choice, an agent type, an employee) for ListItemAdapter.
 */
public class ListItemInfo extends EntityInfo {

	private static final long serialVersionUID = 1L;

	private String name;

	public ListItemInfo() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
