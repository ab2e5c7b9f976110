package com.app.learncab.Student.datamodels;

import java.io.Serializable;

/**
 * One chapter of a sectioned group in the sticky chapter list. play_title is the group's section
 * name, shown as the header; sl_no is the group's index, from which the header id is made.
 */
public class ChapterFeatureArrayModel implements Serializable {
    private String play_title;
    private String series;
    private String section;
    private String title;
    private String sl_no;
    private String number;
    private String _id;
    private String lectureLength;
    private String chapterPrefix;
    private String video;
    private int headerId;

    public ChapterFeatureArrayModel(String play_title, String series, String section, String title, String sl_no,
                                    String number, String _id, String lectureLength, String chapterPrefix) {
        this.play_title = play_title;
        this.series = series;
        this.section = section;
        this.title = title;
        this.sl_no = sl_no;
        this.number = number;
        this._id = _id;
        this.lectureLength = lectureLength;
        this.chapterPrefix = chapterPrefix;
    }

    public String getPlay_title() {
        return play_title;
    }

    public String getSeries() {
        return series;
    }

    public String getTitle() {
        return title;
    }

    public String getSl_no() {
        return sl_no;
    }

    public String getNumber() {
        return number;
    }

    public String get_id() {
        return _id;
    }

    public String getLectureLength() {
        return lectureLength;
    }

    public String getChapterPrefix() {
        return chapterPrefix;
    }

    /**
     * A chapter row carries no video; the adapter reads this and leaves it unused.
     */
    public String getVideo() {
        return video;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }
}
