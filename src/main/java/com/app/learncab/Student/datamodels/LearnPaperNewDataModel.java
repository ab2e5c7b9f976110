/*
 * Serializable holder for one paper: count, name, title and number; icon, colour and label
 * strings; plan start and end dates as text; two nullable status flags; and a list of
 * LearnSeriesArrayNewModel entries. The constructor fills every field, including the list declared
 * at the bottom of the class, and each field has a getter and setter. The list goes in and out by
 * reference, so edits made through getLearnSeriesArray change the model's own list.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class LearnPaperNewDataModel implements Serializable {
    private String paperCount;
    private String paperName;
    private String paperTitle;
    private String paperNumber;
    private String paperIcon;
    private String paperColor;
    private String paperLabel;
    /**
     * Both plan dates stay as the given text; no parsing or range check happens here.
     */
    private String planStartDate;
    private String planEndDate;
    /**
     * Boxed Booleans may be null, and unboxing a null one in a condition throws
     * NullPointerException.
     */
    private Boolean paperPlanStatus;
    private Boolean paperLockStatus;

    /**
     * Parameter order differs from field order: paperColor and paperLabel come before
     * paperIcon. A swapped positional argument compiles and silently mixes these strings.
     */
    public LearnPaperNewDataModel(String paperCount, String paperName, String paperTitle, String paperNumber, String paperColor, String paperLabel, String paperIcon, String planStartDate, String planEndDate, Boolean paperPlanStatus, Boolean paperLockStatus, ArrayList<LearnSeriesArrayNewModel> learnSeriesArray) {
        this.paperCount = paperCount;
        this.paperName = paperName;
        this.paperTitle = paperTitle;
        this.paperNumber = paperNumber;
        this.paperIcon = paperIcon;
        this.paperColor = paperColor;
        this.paperLabel = paperLabel;
        this.planStartDate = planStartDate;
        this.planEndDate = planEndDate;
        // These two are assigned in the reverse of parameter order. Both are Boolean, so callers
        // must still pass paperPlanStatus before paperLockStatus.
        this.paperLockStatus = paperLockStatus;
        this.paperPlanStatus = paperPlanStatus;
        // Keeps the caller's list itself. Serializing the model also writes every element, so
        // LearnSeriesArrayNewModel entries must be Serializable for that to succeed.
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

    public String getPlanStartDate() {
        return planStartDate;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public String getPlanEndDate() {
        return planEndDate;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    public Boolean getPaperLockStatus() {
        return paperLockStatus;
    }

    public void setPaperLockStatus(Boolean paperLockStatus) {
        this.paperLockStatus = paperLockStatus;
    }

    public Boolean getPaperPlanStatus() {
        return paperPlanStatus;
    }

    public void setPaperPlanStatus(Boolean paperPlanStatus) {
        this.paperPlanStatus = paperPlanStatus;
    }

    public ArrayList<LearnSeriesArrayNewModel> getLearnSeriesArray() {
        return learnSeriesArray;
    }

    public void setLearnSeriesArray(ArrayList<LearnSeriesArrayNewModel> learnSeriesArray) {
        this.learnSeriesArray = learnSeriesArray;
    }

    /**
     * Declared last, but its position changes nothing, since the constructor and accessors refer
     * to it by name.
     */
    private ArrayList<LearnSeriesArrayNewModel> learnSeriesArray;


}
