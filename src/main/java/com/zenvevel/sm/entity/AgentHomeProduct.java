package com.zenvevel.sm.entity;

import java.util.List;

/**
 * 作用: 经销商首页商品分页 (the "pageList" object of the product list reply, read with Gson):
 * the page number, the number of pages and the rows of the page. The field names are the JSON
 * keys.
 */
public class AgentHomeProduct {

    /**
     * 当前页
     */
    private int page;

    /**
     * 总页数
     */
    private int totalPage;

    /**
     * 本页商品
     */
    private List<RowsBean> rows;

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * A product of the page, also used for the home page's fixed category buttons.
     */
    public static class RowsBean {

        private String id;

        /**
         * 图片
         */
        private String imgUrl;

        /**
         * 名称
         */
        private String name;

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        /**
         * For Gson.
         */
        public RowsBean() {}

        public RowsBean(String id, String imgUrl, String name) {
            this.id = id;
            this.imgUrl = imgUrl;
            this.name = name;
        }
    }
}
