/*
 * Holds one system message as text fields (title, body, time and a link), filled through setters.
 * The link can be set, but this class offers no getter for it.
 */
package com.zenvevel.sm.entity;

/**
 * A system message row.
 */
public class SystemMsgInfo extends EntityInfo {

	private static final long serialVersionUID = 1L;

	private String title;

	private String content;

	private String time;

	private String url;

	public SystemMsgInfo() {}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
