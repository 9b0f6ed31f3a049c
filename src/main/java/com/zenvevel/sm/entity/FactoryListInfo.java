/*
 * Carries one manufacturer row as plain fields, with the id and Serializable coming from
 * EntityInfo. Of the fields declared here only factoryName can be read back; the rest are written
 * through setters.
 */
package com.zenvevel.sm.entity;

/**
 * A factory (manufacturer) row as the customer-allocation and goods-distribution screens list them.
 */
public class FactoryListInfo extends EntityInfo {

	/**
	 * Serialization version for this subclass, separate from the one in EntityInfo.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 厂家名称
	 */
	private String factoryName;

	private String factoryCode;

	private String factoryLevel;

	private String factoryType;

	private String factoryUrl;

	/**
	 * Stored as a String, the same type as the inherited id, so the two are compared with equals
	 * rather than ==.
	 */
	private String parentId;

	/**
	 * 主营业务
	 */
	private String mainBusiness;

	/**
	 * 法人
	 */
	private String legalPerson;

	/**
	 * 负责人
	 */
	private String chargePerson;

	private String certificateType;

	private String certificateCode;

	private String telephone;

	private String address;

	/**
	 * Province, city and district are ints here, while LocationInfo keeps city and district as
	 * Strings, so a value from one cannot be assigned to the other without conversion.
	 */
	private int province;

	private int city;

	private int district;

	/**
	 * Coordinates default to 0.0 when the setter is never called, which cannot be told apart from
	 * a real zero.
	 */
	private double latitude;

	private double longitude;

	private String recommend;

	private String status;

	/**
	 * Times are kept as text with no parsing, so their format is whatever the setter was given.
	 */
	private String createTime;

	private String updateTime;

	/**
	 * Starts with null Strings and zero numbers.
	 */
	public FactoryListInfo() {}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public void setFactoryCode(String factoryCode) {
		this.factoryCode = factoryCode;
	}

	public void setFactoryLevel(String factoryLevel) {
		this.factoryLevel = factoryLevel;
	}

	public void setFactoryType(String factoryType) {
		this.factoryType = factoryType;
	}

	public void setFactoryUrl(String factoryUrl) {
		this.factoryUrl = factoryUrl;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setMainBusiness(String mainBusiness) {
		this.mainBusiness = mainBusiness;
	}

	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}

	public void setChargePerson(String chargePerson) {
		this.chargePerson = chargePerson;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public void setCertificateCode(String certificateCode) {
		this.certificateCode = certificateCode;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
