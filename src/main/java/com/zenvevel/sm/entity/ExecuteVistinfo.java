/*
 * A serializable record of one visit task entry: ids for the task, item, merchant and users,
 * timestamps kept as strings, visit, order and skip flags, merchant location and contact data, and
 * image links. Values pass through plain getters and setters, and only toString combines fields.
 * No serialVersionUID is declared, so Java derives one from the class structure. Any change to the
 * members therefore changes that id, and instances serialized earlier become unreadable.
 */
package com.zenvevel.sm.entity;

import java.io.Serializable;

/**
 * getId and setId override the EntityInfo versions, so code that reaches this object through an
 * EntityInfo reference reads and writes the id field declared here.
 */
public class ExecuteVistinfo extends EntityInfo implements Serializable {
	/**
	 * id
	 */
	private String id;
	/**
	 * 任务id
	 */
	private String vistId;
	/**
	 * 任务明细id
	 */
	private String vistItemId;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 拜访时间
	 */
	private String vistDate;
	/**
	 * 更新时间
	 */
	private String updateTime;
	/**
	 * 拜访开始时间
	 */
	private String beginTime;
	/**
	 * 拜访结束时间
	 */
	private String endTime;
	/**
	 * 销售助理
	 */
	private String agentUserId;
	/**
	 * 拜访次数
	 */
	private String visitTimes;
	/**
	 * 是否拜访了
	 */
	private String isVist;
	/**
	 * 是否下单了 0 未下单, 1 下单了
	 */
	private String isOrder;
	/**
	 * 拜访状态
	 */
	private String vistStatus;
	/**
	 * 拜访地址
	 */
	private String address;
	/**
	 * 商户id
	 */
	private String merchantId;
	/**
	 * 商户名字
	 */
	private String merchantName;
	/**
	 * 商户地址经度
	 */
	private double longitude;
	/**
	 * 商户地址纬度
	 */
	private double latitude;
	/**
	 * 障碍商品
	 */
	private String vistItem;
	/**
	 * 当天总拜访
	 */
	private String planvistAllItem;
	/**
	 * 当天已完成拜访
	 */
	private String doingvistItem;
	/**
	 * 拜访的用户名
	 */
	private String username;
	/**
	 * 工厂用户的手机号
	 */
	private String cellphone;
	/**
	 * 距离
	 */
	private String distance;
	/**
	 * 拜访状态
	 */
	private String status;
	/**
	 * 真实名字
	 */
	private String realName;
	/**
	 * 陈列版图
	 */
	private String vistInfo;
	/**
	 * 商户照片
	 */
	private String storeImg;
	/**
	 * 商户电话
	 */
	private String merchantCellphone;
	/**
	 * 障碍类型
	 */
	private String skipType;
	/**
	 * 商户图片
	 */
	private String displayImg;
	/**
	 * 团队管理界面, 商户经度
	 */
	private String merchantLongitude;
	/**
	 * 团队管理界面, 商户纬度
	 */
	private String merchantLatitude;

	/**
	 * These four fields have no notes of their own. Like most fields here, they are Strings that
	 * stay null until set.
	 */
	private String agentUserMerchantId;

	private String merchantAddress;
	/**
	 * 障碍原因
	 */
	private String skipInfo;

	private String isSkip;

	private String factoryUserId;

	/**
	 * status and vistStatus are separate fields with separate accessors; setting one does not
	 * change the other.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVistItem() {
		return vistItem;
	}

	public void setVistItem(String vistItem) {
		this.vistItem = vistItem;
	}

	public String getPlanvistAllItem() {
		return planvistAllItem;
	}

	public void setPlanvistAllItem(String planvistAllItem) {
		this.planvistAllItem = planvistAllItem;
	}

	public String getDoingvistItem() {
		return doingvistItem;
	}

	public void setDoingvistItem(String doingvistItem) {
		this.doingvistItem = doingvistItem;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getVistInfo() {
		return vistInfo;
	}

	public void setVistInfo(String vistInfo) {
		this.vistInfo = vistInfo;
	}

	public String getStoreImg() {
		return storeImg;
	}

	public void setStoreImg(String storeImg) {
		this.storeImg = storeImg;
	}

	public String getMerchantCellphone() {
		return merchantCellphone;
	}

	public void setMerchantCellphone(String merchantCellphone) {
		this.merchantCellphone = merchantCellphone;
	}

	public String getSkipType() {
		return skipType;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}

	public String getVistId() {
		return vistId;
	}

	public void setVistId(String vistId) {
		this.vistId = vistId;
	}

	public String getDisplayImg() {
		return displayImg;
	}

	public void setDisplayImg(String displayImg) {
		this.displayImg = displayImg;
	}

	/**
	 * merchantLongitude and merchantLatitude are Strings, while longitude and latitude are
	 * doubles. The two pairs are stored independently, and nothing here converts between them or
	 * keeps them in step.
	 */
	public String getMerchantLongitude() {
		return merchantLongitude;
	}

	public void setMerchantLongitude(String merchantLongitude) {
		this.merchantLongitude = merchantLongitude;
	}

	public String getMerchantLatitude() {
		return merchantLatitude;
	}

	public void setMerchantLatitude(String merchantLatitude) {
		this.merchantLatitude = merchantLatitude;
	}

	public String getAgentUserMerchantId() {
		return agentUserMerchantId;
	}

	public void setAgentUserMerchantId(String agentUserMerchantId) {
		this.agentUserMerchantId = agentUserMerchantId;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public String getSkipInfo() {
		return skipInfo;
	}

	public void setSkipInfo(String skipInfo) {
		this.skipInfo = skipInfo;
	}

	public String getIsSkip() {
		return isSkip;
	}

	public void setIsSkip(String isSkip) {
		this.isSkip = isSkip;
	}

	public String getFactoryUserId() {
		return factoryUserId;
	}

	public void setFactoryUserId(String factoryUserId) {
		this.factoryUserId = factoryUserId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getVistDate() {
		return vistDate;
	}

	public void setVistDate(String vistDate) {
		this.vistDate = vistDate;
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

	public String getAgentUserId() {
		return agentUserId;
	}

	public void setAgentUserId(String agentUserId) {
		this.agentUserId = agentUserId;
	}

	/**
	 * visitTimes, planvistAllItem and doingvistItem are counts kept as Strings, so arithmetic on
	 * them needs a null check and parsing first.
	 */
	public String getVisitTimes() {
		return visitTimes;
	}

	public void setVisitTimes(String visitTimes) {
		this.visitTimes = visitTimes;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIsVist() {
		return isVist;
	}

	public void setIsVist(String isVist) {
		this.isVist = isVist;
	}

	/**
	 * isOrder holds its 0 or 1 as text, so it must be compared with the strings "0" and "1", not
	 * with ints.
	 */
	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public String getVistStatus() {
		return vistStatus;
	}

	public void setVistStatus(String vistStatus) {
		this.vistStatus = vistStatus;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	/**
	 * longitude and latitude default to 0.0 when never set. That is also a valid coordinate, so an
	 * unset location cannot be told apart from a real point at 0.0.
	 */
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getVistItemId() {
		return vistItemId;
	}

	public void setVistItemId(String vistItemId) {
		this.vistItemId = vistItemId;
	}

	/**
	 * Prints 17 of the fields in a fixed order. vistId, status, the merchant contact,
	 * coordinate-string, image and skip fields and several others are left out, so log output
	 * built from it will not show them. Null fields print as "null".
	 */
	@Override
	public String toString() {
		return "ExecuteVistinfo [id=" + id + ", createTime=" + createTime + ", vistDate=" + vistDate + ", updateTime="
				+ updateTime + ", beginTime=" + beginTime + ", agentUserId=" + agentUserId + ", visitTimes="
				+ visitTimes + ", endTime=" + endTime + ", isVist=" + isVist + ", isOrder=" + isOrder + ", vistStatus="
				+ vistStatus + ", address=" + address + ", merchantName=" + merchantName + ", longitude=" + longitude
				+ ", merchantId=" + merchantId + ", latitude=" + latitude + ", vistItemId=" + vistItemId + "]";
	}

}
