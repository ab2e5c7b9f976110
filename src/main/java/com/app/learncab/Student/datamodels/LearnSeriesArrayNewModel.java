package com.app.learncab.Student.datamodels;

import java.io.Serializable;

/**
 * One series of a paper (JSON "s" and "_id"). Serializable, because the paper's list of series goes
 * into a Bundle as "learnPaperArray".
 */
public class LearnSeriesArrayNewModel implements Serializable {
    private String seriesName;
    private String seriesId;

    public LearnSeriesArrayNewModel(String seriesName, String seriesId) {
        this.seriesName = seriesName;
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesId() {
        return seriesId;
    }
}
