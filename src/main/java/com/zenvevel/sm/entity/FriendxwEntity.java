/*
 * Holds one post for the friend feed as plain fields, with the images as a list of URL strings and
 * the counts as text. The id and Serializable come from EntityInfo.
 */
package com.zenvevel.sm.entity;

import java.util.List;

/**
 * 作用: 朋友圈/话题的一条动态 (标题, 内容, 图片, 作者, 评论和阅读数).
 */
public class FriendxwEntity extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String infoTitle;

    private String infoContent;

    /**
     * 图片 URL
     */
    private List<String> imgs;

    /**
     * 作者昵称
     */
    private String mainNickName;

    /**
     * 作者头像
     */
    private String mainUserImgPath;

    /**
     * 评论数
     */
    private String remarkCount;

    /**
     * 阅读数
     */
    private String viewCount;

    private String updateTime;

    public FriendxwEntity() {}

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getImgs.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getMainNickName() {
        return mainNickName;
    }

    public void setMainNickName(String mainNickName) {
        this.mainNickName = mainNickName;
    }

    public String getMainUserImgPath() {
        return mainUserImgPath;
    }

    public void setMainUserImgPath(String mainUserImgPath) {
        this.mainUserImgPath = mainUserImgPath;
    }

    /**
     * The counts are Strings, so they must be parsed before any arithmetic, and parsing fails on
     * non-numeric text.
     */
    public String getRemarkCount() {
        return remarkCount;
    }

    public void setRemarkCount(String remarkCount) {
        this.remarkCount = remarkCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
