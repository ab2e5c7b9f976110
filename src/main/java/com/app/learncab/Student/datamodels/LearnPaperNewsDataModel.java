/*
 * Serializable holder for one paper: count, name, a selectedPaper string, label, plan start and
 * end dates as text, two nullable status flags and a list of LearnSeriesNewsArrayModel entries.
 * Each field has a getter and setter, and the constructor fills all nine. The list is stored and
 * returned by reference, so changes made from either side show in the model.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class LearnPaperNewsDataModel implements Serializable {
    private String paperCount;
    private String paperName;
    private String selectedPaper;
    /**
     * Serializing the model writes each element too, so LearnSeriesNewsArrayModel entries must be
     * Serializable.
     */
    private ArrayList<LearnSeriesNewsArrayModel> learnSeriesArray;
    private String paperLabel;
    private String planStartDate;
    private String planEndDate;
    /**
     * Boxed Booleans may be null; unboxing a null one throws NullPointerException.
     */
    private Boolean paperPlanStatus;
    private Boolean paperLockStatus;


    /**
     * The list is the last parameter though it is the fourth field. The strings and the two
     * Booleans come in runs of one type, so swaps inside a run compile.
     */
    public LearnPaperNewsDataModel(String paperCount, String paperName, String selectedPaper, String paperLabel, String planStartDate, String planEndDate, Boolean paperPlanStatus, Boolean paperLockStatus, ArrayList<LearnSeriesNewsArrayModel> learnSeriesArray) {
        this.paperCount = paperCount;
        this.paperName = paperName;
        this.selectedPaper = selectedPaper;
        this.learnSeriesArray = learnSeriesArray;
        this.paperLabel = paperLabel;
        this.planStartDate = planStartDate;
        this.planEndDate = planEndDate;
        this.paperPlanStatus = paperPlanStatus;
        this.paperLockStatus = paperLockStatus;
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

    public String getSelectedPaper() {
        return selectedPaper;
    }

    public void setSelectedPaper(String selectedPaper) {
        this.selectedPaper = selectedPaper;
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

    public Boolean getPaperPlanStatus() {
        return paperPlanStatus;
    }

    public void setPaperPlanStatus(Boolean paperPlanStatus) {
        this.paperPlanStatus = paperPlanStatus;
    }

    public Boolean getPaperLockStatus() {
        return paperLockStatus;
    }

    public void setPaperLockStatus(Boolean paperLockStatus) {
        this.paperLockStatus = paperLockStatus;
    }

    public ArrayList<LearnSeriesNewsArrayModel> getLearnSeriesArray() {
        return learnSeriesArray;
    }

    public void setLearnSeriesArray(ArrayList<LearnSeriesNewsArrayModel> learnSeriesArray) {
        this.learnSeriesArray = learnSeriesArray;
    }

}
