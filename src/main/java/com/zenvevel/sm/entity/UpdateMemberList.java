/*
 * Holds one row of member data as text fields, with no logic of its own: account fields, the
 * applicant's personal details, the ID-card and member photos, picture location parts and a review
 * status. The user id, password, role, level, registration date, invitation code and the picture
 * parts have only setters, so this class cannot read them back. The other fields have both a
 * getter and a setter. As an EntityInfo subclass with a fixed serialVersionUID, an instance can
 * travel in a Bundle as Serializable.
 */
package com.zenvevel.sm.entity;

/**
 * A member-upgrade application (real name, ID card photos, member photo, status), also used as a
 * plain salesman row (id, username) by the store-assignment screens.
 */
public class UpdateMemberList extends EntityInfo {

	/**
	 * A fixed serial version keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String username;

	private String userid;

	private String password;

	private String role;

	private String userLevel;

	private String registerDate;

	private String invitationCode;

	/**
	 * 真实姓名
	 */
	private String realName;

	/**
	 * 性别, "1" male, "2" female
	 */
	private String sex;

	/**
	 * 会员卡号
	 */
	private String cardNo;

	/**
	 * 身份证号
	 */
	private String certificateCode;

	private String cellphone;

	private String address;

	/**
	 * 身份证正面
	 */
	private String positivePhoto;

	/**
	 * 身份证反面
	 */
	private String negetivePhoto;

	/**
	 * 会员照片
	 */
	private String memberPhoto;

	private String breviary;

	private String domain;

	private String path;

	private String fileName;

	private String imgType;

	/**
	 * 审核状态
	 */
	private String status;

	private String updateTime;

	/**
	 * The constructor leaves every field null. Each screen fills only the fields it needs, so any
	 * getter may return null.
	 */
	public UpdateMemberList() {}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Every account field set from here down to setInvitationCode is write-only in this class;
	 * nothing here returns it.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCertificateCode() {
		return certificateCode;
	}

	public void setCertificateCode(String certificateCode) {
		this.certificateCode = certificateCode;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPositivePhoto() {
		return positivePhoto;
	}

	public void setPositivePhoto(String positivePhoto) {
		this.positivePhoto = positivePhoto;
	}

	public String getNegetivePhoto() {
		return negetivePhoto;
	}

	public void setNegetivePhoto(String negetivePhoto) {
		this.negetivePhoto = negetivePhoto;
	}

	public String getMemberPhoto() {
		return memberPhoto;
	}

	public void setMemberPhoto(String memberPhoto) {
		this.memberPhoto = memberPhoto;
	}

	/**
	 * breviary, domain, path, fileName and imgType are stored separately, and nothing in this
	 * class joins them into a picture address.
	 */
	public void setBreviary(String breviary) {
		this.breviary = breviary;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The status is stored as given; no set of allowed values is checked here.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
