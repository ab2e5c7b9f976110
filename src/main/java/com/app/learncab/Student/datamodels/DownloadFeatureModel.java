/*
 * Plain holder for one download entry: year, title, source, a questionorAnswer string, an sl_no
 * string and an int header id. Unlike the serializable models nearby, it does not implement
 * Serializable.
 */
package com.app.learncab.Student.datamodels;

public class DownloadFeatureModel {

    private String sl_no;
    private String year;
    private String title;
    private String source;
    private String questionorAnswer;
    /**
     * The constructor does not set it, so it stays 0 until setHeaderId is called; entries left
     * unset all share id 0.
     */
    private int headerId;

    /**
     * sl_no is the last parameter although it is the first field, and all five are Strings, so a
     * slip in order compiles.
     */
    public DownloadFeatureModel(String year, String title, String source, String questionorAnswer, String sl_no) {
        this.year = year;
        this.sl_no = sl_no;
        this.title = title;
        this.source = source;
        this.questionorAnswer = questionorAnswer;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public String getQuestionorAnswer() { return questionorAnswer; }

    public void setQuestionorAnswer(String questionorAnswer) { this.questionorAnswer = questionorAnswer; }

    public String getSl_no() {
        return sl_no;
    }

    public void setSl_no(String sl_no) { this.sl_no = sl_no; }


    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) { this.headerId = headerId; }
}
