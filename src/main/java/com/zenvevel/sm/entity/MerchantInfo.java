package com.zenvevel.sm.entity;

/**
 * The logged-in merchant account (the merchant table of MerchantDao). getMerchantInfo returns the
 * one shared instance that login and MerchantDao fill.
 */
public class MerchantInfo {

	private static MerchantInfo merchantInfo;

	/**
	 * The shared instance of the current merchant; created empty on first use, never null.
	 */
	public static synchronized MerchantInfo getMerchantInfo() {
		if (merchantInfo == null) {
			merchantInfo = new MerchantInfo();
		}
		return merchantInfo;
	}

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

	public MerchantInfo() {}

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
}
