/*
 * Holds one work plan entry: id, creation, visit and update times, the agent user, a status and
 * several visit progress values. All are Strings behind plain getters and setters. The class
 * extends EntityInfo and overrides its id accessors.
 */
package com.zenvevel.sm.entity;

public class MyWorksPlanInfo extends EntityInfo {

    /**
     * id
     */
    private String id;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 拜访时间
     */
    private String vistDate;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 销售助理
     */
    private String agentUserId;
    /**
     * 状态
     */
    private String vistStatus;
    //当日当前是否完成拜访
    private String IsVistItem;

    /**
     * allVistItem, realName and IsSkipVistItem have no notes of their own and stay null until set.
     */
    private String allVistItem;

    private String realName;

    private String IsSkipVistItem;

    public String getIsSkipVistItem() {
        return IsSkipVistItem;
    }

    /**
     * No this prefix is needed because Java names are case-sensitive. The parameter isSkipVistItem
     * and the field IsSkipVistItem are different names, so the assignment targets the field;
     * setIsVistItem works the same way.
     */
    public void setIsSkipVistItem(String isSkipVistItem) {
        IsSkipVistItem = isSkipVistItem;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }


    public String getAllVistItem() {
        return allVistItem;
    }

    public void setAllVistItem(String allVistItem) {
        this.allVistItem = allVistItem;
    }

    public String getIsVistItem() {
        return IsVistItem;
    }

    public void setIsVistItem(String isVistItem) {
        IsVistItem = isVistItem;
    }

    /**
     * Because these methods override the EntityInfo versions, code holding this object as an
     * EntityInfo reads and writes the id declared here.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(String agentUserId) {
        this.agentUserId = agentUserId;
    }

    public String getVistStatus() {
        return vistStatus;
    }

    public void setVistStatus(String vistStatus) {
        this.vistStatus = vistStatus;
    }

    public String getVistDate() {
        return vistDate;
    }

    public void setVistDate(String vistDate) {
        this.vistDate = vistDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


}
