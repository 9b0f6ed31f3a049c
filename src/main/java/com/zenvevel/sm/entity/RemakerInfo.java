/*
 * Plain holder for one remark: the author's nickname, user id and image path, the remark text, and
 * its creation time kept as a string. Fields are public, so callers may read them directly or
 * through the matching accessors.
 */
package com.zenvevel.sm.entity;

public class RemakerInfo {
    public String  nickName;
    public String   remarkContent;
    public String   remarkUserId;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    public String   remarkCreateTime;
    public String userImgPath;


    public String getRemarkCreateTime() {
        return remarkCreateTime;
    }

    public void setRemarkCreateTime(String remarkCreateTime) {
        this.remarkCreateTime = remarkCreateTime;
    }

    public String  getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }

    public String getRemarkUserId() {
        return remarkUserId;
    }

    public void setRemarkUserId(String remarkUserId) {
        this.remarkUserId = remarkUserId;
    }

    public String getUserImgPath() {
        return userImgPath;
    }

    public void setUserImgPath(String userImgPath) {
        this.userImgPath = userImgPath;
    }
}
