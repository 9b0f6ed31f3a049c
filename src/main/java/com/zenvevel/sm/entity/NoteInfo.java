/*
 * Holds two parallel sets of note or notice data in one object: the unsuffixed fields, and a
 * second set whose names end in 2. Each set has a title, content, read count, user id, image,
 * avatar and nickname. Every field is a String that stays null until set and is exposed through
 * plain getters and setters. The class extends EntityInfo.
 */
package com.zenvevel.sm.entity;

public class NoteInfo extends EntityInfo {
	/**
	 * 公告判断
	 * 1=笔记
	 * 2 公告
	 */
	private String flag;

	/**
	 * flag2 has no note of its own. It sits with the fields ending in 2 and, like flag, is text
	 * rather than a number.
	 */
	private String flag2;
	/**
	 * 公告标题
	 */
	private String infoTitle;
	/**
	 * 公告内容
	 */
	private String infoContent;
	/**
	 * 阅读人数
	 */
	private String welcomeCount;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 图片地址
	 */
	private String imgUrl;
	/**
	 * 用户头像
	 */
	private String userImgPath;
	/**
	 * 昵称
	 */
	private String nickName;


	/**
	 * 公告标题
	 */
	private String infoTitle2;

	/**
	 * 公告内容
	 */
	private String infoContent2;
	/**
	 * 阅读人数
	 */
	private String welcomeCount2;
	/**
	 * 用户ID
	 */
	private String userId2;
	/**
	 * 图片地址
	 */
	private String imgUrl2;
	/**
	 * 用户头像
	 */
	private String userImgPath2;
	/**
	 * 昵称
	 */
	private String nickName2;

	/**
	 * flag holds its code as text, so checks must compare it against the string values documented
	 * on the field, not against ints.
	 */
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag2() {
		return flag2;
	}

	public void setFlag2(String flag2) {
		this.flag2 = flag2;
	}

	public String getInfoTitle2() {
		return infoTitle2;
	}

	public void setInfoTitle2(String infoTitle2) {
		this.infoTitle2 = infoTitle2;
	}


	/**
	 * welcomeCount and welcomeCount2 are counts stored as Strings, so they need a null check and
	 * parsing before any arithmetic.
	 */
	public String getWelcomeCount2() {
		return welcomeCount2;
	}

	public void setWelcomeCount2(String welcomeCount2) {
		this.welcomeCount2 = welcomeCount2;
	}

	public String getUserId2() {
		return userId2;
	}

	public void setUserId2(String userId2) {
		this.userId2 = userId2;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public void setImgUrl2(String imgUrl2) {
		this.imgUrl2 = imgUrl2;
	}

	public String getUserImgPath2() {
		return userImgPath2;
	}

	public void setUserImgPath2(String userImgPath2) {
		this.userImgPath2 = userImgPath2;
	}

	public String getNickName2() {
		return nickName2;
	}

	public void setNickName2(String nickName2) {
		this.nickName2 = nickName2;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public String getWelcomeCount() {
		return welcomeCount;
	}

	public void setWelcomeCount(String welcomeCount) {
		this.welcomeCount = welcomeCount;
	}

	/**
	 * The setter for userId appears further down, after the content accessors. The two sets share
	 * no storage, so writing a field in one set never changes its counterpart with the 2 suffix.
	 */
	public String getUserId() {
		return userId;
	}

	public String getInfoContent() {
		return infoContent;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}

	public String getInfoContent2() {
		return infoContent2;
	}

	public void setInfoContent2(String infoContent2) {
		this.infoContent2 = infoContent2;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUserImgPath() {
		return userImgPath;
	}

	public void setUserImgPath(String userImgPath) {
		this.userImgPath = userImgPath;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
