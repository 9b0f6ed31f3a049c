/*
 * Holds one factory search result as plain fields with accessors; the row id comes from
 * EntityInfo, which also makes the row Serializable.
 */
package com.zenvevel.sm.entity;

/**
 * A factory (supplier) search result.
 */
public class FactoryInfos extends EntityInfo {

	/**
	 * Serialization version of this subclass; change it when the fields change in a way that older
	 * serialized rows could not be read back.
	 */
	private static final long serialVersionUID = 1L;

	private String factoryName;

	/**
	 * Kept apart from url below; each has its own setter, so filling one leaves the other null.
	 */
	private String factoryUrl;

	private String factoryLevel;

	private String factoryType;

	/**
	 * 厂家图片 URL
	 */
	private String factoryImgs;

	/**
	 * 主营经营项目
	 */
	private String mainBusiness;

	private String telephone;

	private String address;

	/**
	 * 厂家主页
	 */
	private String url;

	/**
	 * Leaves every field null until the setters run.
	 */
	public FactoryInfos() {}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public void setFactoryUrl(String factoryUrl) {
		this.factoryUrl = factoryUrl;
	}

	public void setFactoryLevel(String factoryLevel) {
		this.factoryLevel = factoryLevel;
	}

	public void setFactoryType(String factoryType) {
		this.factoryType = factoryType;
	}

	public String getFactoryImgs() {
		return factoryImgs;
	}

	public void setFactoryImgs(String factoryImgs) {
		this.factoryImgs = factoryImgs;
	}

	public String getMainBusiness() {
		return mainBusiness;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
