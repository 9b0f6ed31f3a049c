/*
 * Holds one crowdfunding activity as plain fields with setters, with no checks on what is set.
 * Dates, stock and ship type stay as text. dateTime is the only numeric field, a long count of
 * milliseconds.
 */
package com.zenvevel.sm.entity;

/**
 * 作用: 众筹活动. dateTime is the time left until endDate, in milliseconds, counted down by the
 * list screen.
 */
public class CrowdFundingEntity {

    /**
     * 活动ID
     */
    private String promotionId;

    private String imgUrl;

    /**
     * 配送方式
     */
    private String shipType;

    private String startDate;

    private String endDate;

    /**
     * 剩余份数
     */
    private String inventory;

    /**
     * 剩余时间(毫秒)
     */
    private long dateTime;

    public CrowdFundingEntity() {}

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setShipType(String shipType) {
        this.shipType = shipType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getInventory() {
        return inventory;
    }

    /**
     * Remaining shares are stored as text, not as a number.
     */
    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public long getDateTime() {
        return dateTime;
    }

    /**
     * As a long, dateTime can hold spans past the int limit of about 24.8 days in milliseconds;
     * for example, 3 days is 259200000.
     */
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
}
