/*
 * Describes one top-up offer tied to a main course: title, status, id, credit count, amount and a
 * selection value. Every value, including the credit count and amount, is kept as a String, so
 * callers must parse them before doing arithmetic, and a non-numeric value fails only at that
 * point. It is Serializable, so a list of these can be passed in a Bundle.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;

public class TopUpDataModel implements Serializable {

    private String title;
    private String status;
    private String topId;
    private String noOfCredits;
    private String amount;
    private String mainCourseId;
    /**
     * Kept as a String rather than a boolean, so its meaning rests on the text values that callers
     * agree on.
     */
    private String selectedTopUp;


    public TopUpDataModel(String title, String status, String topId, String noOfCredits, String amount, String mainCourseId, String selectedTopUp) {
        this.title = title;
        this.status = status;
        this.topId = topId;
        this.noOfCredits = noOfCredits;
        this.amount = amount;
        this.mainCourseId = mainCourseId;
        this.selectedTopUp = selectedTopUp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getNoOfCredits() {
        return noOfCredits;
    }

    public void setNoOfCredits(String noOfCredits) {
        this.noOfCredits = noOfCredits;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMainCourseId() {
        return mainCourseId;
    }

    public void setMainCourseId(String mainCourseId) {
        this.mainCourseId = mainCourseId;
    }

    public String getSelectedTopUp() {
        return selectedTopUp;
    }

    public void setSelectedTopUp(String selectedTopUp) {
        this.selectedTopUp = selectedTopUp;
    }
}
