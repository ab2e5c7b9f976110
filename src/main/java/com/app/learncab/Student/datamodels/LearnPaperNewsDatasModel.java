/*
 * Holds one paper's display and status data together with its list of LearnSeriesArrayNewModel
 * entries in a mutable, Serializable bean. The constructor fills every field at once, and each
 * setter later replaces one field. Nothing is validated, derived or defaulted, so any argument,
 * including the list, may be null. The nested series are reached through getLearnSeriesArray,
 * which returns the very list the object holds.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Writing an instance out with Java serialization succeeds only if the list and every element in
 * it are serializable too; otherwise a NotSerializableException is thrown.
 */
public class LearnPaperNewsDatasModel implements Serializable {
    /**
     * Count, number and both dates are kept as Strings, so no parsing or range check happens here.
     * Any numeric or date comparison needs conversion by the caller.
     */
    private String paperCount;
    private String paperName;
    private String paperTitle;
    private String paperNumber;
    private String paperIcon;
    private String paperColor;
    private String paperLabel;
    private String paperStartDate;
    private String paperEndDate;
    /**
     * Boxed Booleans may be null, and using a null one in an if or with ! unboxes it and throws
     * NullPointerException.
     */
    private Boolean planStatus;
    private Boolean lockStatus;
    private ArrayList<LearnSeriesArrayNewModel> learnSeriesArray;

    /**
     * The parameter order differs from the field order: colour, then paperLabel, then icon
     * follow paperNumber. A swap between adjacent Strings still compiles but stores the wrong
     * values.
     */
    public LearnPaperNewsDatasModel(String paperCount, String paperName, String paperTitle, String paperNumber, String paperColor, String paperLabel, String paperIcon, String paperStartDate, String paperEndDate, Boolean planStatus, Boolean lockStatus,ArrayList<LearnSeriesArrayNewModel> learnSeriesArray) {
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
        // The list reference is kept as given, so later additions to the caller's list show up
        // here, and a null list stays null.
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
     * Returns the held list itself, so adding or removing items through it changes this object's
     * contents.
     */
    public ArrayList<LearnSeriesArrayNewModel> getLearnSeriesArray() {
        return learnSeriesArray;
    }

    public void setLearnSeriesArray(ArrayList<LearnSeriesArrayNewModel> learnSeriesArray) {
        this.learnSeriesArray = learnSeriesArray;
    }
}
