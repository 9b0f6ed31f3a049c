/*
 * Holds one store row for the salesman's visit planning and for the invitation list: identity,
 * contact details, storefront picture, coordinates, dealer and factory links, visit data, review
 * status and picture location parts. Almost every value is text. Only latitude and longitude are
 * doubles, and they default to 0.0 when never set. The class has no behaviour: fields are filled
 * through setters and read back through getters, except factoryName, username and updateTime,
 * which can only be set.
 */
package com.zenvevel.sm.entity;

/**
 * A merchant (store) row of the factory salesman's visit planning and of "my invitations". Put in
 * Bundles as Serializable (through EntityInfo).
 */
public class merchantInfo2 extends EntityInfo {

	/**
	 * A fixed serial version keeps a store passed through a Bundle readable on the receiving
	 * screen as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 商户ID
	 */
	private String merchantId;

	/**
	 * 商户名称
	 */
	private String merchantName;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 电话
	 */
	private String cellphone;

	/**
	 * 门头图片
	 */
	private String imgurl;

	/**
	 * 纬度
	 */
	private double latitude;

	/**
	 * 经度
	 */
	private double longitude;

	/**
	 * 距离
	 */
	private String distance;

	/**
	 * 经销商ID
	 */
	private String agentId;

	/**
	 * 经销商名称
	 */
	private String agentName;

	/**
	 * 厂家名称
	 */
	private String factoryName;

	private String factoryAgentId;

	/**
	 * 业务员
	 */
	private String username;

	/**
	 * 拜访周期
	 */
	private String cycle;

	/**
	 * 是否已选入拜访计划
	 */
	private String isMark;

	/**
	 * 最近拜访时间
	 */
	private String maxVisitTime;

	/**
	 * 拜访次数
	 */
	private String visitTimes;

	/**
	 * 状态 (审核状态 for invitations)
	 */
	private String status;

	/**
	 * 审核意见
	 */
	private String desc;

	/**
	 * 邀请时间
	 */
	private String time;

	private String updateTime;

	/**
	 * 图片域名
	 */
	private String domain;

	/**
	 * 图片路径
	 */
	private String path;

	/**
	 * 图片文件名
	 */
	private String filename;

	/**
	 * The constructor leaves the text fields null and both coordinates at 0.0.
	 */
	public merchantInfo2() {}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * An unset latitude reads as 0.0, the double default, not as null, so a missing position
	 * cannot be told apart by type alone. The same holds for longitude.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Distance is kept as text, with no unit or number enforced here, so sorting or comparing by
	 * it needs parsing first.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	/**
	 * The factory name has a setter but no getter in this class, so it is stored but never read
	 * back through it.
	 */
	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public String getFactoryAgentId() {
		return factoryAgentId;
	}

	public void setFactoryAgentId(String factoryAgentId) {
		this.factoryAgentId = factoryAgentId;
	}

	/**
	 * Like factoryName, the salesman's name is write-only here.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getIsMark() {
		return isMark;
	}

	/**
	 * isMark holds whatever text it is given; this class does not turn it into a boolean, so
	 * callers compare it as a string.
	 */
	public void setIsMark(String isMark) {
		this.isMark = isMark;
	}

	public String getMaxVisitTime() {
		return maxVisitTime;
	}

	public void setMaxVisitTime(String maxVisitTime) {
		this.maxVisitTime = maxVisitTime;
	}

	public String getVisitTimes() {
		return visitTimes;
	}

	/**
	 * The visit count is text as well. Any arithmetic on it, such as adding a visit, must parse it
	 * and allow for null.
	 */
	public void setVisitTimes(String visitTimes) {
		this.visitTimes = visitTimes;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * For invitations this holds the review state, and setDesc holds the matching review remark.
	 * No values are checked here.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * updateTime is write-only in this class.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPath() {
		return path;
	}

	/**
	 * domain, path and filename are kept as separate parts of the picture address, and this class
	 * never joins them, so building the full address is left to the caller.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
