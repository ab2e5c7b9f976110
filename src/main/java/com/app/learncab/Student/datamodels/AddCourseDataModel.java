/*
 * Serializable holder for one course entry: name, first and last titles, a level image string,
 * selectedCourse, courseId and mainCourseId, planId and planName, and a qaStatus flag. Every field
 * has a getter and setter, and the constructor fills all ten in declaration order.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and data written before the change no longer reads back.
 */
public class AddCourseDataModel implements Serializable {
    private String courseName;
    private String courseId;
    private String courseFirstTitle;
    private String courseLastTitle;
    private String courseLevelImage;
    private String selectedCourse;
    private String mainCourseId;
    private String planId;
    private String planName;
    /**
     * Boxed Boolean, so it may be null; unboxing a null value in a condition throws
     * NullPointerException.
     */
    private Boolean qaStatus;

    /**
     * Nine String parameters come in a row, so two swapped arguments compile and land in the wrong
     * fields; the order matches the field order above.
     */
    public AddCourseDataModel(String courseName, String courseId, String courseFirstTitle, String courseLastTitle, String courseLevelImage, String selectedCourse, String mainCourseId, String planId, String planName, Boolean qaStatus) {
        this.courseName = courseName;
        this.courseId = courseId;
        this.courseFirstTitle = courseFirstTitle;
        this.courseLastTitle = courseLastTitle;
        this.courseLevelImage = courseLevelImage;
        this.selectedCourse = selectedCourse;
        this.mainCourseId = mainCourseId;
        this.planId = planId;
        this.planName = planName;
        this.qaStatus = qaStatus;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseFirstTitle() {
        return courseFirstTitle;
    }

    public void setCourseFirstTitle(String courseFirstTitle) {
        this.courseFirstTitle = courseFirstTitle;
    }

    public String getCourseLastTitle() {
        return courseLastTitle;
    }

    public void setCourseLastTitle(String courseLastTitle) {
        this.courseLastTitle = courseLastTitle;
    }

    public String getCourseLevelImage() {
        return courseLevelImage;
    }

    public void setCourseLevelImage(String courseLevelImage) {
        this.courseLevelImage = courseLevelImage;
    }

    public String getSelectedCourse() {
        return selectedCourse;
    }

    public void setSelectedCourse(String selectedCourse) {
        this.selectedCourse = selectedCourse;
    }

    public String getMainCourseId() {
        return mainCourseId;
    }

    public void setMainCourseId(String mainCourseId) {
        this.mainCourseId = mainCourseId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Boolean getQaStatus() {
        return qaStatus;
    }

    public void setQaStatus(Boolean qaStatus) {
        this.qaStatus = qaStatus;
    }
}
