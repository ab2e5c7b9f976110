package com.app.learncab.Student.datamodels;

/**
 * One series of a paper in the quick-menu paper list: its name ("s") and id ("_id"), as
 * LearnSeriesArrayNewModel holds them. Serializable, since LearnPaperNewsDataModel holds a list of these.
 */
public class LearnSeriesNewsArrayModel extends LearnSeriesArrayNewModel {
    public LearnSeriesNewsArrayModel(String seriesName, String seriesId) {
        super(seriesName, seriesId);
    }
}
