/*
 * A plain serializable holder for one contact address: name, phone, region id, address text,
 * address id, default flag and two assembled address parts, read and written only through getters
 * and setters.
 */
package com.zenvevel.sm.entity;

import java.io.Serializable;

public class AddressInfo extends EntityInfo implements Serializable {

	/**
	 * A fixed version id. Keep it unchanged when fields change compatibly, or addresses serialized
	 * earlier will fail to deserialize.
	 */
	private static final long serialVersionUID = -5131439205149369403L;
	/**
	 * 联系人姓名
	 */
	private String name;
	/**
	 * 联系人电话
	 */
	private String callphone;
	/**
	 * 行政区Id
	 */
	private int locationId;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 地址ID
	 */
	private String addressId;
	/**
	 * 是否为默认地址
	 */
	private boolean defaultAddr;
	/**
	 * 拼接的省份
	 */
	private String prefixAddr;
	/**
	 * 拼接的街道
	 */
	private String postfixAddr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCallphone() {
		return callphone;
	}

	public void setCallphone(String callphone) {
		this.callphone = callphone;
	}

	/**
	 * locationId is an int, so an address whose region was never set reports 0, not null.
	 */
	public int getLocationId() {
		return locationId;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDefaultAddr() {
		return defaultAddr;
	}

	public void setDefaultAddr(boolean defaultAddr) {
		this.defaultAddr = defaultAddr;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getPrefixAddr() {
		return prefixAddr;
	}

	public void setPrefixAddr(String prefixAddr) {
		this.prefixAddr = prefixAddr;
	}

	public String getPostfixAddr() {
		return postfixAddr;
	}

	public void setPostfixAddr(String postfixAddr) {
		this.postfixAddr = postfixAddr;
	}
}
