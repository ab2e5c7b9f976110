/*
 * Describes one purchasable plan: display title and subtitle, exam month, start date, price,
 * discount and credits, purchase state, identifiers, type, days and a serial number. Values come
 * in through the constructor and are read and changed through plain getters and setters with no
 * validation. Unlike several other models in this package it does not implement Serializable, so
 * it cannot be put into a Bundle with putSerializable as they are.
 */
package com.app.learncab.Student.datamodels;

public class PlanFeatureModel {

    private String title;
    private String subTitle;
    private String planExamMonth;
    private String planStartDate;
    /**
     * Price, discount and credits are primitive ints, so they default to 0 and can never hold null
     * once stored.
     */
    private int planPrice;
    /**
     * A boxed Boolean that can hold null; a caller that unboxes the getter's result into a boolean
     * gets a NullPointerException in that case.
     */
    private Boolean purchaseStatus;
    private String planId;
    private String planCode;
    private String planType;
    private String planDays;
    private String planLevelThree;
    private int discount;
    private int planCredits;
    private String planName;
    private String sl_no;

    /**
     * headerId is not a constructor parameter, so it stays 0 until setHeaderId is called.
     */
    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    private int headerId;

    /**
     * sl_no sits between planPrice and purchaseStatus in the parameter list although it is
     * assigned last. discount and planCredits arrive as Integer and are unboxed into int fields,
     * so passing null for either throws a NullPointerException here rather than storing 0.
     */
    public PlanFeatureModel(String title, String subTitle, String planExamMonth, String planStartDate, int planPrice,String sl_no, Boolean purchaseStatus, String planId, String planCode, String planType, String planDays, String planLevelThree, Integer discount, Integer planCredits, String planName) {
        this.title = title;
        this.subTitle = subTitle;
        this.planExamMonth = planExamMonth;
        this.planStartDate = planStartDate;
        this.planPrice = planPrice;
        this.purchaseStatus = purchaseStatus;
        this.planId = planId;
        this.planCode= planCode ;
        this.planType= planType ;
        this.planDays= planDays ;
        this.planLevelThree= planLevelThree;
        this.discount = discount;
        this.planCredits = planCredits;
        this.planName = planName;
        this.sl_no = sl_no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPlanExamMonth() {
        return planExamMonth;
    }

    /**
     * Stores into planExamMonth whatever the parameter is called.
     */
    public void setPlanExamMonth(String planExamTime) {
        this.planExamMonth = planExamTime;
    }

    public String getPlanStartDate() {
        return planStartDate;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public int getPlanPrice() {
        return planPrice;
    }

    public void setPlanPrice(int planPrice) {
        this.planPrice = planPrice;
    }

    public Boolean getPurchaseStatus() {
        return purchaseStatus;
    }

    public void setPurchaseStatus(Boolean purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPlanDays() {
        return planDays;
    }

    public void setPlanDays(String planDays) {
        this.planDays = planDays;
    }

    public String getPlanLevelThree() {
        return planLevelThree;
    }

    public void setPlanLevelThree(String planLevelThree) {
        this.planLevelThree = planLevelThree;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getPlanCredits() {
        return planCredits;
    }

    public void setPlanCredits(int planCredits) {
        this.planCredits = planCredits;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getSl_no() {
        return sl_no;
    }

    public void setSl_no(String sl_no) {
        this.sl_no = sl_no;
    }
}
