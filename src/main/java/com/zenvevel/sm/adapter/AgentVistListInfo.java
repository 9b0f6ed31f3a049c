/*
 * Serializable bean for one agent visit: merchant, visit id, times, flags and coordinates. Each
 * field is private with a plain getter and setter and no checks, so values stay exactly as set. No
 * serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping fields changes that value, and copies serialized before the change then
 * cannot be read back.
 */
package com.zenvevel.sm.adapter;

import java.io.Serializable;

/**
 * 今日已拜访代理商列表返回接口
 * 
 */
public class AgentVistListInfo implements Serializable {
	private String agentUserMerchantId;
	/**
	 * Both the field and its accessors are spelled adress, so any code that maps it by name must
	 * use that spelling.
	 */
	private String adress;
	private String id;
	private String realName;
	private String skipType;
	/**
	 * The visit, skip and order flags are kept as Strings that this class never interprets; when
	 * unset they are null rather than false.
	 */
	private String isVist;
	private String isSkip;
	private String skipInfo;
	/**
	 * Begin and end times, like create and update times, are plain Strings with no format applied
	 * here.
	 */
	private String beginTime;
	private String endTime;
	private String isOrder;
	private String vistInfo;
	private String updateTime;
	/**
	 * agentUserMcId and agentUserMerchantId are separate fields with separate accessors; setting
	 * one leaves the other unchanged.
	 */
	private String agentUserMcId;
	private String vistId;
	private String merchantAddress;
	private String merchantName;
	private String createTime;
	/**
	 * The coordinates are primitive doubles, so a record that never had them set reads 0.0 rather
	 * than null.
	 */
	private double longitude;
	private double latitude;

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getAgentUserMerchantId() {
		return agentUserMerchantId;
	}

	public void setAgentUserMerchantId(String agentUserMerchantId) {
		this.agentUserMerchantId = agentUserMerchantId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAgentUserMcId() {
		return agentUserMcId;
	}

	public void setAgentUserMcId(String agentUserMcId) {
		this.agentUserMcId = agentUserMcId;
	}

	public String getVistInfo() {
		return vistInfo;
	}

	public void setVistInfo(String vistInfo) {
		this.vistInfo = vistInfo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSkipType() {
		return skipType;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}

	public String getIsVist() {
		return isVist;
	}

	public void setIsVist(String isVist) {
		this.isVist = isVist;
	}

	public String getVistId() {
		return vistId;
	}

	public void setVistId(String vistId) {
		this.vistId = vistId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getIsSkip() {
		return isSkip;
	}

	public void setIsSkip(String isSkip) {
		this.isSkip = isSkip;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getSkipInfo() {
		return skipInfo;
	}

	public void setSkipInfo(String skipInfo) {
		this.skipInfo = skipInfo;
	}

}
