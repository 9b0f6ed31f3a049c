/*
 * Holds one product of a promotion as plain text fields: the promotion id, an optional dealer id,
 * the name, a single picture or a list of pictures, the original and special price, and the
 * threshold amount and quantity. The class has no logic of its own. Each field is written and read
 * only through its setter and getter, and all start as null, so a reader must handle the fields
 * that its promotion type leaves unset.
 */
package com.zenvevel.sm.entity;

import java.util.List;

/**
 * 作用: 优惠活动商品 (特价, 满赠, 满减, 组合). Which fields are filled depends on the promotion type.
 */
public class PreferentianlEntity {

    /**
     * 促销ID
     */
    private String promotionId;

    /**
     * 经销商ID, may be null
     */
    private String agenid;

    private String productName;

    private String imgUrl;

    /**
     * 组合商品图片
     */
    private List<String> imgUrls;

    /**
     * 原价
     */
    private String originalPrice;

    /**
     * 特价
     */
    private String specialPrice;

    /**
     * 满额
     */
    private String buyAmount;

    /**
     * 数量
     */
    private String buyNum;

    /**
     * The constructor leaves every field null. The prices, amount and quantity are text, so any
     * arithmetic on them must parse them first and cope with null or non-numeric values.
     */
    public PreferentianlEntity() {}

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getAgenid() {
        return agenid;
    }

    public void setAgenid(String agenid) {
        this.agenid = agenid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later changes to that list show
     * through getImgUrls.
     */
    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(String buyAmount) {
        this.buyAmount = buyAmount;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }
}
