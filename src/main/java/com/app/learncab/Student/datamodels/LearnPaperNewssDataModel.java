/*
 * Pairs a paper's count and name with its list of LearnSeriesNewssArrayModel entries in a mutable,
 * Serializable holder. The constructor sets all three fields and each setter replaces one, with no
 * checks, so nulls pass straight through.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class LearnPaperNewssDataModel implements Serializable {
    private String paperCount;
    private String paperName;
    private ArrayList<LearnSeriesNewssArrayModel> learnSeriesArray;

    public LearnPaperNewssDataModel(String paperCount, String paperName, ArrayList<LearnSeriesNewssArrayModel> learnSeriesArray) {
        this.paperCount = paperCount;
        this.paperName = paperName;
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

    /**
     * Hands out the stored list itself, so edits by the caller change this object.
     */
    public ArrayList<LearnSeriesNewssArrayModel> getLearnSeriesArray() {
        return learnSeriesArray;
    }

    public void setLearnSeriesArray(ArrayList<LearnSeriesNewssArrayModel> learnSeriesArray) {
        this.learnSeriesArray = learnSeriesArray;
    }


}
