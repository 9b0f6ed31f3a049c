/*
 * Holds one combo package offer for display: offer name and status text, original and current
 * price, unit, merchant, product, purchase count, address and two URLs. The fields are public and
 * also have getters and setters, so both routes read and write the same storage and neither
 * validates anything.
 */
package com.zenvevel.sm.entity;

/**
 * 作用: 组合套餐实体类
 */
public class CombinationEntity {
    //组合套餐名字
    public String promotionName;
    // 套餐状态，是报名\待开始
    public String promotionExplain;
    // 原价
    public String originalPrice;
    // 现价
    public String promotionPrice;
    //单位
    public String unitName;

    public String address;

    //商家名字
    public String merchantName;
    //商品名字
    public String productName;

    /**
     * buyNum and both prices are Strings, so any sum or comparison needs parsing first. A null or
     * non-numeric value must be handled by the caller.
     */
    public String buyNum;

    /**
     * productDetailUrl and productImgUrl are stored exactly as given; nothing here checks their
     * format.
     */
    public String productDetailUrl;

    public String productImgUrl;

    /**
     * The accessors follow no particular field order. Every setter stores its value unchanged,
     * null included, so a missing value reaches the display code as null.
     */
    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }



    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }



    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }


    public String getPromotionExplain() {
        return promotionExplain;
    }

    public void setPromotionExplain(String promotionExplain) {
        this.promotionExplain = promotionExplain;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
