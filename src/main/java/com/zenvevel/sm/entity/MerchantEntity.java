/*
 * Groups three row types for delivery navigation: merchants with undelivered orders, products
 * totalled across those orders, and one merchant's orders with their lines. The outer class holds
 * no data, and each nested class is static and is built and filled on its own. Only
 * MerchantListEntity is Serializable, so it alone can go into a Bundle with putSerializable.
 */
package com.zenvevel.sm.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作用: 经销商送货导航的数据: the merchants to deliver to, the products to load and the orders of one
 * merchant. Only a holder of the nested row types.
 */
public class MerchantEntity {

    /**
     * A merchant with undelivered orders, shown as a map marker (carried in the marker's Bundle,
     * hence Serializable).
     */
    public static class MerchantListEntity implements Serializable {

        /**
         * Fixed serialization version; bump it when the fields change incompatibly so that stale
         * serialized forms are rejected.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 订单ID
         */
        private String orderId;

        /**
         * 商户ID
         */
        private String merchantId;

        /**
         * 商户名称
         */
        private String merchantName;

        /**
         * 地址
         */
        private String address;

        /**
         * 手机
         */
        private String cellphone;

        /**
         * 电话
         */
        private String telephone;

        /**
         * 纬度
         */
        private double latitude;

        /**
         * 经度
         */
        private double longitude;

        /**
         * orderId has a setter but no getter in this class.
         */
        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * cellphone and telephone are separate fields, and either may be null independently of the
         * other.
         */
        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        /**
         * Coordinates are 0.0 until set, so an unfilled row reads as the point 0,0 rather than as
         * missing.
         */
        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * One product summed over the orders to deliver: ordered and bonus quantities and the amount.
     */
    public static class ProductListEntity {

        /**
         * 商品ID
         */
        private String productId;

        /**
         * 订单ID
         */
        private String orderId;

        /**
         * 商品名称
         */
        private String productName;

        /**
         * 总数量 (含赠品)
         */
        private int totalCount;

        /**
         * 赠品数量
         */
        private int totalBonusNum;

        /**
         * 订货单位
         */
        private String orderUnitName;

        /**
         * 赠品单位, may be "null"
         */
        private String bonusUnitName;

        /**
         * 金额
         */
        private double totalAmount;

        /**
         * productId and orderId have setters only in this class.
         */
        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        /**
         * totalCount includes the bonus units, so the ordered part is totalCount minus
         * totalBonusNum: 12 with 2 bonus means 10 ordered.
         */
        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalBonusNum() {
            return totalBonusNum;
        }

        public void setTotalBonusNum(int totalBonusNum) {
            this.totalBonusNum = totalBonusNum;
        }

        public String getOrderUnitName() {
            return orderUnitName;
        }

        public void setOrderUnitName(String orderUnitName) {
            this.orderUnitName = orderUnitName;
        }

        /**
         * May be the text "null" instead of null, so test both, e.g. bonusUnitName == null ||
         * "null".equals(bonusUnitName), before showing it.
         */
        public String getBonusUnitName() {
            return bonusUnitName;
        }

        public void setBonusUnitName(String bonusUnitName) {
            this.bonusUnitName = bonusUnitName;
        }

        /**
         * A double, so sums such as 0.1 + 0.2 give 0.30000000000000004; round when formatting for
         * display.
         */
        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }
    }

    /**
     * One order of a merchant with its lines.
     */
    public static class OrderListEntity {

        /**
         * 订单ID
         */
        private String orderId;

        /**
         * 订单号
         */
        private long orderNo;

        /**
         * 订单明细
         */
        private List<ItemListEntity> itemList;

        /**
         * orderId is the String key and orderNo the numeric number; the two are set separately and
         * neither is derived from the other.
         */
        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        /**
         * A long, so order numbers beyond 2147483647 fit; copy it into a long, not an int.
         */
        public long getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(long orderNo) {
            this.orderNo = orderNo;
        }

        /**
         * Returns the held list itself, which is null if it was never set.
         */
        public List<ItemListEntity> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListEntity> itemList) {
            this.itemList = itemList;
        }

        /**
         * One line of an order.
         */
        public static class ItemListEntity {

            /**
             * 商品名称
             */
            private String productName;

            /**
             * 数量
             */
            private int count;

            /**
             * 赠品数量
             */
            private int bonusNum;

            /**
             * 金额
             */
            private double amount;

            /**
             * 合计 (text)
             */
            private String totalCount;

            /**
             * 起批单位
             */
            private String startBatchUnitName;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getBonusNum() {
                return bonusNum;
            }

            public void setBonusNum(int bonusNum) {
                this.bonusNum = bonusNum;
            }

            /**
             * A double like totalAmount above, with the same rounding concerns when it is
             * displayed.
             */
            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            /**
             * Unlike ProductListEntity.totalCount, this total is text, so it cannot be summed
             * without parsing.
             */
            public String getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(String totalCount) {
                this.totalCount = totalCount;
            }

            public String getStartBatchUnitName() {
                return startBatchUnitName;
            }

            public void setStartBatchUnitName(String startBatchUnitName) {
                this.startBatchUnitName = startBatchUnitName;
            }
        }
    }
}
