package com.app.learncab.Student.datamodels;

import java.io.Serializable;

/**
 * One series of a paper in the quick-menu paper list: its name ("s") and id ("_id"). Serializable,
 * since LearnPaperNewsDataModel holds a list of these.
 */
public class LearnSeriesNewsArrayModel implements Serializable {
    private String seriesName;
    private String seriesId;

    public LearnSeriesNewsArrayModel(String seriesName, String seriesId) {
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
