/*
 * Holds one sale unit for a product: name, conversion rate, retail price, promoted price and id.
 * All are public Strings with matching getters and setters.
 */
package com.zenvevel.sm.entity;

/**
 * 作用：单位
 */
public class McProductUnitList {
    //单位名字
    public String unitNam;
    //换算率
    public String convertRate;
    //零售价
    public String retailPrice;
    //带促销的价格
    public String promotePrice;
    //单位id
    public String unitId;

    public String getUnitNam() {
        return unitNam;
    }

    public void setUnitNam(String unitNam) {
        this.unitNam = unitNam;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getPromotePrice() {
        return promotePrice;
    }

    public void setPromotePrice(String promotePrice) {
        this.promotePrice = promotePrice;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * convertRate and both prices are text, so converting between units or doing price arithmetic
     * needs a null check and parsing first.
     */
    public String getConvertRate() {
        return convertRate;
    }

    public void setConvertRate(String convertRate) {
        this.convertRate = convertRate;
    }
}
