/*
 * Keeps an agent's data in plain private fields behind getters and setters, with no checks or
 * conversion on what is set. The account fields (userid, login phone, password, level and role
 * with their names, registration date, auto-login flag) and the list-row fields (name, address,
 * distance in metres, promote and recommend flags, supply message, phone, home page, shop-front
 * picture) live side by side. A single object can therefore hold either use, with the fields of
 * the other left at their defaults.
 */
package com.zenvevel.sm.entity;

/**
 * An agent (dealer). It is both the logged-in agent account of AgentDao (userid, phone, password,
 * level, role ...) and a row of the nearby / recommended agent lists (name, address, distance, badges,
 * supply message, picture), whose id is the EntityInfo id.
 */
public class AgentInfo extends EntityInfo {

	/**
	 * Fixing the version id lets serialized AgentInfo objects still be read after compatible field
	 * changes; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户ID
	 */
	private String userid;

	/**
	 * 手机号 (登录名)
	 */
	private String phoneNum;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 等级ID
	 */
	private String level;

	/**
	 * 等级名称
	 */
	private String levelDesc;

	/**
	 * 注册日期
	 */
	private String registDate;

	/**
	 * 1 = log in automatically
	 */
	private int autoLogin;

	/**
	 * 角色ID
	 */
	private String role;

	/**
	 * 角色名称
	 */
	private String roleDesc;

	/**
	 * 经销商名称
	 */
	private String name;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 距离(米)
	 */
	private double distance;

	/**
	 * 是否促销
	 */
	private boolean promote;

	/**
	 * 是否推荐
	 */
	private boolean recommend;

	/**
	 * 供货信息
	 */
	private String message;

	/**
	 * 电话
	 */
	private String telphone;

	/**
	 * 经销商主页
	 */
	private String agentUrl;

	/**
	 * 门头图片
	 */
	private String imgUrl;

	/**
	 * Fields start at Java defaults (null, 0, 0.0, false) until their setters run.
	 */
	public AgentInfo() {}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevelDesc() {
		return levelDesc;
	}

	public void setLevelDesc(String levelDesc) {
		this.levelDesc = levelDesc;
	}

	public String getRegistDate() {
		return registDate;
	}

	public void setRegistDate(String registDate) {
		this.registDate = registDate;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	/**
	 * A new object has autoLogin 0, which is not the value 1 that turns automatic login on.
	 */
	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public String getName() {
		return name;
	}

	/**
	 * This is the dealer name shown in lists; the account itself is identified by userid and
	 * phoneNum.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * Distance is a double in metres here, unlike AgentListInfo, which keeps its distance as the
	 * server's text.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Both flags are false on a new object, so an agent counts as neither promoted nor recommended
	 * until set.
	 */
	public boolean isPromote() {
		return promote;
	}

	public void setPromote(boolean promote) {
		this.promote = promote;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTelphone() {
		return telphone;
	}

	/**
	 * telphone is the contact number for the list row, a separate field from phoneNum, the
	 * account's login number.
	 */
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setAgentUrl(String agentUrl) {
		this.agentUrl = agentUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
