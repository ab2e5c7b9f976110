/*
 * Holds one question post as shown in the user's own posts list: the question text, author name
 * and image, creation date, the question and author ids, and two lists for the answers and
 * comments attached to it. Every field is set through the constructor and exposed by a getter and
 * setter pair with no checks or copies, so a list handed back is the same object that was passed
 * in, and edits to it show up in the model. Implementing Serializable lets an instance travel in a
 * Bundle or Intent extra, which also needs the answer and comment element types to be
 * serializable.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPostQAndADataModel implements Serializable {
    private String studentFirstQuestion;
    private String studentName;
    private String studentImage;
    private String studentFirstQuestionCreatedDate;

      /**
       * Answers and comments are kept as separate lists, and either may be null if the caller
       * passes null, as nothing here substitutes an empty list.
       */
      private ArrayList<MyPostAnswerArrayList> myPostAnswerArray;
      private ArrayList<CommentMyPostDataModel> commentArray;
      private String studentFirstQuestionId;
      private String questionStudentId;

    /**
     * The parameter order is question, name, image, question id, author id, date, then answers and
     * comments, which differs from the field order; since most are plain Strings, callers must
     * follow this order because the compiler cannot catch two swapped ids.
     */
    public MyPostQAndADataModel(String studentFirstQuestion, String studentName, String studentImage, String studentFirstQuestionId, String questionStudentId, String studentFirstQuestionCreatedDate, ArrayList<MyPostAnswerArrayList> myPostAnswerArray, ArrayList<CommentMyPostDataModel> commentArray) {
        this.studentFirstQuestion =  studentFirstQuestion;
        this.studentFirstQuestion = studentFirstQuestion;
        this.studentName = studentName;
        this.studentImage = studentImage;
        this.studentFirstQuestionCreatedDate =  studentFirstQuestionCreatedDate;
        this.myPostAnswerArray = myPostAnswerArray;
        this.commentArray = commentArray;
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

    public ArrayList<CommentMyPostDataModel> getCommentArray() {
        return commentArray;
    }

    public void setCommentArray(ArrayList<CommentMyPostDataModel> commentArray) {
        this.commentArray = commentArray;
    }

    public ArrayList<MyPostAnswerArrayList> getMyPostAnswerArray() {
        return myPostAnswerArray;
    }

    public void setMyPostAnswerArray(ArrayList<MyPostAnswerArrayList> myPostAnswerArray) {
        this.myPostAnswerArray = myPostAnswerArray;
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
