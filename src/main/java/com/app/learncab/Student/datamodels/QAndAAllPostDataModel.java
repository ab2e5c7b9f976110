/*
 * Holds one question post as shown in the feed of all posts: question text, author name and image,
 * creation date, the question and author ids, and lists of answers and comments. It mirrors the
 * model used for the user's own posts but uses different element types for its answers and
 * comments, so the two models cannot be swapped for one another. Fields are set in the constructor
 * and reached through getters and setters that store and return the given references unchanged,
 * and Serializable lets an instance go into a Bundle when its list elements are serializable too.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class QAndAAllPostDataModel implements Serializable {
    private String studentFirstQuestion;
    private String studentName;
    private String studentImage;
    private String studentFirstQuestionCreatedDate;

     /**
      * Neither list is replaced by an empty one when null is passed, so readers must check for
      * null before iterating.
      */
     private ArrayList<CommentUserDataModel> commentArray;
     private ArrayList<AllPostAnswerArrayList> allPostAnswerArray;
     private String studentFirstQuestionId;
     private String questionStudentId;

      /**
       * Argument order is question, name, image, question id, author id, date, answers, comments;
       * the answers list comes before the comments list here even though the comments field is
       * declared first.
       */
      public QAndAAllPostDataModel(String studentFirstQuestion, String studentName, String studentImage, String studentFirstQuestionId, String questionStudentId, String studentFirstQuestionCreatedDate, ArrayList<AllPostAnswerArrayList> allPostAnswerArray, ArrayList<CommentUserDataModel> commentArray) {
        this.studentFirstQuestion =  studentFirstQuestion;
        this.studentName = studentName;
        this.studentImage = studentImage;
        this.studentFirstQuestionCreatedDate =  studentFirstQuestionCreatedDate;
        this.commentArray = commentArray;
        this.allPostAnswerArray = allPostAnswerArray;
        this.studentFirstQuestionId = studentFirstQuestionId;
        this.questionStudentId = questionStudentId;
    }

    public String getStudentFirstQuestion() {
        return studentFirstQuestion;
    }

    public void setStudentFirstQuestion(String studentFirstQuestion) {
        this.studentFirstQuestion = studentFirstQuestion;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public void setStudentImage(String studentImage) {
        this.studentImage = studentImage;
    }

    public String getStudentFirstQuestionCreatedDate() {
        return studentFirstQuestionCreatedDate;
    }

    public void setStudentFirstQuestionCreatedDate(String studentFirstQuestionCreatedDate) {
        this.studentFirstQuestionCreatedDate = studentFirstQuestionCreatedDate;
    }

    public ArrayList<CommentUserDataModel> getCommentArray() {
        return commentArray;
    }

    public void setCommentArray(ArrayList<CommentUserDataModel> commentArray) {
        this.commentArray = commentArray;
    }

    public ArrayList<AllPostAnswerArrayList> getAllPostAnswerArray() {
        return allPostAnswerArray;
    }

    public void setAllPostAnswerArray(ArrayList<AllPostAnswerArrayList> allPostAnswerArray) {
        this.allPostAnswerArray = allPostAnswerArray;
    }

    public String getStudentFirstQuestionId() {
        return studentFirstQuestionId;
    }

    public void setStudentFirstQuestionId(String studentFirstQuestionId) {
        this.studentFirstQuestionId = studentFirstQuestionId;
    }

    public String getQuestionStudentId() {
        return questionStudentId;
    }

    public void setQuestionStudentId(String questionStudentId) {
        this.questionStudentId = questionStudentId;
    }
}
