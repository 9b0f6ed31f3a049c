package com.zenvevel.sm.entity;

import java.io.Serializable;

/**
 * Common base of the list entities: every row carries a String id. Subclasses that keep their own
 * id field override getId/setId. Serializable so that rows can travel in Intents and Bundles.
 */
public class EntityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id
	 */
	private String id;

	public EntityInfo() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
