/*
 * Holds one row of the follow list: a nickname and avatar path, the following and followed user
 * ids, and a follow flag, with the row id from EntityInfo.
 */
package com.zenvevel.sm.entity;

/**
 * 作用: 好友 (关注) 列表的一行. flag "N" means not followed yet.
 */
public class FridendsMore extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String nickName;

    /**
     * 头像
     */
    private String userImgPath;

    /**
     * 关注人
     */
    private String userIdFrom;

    /**
     * 被关注人
     */
    private String userIdTo;

    /**
     * A String, so checks against "N" need equals rather than ==; null means the setter never ran.
     */
    private String flag;

    private String createTime;

    private String updateTime;

    public FridendsMore() {}

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserImgPath() {
        return userImgPath;
    }

    public void setUserImgPath(String userImgPath) {
        this.userImgPath = userImgPath;
    }

    /**
     * userIdFrom and userIdTo are independent Strings; nothing here checks that they are set or
     * that they differ.
     */
    public String getUserIdFrom() {
        return userIdFrom;
    }

    public void setUserIdFrom(String userIdFrom) {
        this.userIdFrom = userIdFrom;
    }

    public String getUserIdTo() {
        return userIdTo;
    }

    public void setUserIdTo(String userIdTo) {
        this.userIdTo = userIdTo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * The times have setters only and are stored as given.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
