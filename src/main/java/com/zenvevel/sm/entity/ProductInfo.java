package com.zenvevel.sm.entity;

/**
 * A goods search result: name, picture and the page that shows it.
 */
public class ProductInfo extends EntityInfo {

	private static final long serialVersionUID = 1L;

	private String name;

	private String imgUrl;

	private String url;

	public ProductInfo() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
