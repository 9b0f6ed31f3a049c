/*
 * Plain holder for one product in a combination package: name, unit, retail price and quantity,
 * each a String with a getter and setter and no conversion or checks.
 */
package com.zenvevel.sm.entity;

/**
 * 作用: 组合套餐里的一个商品 (名称, 单位, 零售价, 数量). Values are shown as they arrive.
 */
public class CombinationIfoentity {

    /**
     * 商品名字
     */
    private String productName;

    /**
     * 单位
     */
    private String unitName;

    /**
     * 零售价
     */
    private String retailPrice;

    /**
     * 数量
     */
    private String buyNum;

    public CombinationIfoentity() {}

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    /**
     * The price stays text, so a caller that adds or compares prices has to parse it first.
     */
    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }
}
