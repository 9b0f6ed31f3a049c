/*
 * Holds one limited-purchase promotion product as plain String fields behind setters and getters,
 * with no checks or conversion. It ties a promotion (id and name) to a merchant and to a product
 * (id, name, picture, detail page, unit), and carries both prices and the purchase limits as text.
 */
package com.zenvevel.sm.entity;

/**
 * 作用: 促销商品 (限购). Numbers are kept as the server's text; the adapter parses them.
 */
public class CuXiaoItem {

    /**
     * 促销ID
     */
    private String promotionId;

    /**
     * 促销名称
     */
    private String promotionName;

    /**
     * 商户ID
     */
    private String merchantId;

    /**
     * 商品ID
     */
    private String productId;

    private String productName;

    private String productImgUrl;

    private String productDetailUrl;

    /**
     * 单位
     */
    private String unitName;

    /**
     * 原价
     */
    private String originalPrice;

    /**
     * 促销价
     */
    private String promotionPrice;

    /**
     * 限购总数
     */
    private String limitNum;

    /**
     * 每人限购
     */
    private String personLimitNum;

    /**
     * 本人已购
     */
    private String personBuyNum;

    /**
     * Every field starts null; Integer.parseInt or Double.parseDouble on such a value throws, so a
     * parser must check for null first.
     */
    public CuXiaoItem() {}

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Prices are text such as "12.50"; compared as strings, "9" sorts after "10", so parse them
     * before comparing.
     */
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    /**
     * The promotion price is kept next to originalPrice so both can be shown; neither is checked
     * against the other here.
     */
    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    /**
     * limitNum is the total cap over all buyers, separate from the per-person fields below.
     */
    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getPersonLimitNum() {
        return personLimitNum;
    }

    /**
     * Parsed as numbers, a per-person limit of "5" with personBuyNum "2" leaves 3 more that person
     * may buy.
     */
    public void setPersonLimitNum(String personLimitNum) {
        this.personLimitNum = personLimitNum;
    }

    public String getPersonBuyNum() {
        return personBuyNum;
    }

    public void setPersonBuyNum(String personBuyNum) {
        this.personBuyNum = personBuyNum;
    }
}
