package com.zenvevel.sm.entity;

/**
 * The logged-in customer. One shared instance (getUserInfo) is filled at login and by UserInfoDao
 * from the userInfo table, and read everywhere the app needs the current user. resetUserInfo
 * empties that instance; clear drops it, so the next getUserInfo starts a fresh one.
 */
public class UserInfo {

	private static UserInfo userInfo;

	/**
	 * The shared instance of the current user; created empty on first use, never null.
	 */
	public static synchronized UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	/**
	 * Empties the shared instance (logout), so holders of it see no user any more.
	 */
	public static synchronized void resetUserInfo() {
		if (userInfo != null) {
			userInfo.userid = null;
			userInfo.phoneNum = null;
			userInfo.password = null;
			userInfo.level = null;
			userInfo.levelDesc = null;
			userInfo.registDate = null;
			userInfo.autoLogin = 0;
			userInfo.role = null;
			userInfo.roleDesc = null;
			userInfo.userImgUrl = null;
			userInfo.imgType = null;
		}
	}

	/**
	 * Drops the shared instance; the next getUserInfo returns a new, empty one.
	 */
	public static synchronized void clear() {
		userInfo = null;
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

	/**
	 * 头像 URL
	 */
	private String userImgUrl;

	/**
	 * 头像类型: "2" = none, "3" = the user's own picture
	 */
	private String imgType;

	public UserInfo() {}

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

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
}
