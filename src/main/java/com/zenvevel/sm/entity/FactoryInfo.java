package com.zenvevel.sm.entity;

/**
 * The logged-in factory account (the factory table of FactoryDao). The factory id is the EntityInfo
 * id, which FactoryDao stores in the userid column.
 */
public class FactoryInfo extends EntityInfo {

	private static final long serialVersionUID = 1L;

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

	public FactoryInfo() {}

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
