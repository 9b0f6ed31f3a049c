/*
 * Holds one combo promotion of a merchant and the combination products in it. Unlike the
 * EntityInfo rows it has no inherited id and is not Serializable.
 */
package com.zenvevel.sm.entity;

import java.util.List;

/**
 * 作用: 商户的组合套餐促销, with the combination products it contains. merchantImgUrl is also read
 * directly as a field by the list adapter.
 */
public class McPromotionEntity {

    /**
     * 商户图片
     */
    public String merchantImgUrl;

    /**
     * 商户ID
     */
    private String merchantId;

    /**
     * 商户名字
     */
    private String merchantName;

    /**
     * 促销ID
     */
    private String promotionId;

    /**
     * 套餐名字
     */
    private String promotionName;

    /**
     * 配送方式, "1" = 自提
     */
    private String shipType;

    /**
     * 套餐里的商品
     */
    private List<CombinationEntity> list;

    /**
     * merchantImgUrl is public, so this setter and direct field access write the same value.
     */
    public void setMerchantImgUrl(String merchantImgUrl) {
        this.merchantImgUrl = merchantImgUrl;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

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

    /**
     * Returns the raw text; a self-pickup check compares it with "1" using equals.
     */
    public String getShipType() {
        return shipType;
    }

    public void setShipType(String shipType) {
        this.shipType = shipType;
    }

    public List<CombinationEntity> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself; it stays null until set, so readers must check before
     * iterating.
     */
    public void setList(List<CombinationEntity> list) {
        this.list = list;
    }
}
