/*
 * Holds one store row as plain private fields behind getters and setters, with no checks or
 * conversion on what is set. The fields fall into groups: the store itself (id, name, address,
 * phone, picture, coordinates, distance, region codes, address-complete flag), the agent and
 * factory it belongs to, the salesman, and a visit-plan entry (plan and detail ids, order, cycle,
 * visit, order and skip states, start and end times, status). The visit-record fields
 * merchantAddress, merchantLatitude and merchantLongitude sit beside address, latitude and
 * longitude, so one row can carry both sets at once.
 */
package com.zenvevel.sm.entity;

/**
 * A store (merchant) row of the agent's and the factory salesman's field work: visit plans, visit
 * check-in and check-out, customer allocation, terminal stores. Filled from the list replies and
 * passed between screens in a Bundle under "info", hence Serializable (through EntityInfo).
 * Text values keep whatever the server sent, including the literal "null" the screens test for.
 */
public class AgentListInfo extends EntityInfo {

	/**
	 * Fixing the version id keeps serialized rows readable after compatible field changes;
	 * changing it breaks reading rows serialized before.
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
	 * 拜访记录里的商户地址
	 */
	private String merchantAddress;

	/**
	 * 电话
	 */
	private String cellphone;

	/**
	 * 门头图片
	 */
	private String imgUrl;

	/**
	 * 纬度
	 */
	private double latitude;

	/**
	 * 经度
	 */
	private double longitude;

	/**
	 * 商户纬度 (拜访记录)
	 */
	private double merchantLatitude;

	/**
	 * 商户经度 (拜访记录)
	 */
	private double merchantLongitude;

	/**
	 * 距离(米), as sent by the server
	 */
	private String distance;

	/**
	 * 省
	 */
	private int province;

	/**
	 * 市
	 */
	private int city;

	/**
	 * 区
	 */
	private int district;

	/**
	 * 地址是否完善, 0 = not complete
	 */
	private int addrComplete;

	/**
	 * 经销商ID
	 */
	private String agentId;

	/**
	 * 经销商名称
	 */
	private String agentName;

	/**
	 * 厂家ID
	 */
	private String factoryId;

	/**
	 * 子厂家ID
	 */
	private String factoryIdSub;

	/**
	 * subFactoryId and factoryIdSub are separate fields with separate setters; setting one leaves
	 * the other unchanged.
	 */
	private String subFactoryId;

	/**
	 * 厂家名称
	 */
	private String factoryName;

	/**
	 * 业务员ID
	 */
	private String factoryUserId;

	private String factoryAgentId;

	private String factoryUserMerchantId;

	private String mainId;

	/**
	 * 业务员
	 */
	private String username;

	/**
	 * 拜访计划ID
	 */
	private String vistId;

	/**
	 * 拜访明细ID
	 */
	private String vistItemId;

	/**
	 * 拜访顺序
	 */
	private String serial;

	/**
	 * 拜访周期: 10, 20, 30 ...
	 */
	private String cycle;

	/**
	 * 拜访状态, "30" = visited
	 */
	private String isvist;

	/**
	 * 是否开单, "20" = ordered
	 */
	private String isOrder;

	/**
	 * 是否跳过拜访
	 */
	private String isSkip;

	/**
	 * 跳过原因
	 */
	private String skipType;

	/**
	 * 拜访开始时间
	 */
	private String beginTime;

	/**
	 * 拜访结束时间
	 */
	private String endTime;

	/**
	 * 状态, "N"/"Y" for customer allocation
	 */
	private String status;

	private String statusName;

	private String createTime;

	private String updateTime;

	/**
	 * Fields start as null, 0 or 0.0; a coordinate left at 0.0 looks the same as a real zero
	 * value.
	 */
	public AgentListInfo() {}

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

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Latitude and longitude are doubles and stay 0.0 until set.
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

	public void setMerchantLatitude(double merchantLatitude) {
		this.merchantLatitude = merchantLatitude;
	}

	/**
	 * Writes merchantLongitude; callers must use the setter name as spelled here, which differs
	 * from the field name.
	 */
	public void setMerchantLongtude(double merchantLongitude) {
		this.merchantLongitude = merchantLongitude;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Kept as text, so a missing value (null or "") differs from zero; ListItemClientAdapter hides
	 * the distance in that case and otherwise appends 米.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Province, city and district are int codes, each 0 until set.
	 */
	public void setProvince(int province) {
		this.province = province;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public int getAddrComplete() {
		return addrComplete;
	}

	/**
	 * A new row has 0, the value that marks the address as incomplete.
	 */
	public void setAddrComplete(int addrComplete) {
		this.addrComplete = addrComplete;
	}

	public String getAgentId() {
		return agentId;
	}

	/**
	 * The stocking-list screen puts the shop id here, and MyShopsPublishAdapter reads the shop
	 * name from agentName.
	 */
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getAgentName() {
		return agentName;
	}

	/**
	 * ListItemClientAdapter shows this name when merchantName is null or empty.
	 */
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public void setFactoryIdSub(String factoryIdSub) {
		this.factoryIdSub = factoryIdSub;
	}

	public void setSubFactoryId(String subFactoryId) {
		this.subFactoryId = subFactoryId;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public void setFactoryUserId(String factoryUserId) {
		this.factoryUserId = factoryUserId;
	}

	public String getFactoryAgentId() {
		return factoryAgentId;
	}

	public void setFactoryAgentId(String factoryAgentId) {
		this.factoryAgentId = factoryAgentId;
	}

	public String getFactoryUserMerchantId() {
		return factoryUserMerchantId;
	}

	public void setFactoryUserMerchantId(String factoryUserMerchantId) {
		this.factoryUserMerchantId = factoryUserMerchantId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVistId() {
		return vistId;
	}

	public void setVistId(String vistId) {
		this.vistId = vistId;
	}

	public String getVistItemId() {
		return vistItemId;
	}

	public void setVistItemId(String vistItemId) {
		this.vistItemId = vistItemId;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getIsvist() {
		return isvist;
	}

	/**
	 * Visit and order states are stored as the server's strings, not parsed, so checks against
	 * values such as "30" or "20" must use string equality.
	 */
	public void setIsvist(String isvist) {
		this.isvist = isvist;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public void setIsSkip(String isSkip) {
		this.isSkip = isSkip;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	/**
	 * Start and end times are kept as text; nothing here parses, validates or orders them.
	 */
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Same as setCellphone; the allocation screens call it under this spelling.
	 */
	public void setCellphon(String cellphone) {
		// Writes the same cellphone field as setCellphone, so whichever of the two runs last sets
		// the value.
		this.cellphone = cellphone;
	}
}
