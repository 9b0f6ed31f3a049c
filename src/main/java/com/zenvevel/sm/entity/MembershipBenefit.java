/*
 * Holds one benefit record of a member, the amount credited and the month's total, as text fields
 * with the row id from EntityInfo.
 */
package com.zenvevel.sm.entity;

/**
 * 作用: 会员收益 (到账记录). strMonth is "yyyy-MM" for the monthly totals.
 */
public class MembershipBenefit extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String userName;

    /**
     * custUserId has a setter only, so it is written but not read back through this class.
     */
    private String custUserId;

    /**
     * 到账金额
     */
    private String amount;

    /**
     * 当月合计
     */
    private String amountTotal;

    private String strMonth;

    private String createTime;

    private String updateTime;

    public MembershipBenefit() {}

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCustUserId(String custUserId) {
        this.custUserId = custUserId;
    }

    /**
     * Amounts are Strings; parse them before summing or comparing, since by text order "9.8" sorts
     * after "10.5".
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(String amountTotal) {
        this.amountTotal = amountTotal;
    }

    public String getStrMonth() {
        return strMonth;
    }

    public void setStrMonth(String strMonth) {
        this.strMonth = strMonth;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
