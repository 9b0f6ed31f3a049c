/*
 * Mutable bean describing a shop or an item sold by one: display fields such as name, image,
 * address, phones, announcement and sales message, pricing fields such as promotion and retail
 * price with a unit name and a promotion flag, and location fields for latitude, longitude,
 * distance and a meter text. The id comes from EntityInfo. Prices are held as strings while
 * deliveryAmount and distance are doubles, so callers format them themselves. Every accessor reads
 * or writes one field directly with no checks.
 */
package com.zenvevel.sm.entity;

public class ShopInfo extends EntityInfo
{


	/**
	 * Kept as a double here, unlike the string form used by SaveMoneyProduct, so values moving
	 * between the two classes need conversion.
	 */
	private double deliveryAmount;

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	// 规格型号
	private String specification;
	// 商户名称
	private String merchantName;
	// 促销价格
	private String promotePrice;
	// 零售价格
	private String retailPrice;
	// 计量单位
	private String unitName;
	//服务说明
	private String serverInfo;
	//是否促销
	private boolean promote;
	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getPromotePrice() {
		return promotePrice;
	}

	public void setPromotePrice(String promotePrice) {
		this.promotePrice = promotePrice;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(String serverInfo) {
		this.serverInfo = serverInfo;
	}

	public boolean isPromote() {
		return promote;
	}

	public void setPromote(boolean promote) {
		this.promote = promote;
	}

	public double getDeliveryAmount() {
		return deliveryAmount;
	}

	public void setDeliveryAmount(double deliveryAmount) {
		this.deliveryAmount = deliveryAmount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private String url;
	
	/**
	 * The only latitude store: getLantitude/setLantitude and getLatitude/setLatitude all read or
	 * write this same field, so either pair may be used.
	 */
	private double lantitude;
	
	private String sellMessage;
	
	public ShopInfo() {}
	
	private String name;
	
	 private String imgUrl;
	 
	 private String mobile;
	 
	 private int categoryId;
	 
	 private String address;
	 
	 private String telPhone;
	 
	 private String anouncement;
	 
	 private int vip;
	 
	 private double longitude;
	 
	 /**
	  * Numeric distance, separate from the meter string; nothing here keeps the two in step.
	  */
	 private double distance;
	 
	 /**
	  * Separate from the inherited string id; nothing here links the two.
	  */
	 private int resId;
	 
	 private String meter;
	 
	 private int merchantLevel;
	 
	 /**
	  * Like promote, defaults to false; numeric fields default to 0 and strings to null until set,
	  * since the no-arg constructor assigns nothing.
	  */
	 private boolean recommend;

	 
	 public double getLantitude() {
		return lantitude;
	}

	public void setLantitude(double lantitude) {
		this.lantitude = lantitude;
	}

	public String getSellMessage() {
		return sellMessage;
	}

	public void setSellMessage(String sellMessage) {
		this.sellMessage = sellMessage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}
 
	public void setMeter(String meter) {
			this.meter = meter;
	}

	public String getMeter() {
		return meter;
	}
 
	public void setResId(int resId) {
			this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
 
	/**
	 * Writes telPhone, which is distinct from the mobile field set by setMobile.
	 */
	public void setTelPhone(String phone) {
			this.telPhone = phone;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setAddress(String address) {
			this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setDistance(double distance) {
			this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getVip() {
		return vip;
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}
	
	public void setAnouncement(String anounce) {
		this.anouncement = anounce;
	}

	public String getAnouncement() {
		return anouncement;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Same field as setLantitude, so the last call of either wins: setLantitude(30.1) then
	 * setLatitude(31.2) leaves getLantitude() returning 31.2.
	 */
	public void setLatitude(double latitude) {
		this.lantitude = latitude;
	}

	public double getLatitude() {
		return lantitude;
	}
	
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getMerchantLevel() {
		return merchantLevel;
	}

	public void setMerchantLevel(int merchantLevel) {
		this.merchantLevel = merchantLevel;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}
}
