/*
 * Holds one mall product with its sale units and promotion, and flattens itself into an Android
 * Parcel so that a list of them can be passed in a Bundle. writeToParcel writes the fields in a
 * fixed order and the Parcel constructor reads them back in exactly that order, so the two must
 * change together. The nullable promoteCount and list are written with markers: a 0/1 flag before
 * the count, and -1 in place of the unit list size.
 */
package com.zenvevel.sm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用: 商城分类下的一个商品, with its sale units and promotion (promoteType 40 特价, 10 买就送 ...;
 * promoteCount is null when the product has no promotion). Parcelable, because the mall screens
 * hand a category's product list to the detail fragment in a Bundle.
 */
public class MerchantTypeList implements Parcelable {

    /**
     * 商品ID
     */
    private String productId;

    /**
     * 商品名字
     */
    private String productName;

    /**
     * 商品图片
     */
    private String productImgUrl;

    /**
     * 商品详情页
     */
    private String productDetailUrl;

    /**
     * 分类ID
     */
    private String categoryId;

    /**
     * 规格
     */
    private String specification;

    /**
     * 特价
     */
    private String specialPrice;

    /**
     * 促销类型
     */
    private int promoteType;

    /**
     * 促销数量; null until set
     */
    private Integer promoteCount;

    /**
     * 单位 (换算率, 价格)
     */
    private List<McProductUnitList> list;

    public MerchantTypeList() {}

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

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public int getPromoteType() {
        return promoteType;
    }

    public void setPromoteType(int promoteType) {
        this.promoteType = promoteType;
    }

    public Integer getPromoteCount() {
        return promoteCount;
    }

    /**
     * Takes an int and boxes it, so once set, promoteCount cannot go back to null through this
     * setter.
     */
    public void setPromoteCount(int promoteCount) {
        this.promoteCount = promoteCount;
    }

    public List<McProductUnitList> getList() {
        return list;
    }

    public void setList(List<McProductUnitList> list) {
        this.list = list;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a mismatch shifts every later read
     * and corrupts the object.
     */
    protected MerchantTypeList(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productImgUrl = in.readString();
        productDetailUrl = in.readString();
        categoryId = in.readString();
        specification = in.readString();
        specialPrice = in.readString();
        promoteType = in.readInt();
        // The flag is read first. With 1 the next int is the count; with 0 nothing more is read
        // for it and the field stays null.
        promoteCount = in.readInt() == 1 ? Integer.valueOf(in.readInt()) : null;
        int size = in.readInt();
        // A size of -1 leaves list null, while 0 gives an empty list, so null and empty survive
        // the trip as distinct values.
        if (size >= 0) {
            list = new ArrayList<McProductUnitList>(size);
            for (int i = 0; i < size; i++) {
                // Each unit is rebuilt field by field in the order the write loop used: unitId,
                // unitNam, convertRate, retailPrice, promotePrice.
                McProductUnitList unit = new McProductUnitList();
                unit.unitId = in.readString();
                unit.unitNam = in.readString();
                unit.convertRate = in.readString();
                unit.retailPrice = in.readString();
                unit.promotePrice = in.readString();
                list.add(unit);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productImgUrl);
        dest.writeString(productDetailUrl);
        dest.writeString(categoryId);
        dest.writeString(specification);
        dest.writeString(specialPrice);
        // Trace: with promoteCount null and two units, the ints 0 and 2 follow promoteType, then
        // ten strings, five per unit. The reader sees flag 0, leaves the count null, reads size 2
        // and loops twice.
        dest.writeInt(promoteType);
        // promoteCount may be null: a presence flag first, then the value
        if (promoteCount == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // Unboxing here cannot fail because the null case was handled above.
            dest.writeInt(promoteCount);
        }
        // the units are plain objects, so their fields are written one by one; -1 stands for null
        if (list == null) {
            dest.writeInt(-1);
        } else {
            // The size goes first so the reader knows how many five-string groups follow.
            dest.writeInt(list.size());
            for (McProductUnitList unit : list) {
                dest.writeString(unit.unitId);
                dest.writeString(unit.unitNam);
                dest.writeString(unit.convertRate);
                dest.writeString(unit.retailPrice);
                dest.writeString(unit.promotePrice);
            }
        }
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild objects from a Parcel;
     * renaming it breaks unparcelling.
     */
    public static final Creator<MerchantTypeList> CREATOR = new Creator<MerchantTypeList>() {
        @Override
        public MerchantTypeList createFromParcel(Parcel in) {
            return new MerchantTypeList(in);
        }

        @Override
        public MerchantTypeList[] newArray(int size) {
            // Allocates an array of nulls for the platform to fill when it reads a typed array.
            return new MerchantTypeList[size];
        }
    };
}
