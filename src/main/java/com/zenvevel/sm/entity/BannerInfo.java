/*
 * A data holder for one banner entry: image, product, shop, shop type and an optional page link,
 * with plain getters and setters.
 */
package com.zenvevel.sm.entity;

public class BannerInfo extends EntityInfo {
	/**
	 * 商品ID
	 */
	private int productId;
	/**
	 * 图片
	 */
	private String imgUrl;
	/**
	 * 商户ID
	 */
	private int shopId;
	/**
	 * 商户类型
	 */
	private int shopType;
	/**
	 * 是否为Html页面
	 */
	private String isHtmlPage;
	/**
	 * Html页面URL链接
	 */
	private String url;

	/**
	 * Like productId, shopId and shopType, breviary is an int and reads 0 until it is set.
	 */
	private int breviary;

	/**
	 * isHtmlPage is a String, not a boolean, so callers must compare its text value.
	 */
	public String getIsHtmlPage() {
		return isHtmlPage;
	}

	public void setIsHtmlPage(String isHtmlPage) {
		this.isHtmlPage = isHtmlPage;
	}

	public void setProductId(int proId) {
		this.productId = proId;
	}

	public int getProductId() {
		return this.productId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return this.imgUrl;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getShopId() {
		return this.shopId;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	public int getShopType() {
		return this.shopType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getBreviary() {
		return breviary;
	}

	public void setBreviary(int breviary) {
		this.breviary = breviary;
	}

}
