/*
 * Carries one promoted product of a merchant in the save-money listing: its name, picture, detail
 * page and promotion price, all as text. It extends EntityInfo. Only the picture and the promotion
 * price have getters here, so the name and the detail URL can be set but cannot be read back
 * through this class.
 */
package com.zenvevel.sm.entity;

/**
 * 作用: 省钱购里一个商户的促销商品.
 */
public class SaveMoneyMerchant extends EntityInfo {

    private static final long serialVersionUID = 1L;

    private String productName;

    private String productImgUrl;

    private String productDetaiUrl;

    /**
     * 促销价
     */
    private String promotePrice;

    public SaveMoneyMerchant() {}

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public void setProductDetaiUrl(String productDetaiUrl) {
        this.productDetaiUrl = productDetaiUrl;
    }

    public String getPromotePrice() {
        return promotePrice;
    }

    public void setPromotePrice(String promotePrice) {
        this.promotePrice = promotePrice;
    }
}
