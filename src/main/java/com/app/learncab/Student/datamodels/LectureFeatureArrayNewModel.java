/*
 * Holds one lecture entry: its display fields (play_title, feature_name, sl_no, video,
 * description) plus course and content attributes such as _id, level, credit, paper and chapter
 * data, package and validity status, and xapiContent with its URL. The constructor assigns
 * seventeen String values, and most fields can be replaced through setters afterwards. headerId is
 * not a constructor argument and stays 0 until setHeaderId runs. MainLectureNewPlaylistModel
 * groups lists of these entries under a serial string.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;

public class LectureFeatureArrayNewModel implements Serializable {
    private String feature_id;
    private String feature_name;
    private String playlist_feature_title;
    private String video;
    private String description;
    private int headerId;

    private String play_title;
    private String sl_no;

    /**
     * _id through xapiContentUrl are all Strings, even values named like numbers such as credit
     * and chapterNumber, so this class does no numeric parsing or validation.
     */
    private String _id;
    private String level;
    private String credit;
    private String facultyId;
    private String courseLevelId;
    private String paperId;
    private String chapterNumber;
    private String chapterTitle;
    private String packageStatus;
    /**
     * Both status values are free-form Strings. Any check against expected values is left to the
     * caller, and calling equals on a null one throws NullPointerException.
     */
    private String lectureValidityStatus;
    private String xapiContent;
    private String xapiContentUrl;

    /**
     * The first parameters do not follow field declaration order: feature_name comes second and
     * sl_no third. All seventeen are Strings, so swapped arguments compile and land in the wrong
     * fields.
     */
    public LectureFeatureArrayNewModel(String play_title,String feature_name,String sl_no, String video, String description ,String _id, String level, String credit, String facultyId,
                                       String courseLevelId, String paperId, String chapterNumber, String chapterTitle, String packageStatus, String lectureValidityStatus, String xapiContent, String xapiContentUrl) {
        this.play_title = play_title;
        this.feature_name = feature_name;
        this.sl_no = sl_no;
        this.video = video;
        this.description = description;

        this._id = _id;
        this.level = level;
        this.credit = credit;
        this.facultyId = facultyId;
        this.courseLevelId = courseLevelId;
        this.paperId = paperId;
        this.chapterNumber = chapterNumber;
        this.chapterTitle = chapterTitle;
        this.packageStatus = packageStatus;
        this.lectureValidityStatus = lectureValidityStatus;
        this.xapiContent = xapiContent;
        this.xapiContentUrl = xapiContentUrl;
    }

    public String getFeature_name() {
        return feature_name;
    }

    public String getPlaylist_feature_title() {
        return playlist_feature_title;
    }

    public int getHeaderId() {
        return headerId;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Accepts any int, negative or repeated; nothing here keeps header ids unique.
     */
    public void setHeaderId(int headerId){
        this.headerId=headerId;
    }

    public String getPlay_title() {
        return play_title;
    }

    public void setPlay_title(String play_title) {
        this.play_title = play_title;
    }

    public String getSl_no() {
        return sl_no;
    }

    public void setSl_no(String sl_no) {
        this.sl_no = sl_no;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the _id string as passed in, with no check of uniqueness or format.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getFacultyId() {
        return facultyId;
    }

    public void setFacultyId(String facultyId) {
        this.facultyId = facultyId;
    }

    public String getCourseLevelId() {
        return courseLevelId;
    }

    public void setCourseLevelId(String courseLevelId) {
        this.courseLevelId = courseLevelId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(String packageStatus) {
        this.packageStatus = packageStatus;
    }

    public String getLectureValidityStatus() {
        return lectureValidityStatus;
    }

    public void setLectureValidityStatus(String lectureValidityStatus) {
        this.lectureValidityStatus = lectureValidityStatus;
    }

    public String getXapiContent() {
        return xapiContent;
    }

    public void setXapiContent(String xapiContent) {
        this.xapiContent = xapiContent;
    }

    /**
     * Returns xapiContentUrl unchanged; this class does not check that it is a well-formed URL or
     * that it matches xapiContent.
     */
    public String getXapiContentUrl() {
        return xapiContentUrl;
    }

    public void setXapiContentUrl(String xapiContentUrl) {
        this.xapiContentUrl = xapiContentUrl;
    }
}
