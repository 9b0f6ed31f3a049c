/*
 * A flat holder for up to four category entries, each a name paired with a promotion category id.
 * Every field is a String that stays null until set. The class extends no base class, so it
 * carries no inherited members.
 */
package com.zenvevel.sm.entity;

public class Category {


    /**
     * The first pair has no numeric suffix. The fields ending in 2, 3 and 4 repeat the same
     * name-and-id shape.
     */
    private String categoryName;

    private String promotionCategoryId;
    private String categoryName2;

    private String promotionCategoryId2;
    private String categoryName3;

    private String promotionCategoryId3;
    private String categoryName4;

    private String promotionCategoryId4;



    /**
     * There is one getter and one setter per field, with no link between the members of a pair:
     * setting a name never touches its id, and an entry can be half filled.
     */
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPromotionCategoryId() {
        return promotionCategoryId;
    }

    public void setPromotionCategoryId(String promotionCategoryId) {
        this.promotionCategoryId = promotionCategoryId;
    }

    public String getCategoryName2() {
        return categoryName2;
    }

    public void setCategoryName2(String categoryName2) {
        this.categoryName2 = categoryName2;
    }

    public String getPromotionCategoryId2() {
        return promotionCategoryId2;
    }

    public void setPromotionCategoryId2(String promotionCategoryId2) {
        this.promotionCategoryId2 = promotionCategoryId2;
    }

    public String getCategoryName3() {
        return categoryName3;
    }

    public void setCategoryName3(String categoryName3) {
        this.categoryName3 = categoryName3;
    }

    public String getPromotionCategoryId3() {
        return promotionCategoryId3;
    }

    public void setPromotionCategoryId3(String promotionCategoryId3) {
        this.promotionCategoryId3 = promotionCategoryId3;
    }

    public String getCategoryName4() {
        return categoryName4;
    }

    public void setCategoryName4(String categoryName4) {
        this.categoryName4 = categoryName4;
    }

    public String getPromotionCategoryId4() {
        return promotionCategoryId4;
    }

    public void setPromotionCategoryId4(String promotionCategoryId4) {
        this.promotionCategoryId4 = promotionCategoryId4;
    }
}
