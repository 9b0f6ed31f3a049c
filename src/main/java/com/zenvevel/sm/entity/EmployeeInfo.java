package com.zenvevel.sm.entity;

/**
 * One check-in (attendance) record of an employee: who, when, where and whether morning or afternoon.
 */
public class EmployeeInfo {

	private String realName;

	/**
	 * 上班 / 下班
	 */
	private String attendType;

	private String attendTime;

	private String address;

	public EmployeeInfo() {}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setAttendType(String attendType) {
		this.attendType = attendType;
	}

	public void setAttendTime(String attendTime) {
		this.attendTime = attendTime;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
