/*
 * Mirrors LearnPaperNewsDatasModel field for field, but its nested list holds
 * LearnSeriesArrayNewsModels entries. It is a mutable, Serializable holder whose constructor sets
 * all twelve fields and whose setters each replace one field, with no checks or defaults. The
 * series list is stored and handed back by reference, so the object and whoever built it share the
 * same list.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization of an instance also walks the list, so it fails with NotSerializableException
 * unless each element type is serializable as well.
 */
public class LearnPaperNewsDatasModels implements Serializable {
    private String paperCount;
    private String paperName;
    private String paperTitle;
    private String paperNumber;
    private String paperIcon;
    private String paperColor;
    private String paperLabel;
    /**
     * Start and end dates are plain Strings, and nothing checks that the start comes before the
     * end or that either parses as a date.
     */
    private String paperStartDate;
    private String paperEndDate;
    /**
     * planStatus and lockStatus are Boolean objects, not primitives, so a null value unboxed in a
     * condition throws NullPointerException.
     */
    private Boolean planStatus;
    private Boolean lockStatus;
    private ArrayList<LearnSeriesArrayNewsModels> learnSeriesArray;

    /**
     * The parameters run paperNumber, paperColor, paperLabel, paperIcon, which differs from the
     * field order. Since all are Strings, a swap compiles and silently mislabels data.
     */
    public LearnPaperNewsDatasModels(String paperCount, String paperName, String paperTitle, String paperNumber, String paperColor, String paperLabel, String paperIcon, String paperStartDate, String paperEndDate, Boolean planStatus, Boolean lockStatus,ArrayList<LearnSeriesArrayNewsModels> learnSeriesArray) {
        this.paperCount = paperCount;
        this.paperName = paperName;
        this.paperTitle = paperTitle;
        this.paperNumber = paperNumber;
        this.paperIcon = paperIcon;
        this.paperColor = paperColor;
        this.paperLabel = paperLabel;
        this.paperStartDate = paperStartDate;
        this.paperEndDate = paperEndDate;
        this.planStatus = planStatus;
        this.lockStatus = lockStatus;
        // No copy is made, so changes the caller makes to the passed list after construction are
        // visible through this object.
        this.learnSeriesArray = learnSeriesArray;
    }

    public String getPaperCount() {
        return paperCount;
    }

    public void setPaperCount(String paperCount) {
        this.paperCount = paperCount;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public void setPaperTitle(String paperTitle) {
        this.paperTitle = paperTitle;
    }

    public String getPaperNumber() {
        return paperNumber;
    }

    public void setPaperNumber(String paperNumber) {
        this.paperNumber = paperNumber;
    }

    public String getPaperIcon() {
        return paperIcon;
    }

    public void setPaperIcon(String paperIcon) {
        this.paperIcon = paperIcon;
    }

    public String getPaperColor() {
        return paperColor;
    }

    public void setPaperColor(String paperColor) {
        this.paperColor = paperColor;
    }

    public String getPaperLabel() {
        return paperLabel;
    }

    public void setPaperLabel(String paperLabel) {
        this.paperLabel = paperLabel;
    }

    public String getPaperStartDate() {
        return paperStartDate;
    }

    public void setPaperStartDate(String paperStartDate) {
        this.paperStartDate = paperStartDate;
    }

    public String getPaperEndDate() {
        return paperEndDate;
    }

    public void setPaperEndDate(String paperEndDate) {
        this.paperEndDate = paperEndDate;
    }

    public Boolean getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(Boolean planStatus) {
        this.planStatus = planStatus;
    }

    public Boolean getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(Boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    /**
     * Hands back the stored list, not a copy, so callers that modify it change this object.
     */
    public ArrayList<LearnSeriesArrayNewsModels> getLearnSeriesArray() {
        return learnSeriesArray;
    }

    /**
     * Replaces the whole list reference; a null here makes later getLearnSeriesArray calls return
     * null.
     */
    public void setLearnSeriesArray(ArrayList<LearnSeriesArrayNewsModels> learnSeriesArray) {
        this.learnSeriesArray = learnSeriesArray;
    }
}
