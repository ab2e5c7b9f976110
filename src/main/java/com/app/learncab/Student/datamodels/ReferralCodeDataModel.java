/*
 * Pairs a referral price with the id of the referring student; the price is a boxed Integer, so it
 * may be null and unboxing it in a caller would then throw.
 */
package com.app.learncab.Student.datamodels;

public class ReferralCodeDataModel {
    private Integer referralPrice;
    private String referralStudentId;

    public ReferralCodeDataModel(Integer referralPrice, String referralStudentId) {
        this.referralPrice = referralPrice;
        this.referralStudentId = referralStudentId;
    }

    public Integer getReferralPrice() {
        return referralPrice;
    }

    public void setReferralPrice(Integer referralPrice) {
        this.referralPrice = referralPrice;
    }

    public String getReferralStudentId() {
        return referralStudentId;
    }

    public void setReferralStudentId(String referralStudentId) {
        this.referralStudentId = referralStudentId;
    }
}
