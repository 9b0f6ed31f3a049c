/*
 * Holds one recipe or topic card for a list: name, summary, cover image and two display counts,
 * with the row id from EntityInfo.
 */
package com.zenvevel.sm.entity;

/**
 * 作用: 菜谱或话题. flag is "menu" or "topics"; the counts are display text ("12次赞") or "隐藏".
 */
public class MenuEntity extends EntityInfo {

    private static final long serialVersionUID = 1L;

    /**
     * 名称
     */
    private String recipeName;

    /**
     * 简介
     */
    private String summary;

    /**
     * 封面图
     */
    private String coverImg;

    /**
     * 点赞数 (text)
     */
    private String welcomeCount;

    /**
     * 浏览数 (text)
     */
    private String viewCount;

    private String flag;

    public MenuEntity() {}

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Stored as given; nothing checks that it is a URL.
     */
    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * The count is display text such as "12次赞", so Integer.parseInt on it throws
     * NumberFormatException; show it as it is.
     */
    public String getWelcomeCount() {
        return welcomeCount;
    }

    public void setWelcomeCount(String welcomeCount) {
        this.welcomeCount = welcomeCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Compare the flag with "menu" or "topics" using equals; a null flag matches neither.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
