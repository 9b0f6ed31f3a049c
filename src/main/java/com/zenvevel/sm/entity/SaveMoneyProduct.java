/*
 * Bean for one merchant as shown in a listing: address, phone, minimum delivery amount, distance,
 * id, name, level, rank, score and image URL, plus a list of SaveMoneyMerchant entries. Every
 * value, including the numeric-looking ones, is held as a string, so any parsing or formatting is
 * left to callers. Fields are public and also have getters and setters that read and write them
 * unchanged.
 */
package com.zenvevel.sm.entity;

import java.util.List;

public class SaveMoneyProduct {
   public   String address;  //地址
  public   String cellphone;
 public   String deliveryAmount;  //起送价格
 public   String distance;//距离
 public   String merchantId;//商户ID
 public   String merchantName; //店名
 public   String merchantLevel;//商家等级
 public   String merchantRank;//商家级别
 public   String score;//评分
    /**
     * Stored by reference as given; setList does not copy it, and a null argument is kept as null.
     */
    public  List<SaveMoneyMerchant> list;

    public String getMerchantRank() {
        return merchantRank;
    }

    public void setMerchantRank(String merchantRank) {
        this.merchantRank = merchantRank;
    }

    public String getMerchantImgUrl() {
        return merchantImgUrl;
    }

    public void setMerchantImgUrl(String merchantImgUrl) {
        this.merchantImgUrl = merchantImgUrl;
    }

    /**
     * Declared after its accessors; field order has no effect in Java, so getMerchantImgUrl and
     * setMerchantImgUrl work the same.
     */
    public String merchantImgUrl;



    public List<SaveMoneyMerchant> getList() {
        return list;
    }

    public void setList(List<SaveMoneyMerchant> list) {
        this.list = list;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantLevel() {
        return merchantLevel;
    }

    public void setMerchantLevel(String merchantLevel) {
        this.merchantLevel = merchantLevel;
    }

    public String getDeliveryAmount() {
        return deliveryAmount;
    }

    public void setDeliveryAmount(String deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

}
