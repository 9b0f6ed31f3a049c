package com.zenvevel.sm.entity;

/**
 * The first location the app saved (LocationDao.findFirstLocation): coordinates and the address,
 * city and district found for them. It is a kind of PositionInfo, so it can stand where a
 * position is expected.
 */
public class LocationInfo extends PositionInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 经度
	 */
	private double longitude;

	/**
	 * 纬度
	 */
	private double latitude;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 城市
	 */
	private String city;

	/**
	 * 区县
	 */
	private String district;

	public LocationInfo() {}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
