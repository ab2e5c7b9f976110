/*
 * Holds one answer to a post: the answering user's name, image and id, plus the answer's date and
 * body. All are Strings in a Serializable bean whose setters each replace one field without
 * checks.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;

public class MyPostAnswerArrayList implements Serializable {
    private String answerUserName;
    private String answerUserImage;
    private String answerUserId;

    /**
     * The date is kept as the raw String given, so ordering answers by it compares text rather
     * than time unless the caller parses it first.
     */
    private String answerCommentDate;
    private String answerCommentBody;
    /**
     * Parameters follow field order, but all five are Strings, so the compiler cannot catch
     * swapped name and id arguments.
     */
    public MyPostAnswerArrayList(String answerUserName,String answerUserImage, String answerUserId, String answerCommentDate, String answerCommentBody ) {
        this.answerUserName = answerUserName;
        this.answerUserImage = answerUserImage;
        this.answerUserId = answerUserId;
        this.answerCommentDate = answerCommentDate;
        this.answerCommentBody = answerCommentBody;
    }
    public String getAnswerUserName() {
        return answerUserName;
    }
    public void setAnswerUserName(String answerUserName) {
        this.answerUserName = answerUserName;
    }
    public String getAnswerUserImage() {
        return answerUserImage;
    }
    public void setAnswerUserImage(String answerUserImage) {
        this.answerUserImage = answerUserImage;
    }
    public String getAnswerUserId() {
        return answerUserId;
    }
    public void setAnswerUserId(String answerUserId) {
        this.answerUserId = answerUserId;
    }
    public String getAnswerCommentDate() {
        return answerCommentDate;
    }
    public void setAnswerCommentDate(String answerCommentDate) {
        this.answerCommentDate = answerCommentDate;
    }
    public String getAnswerCommentBody() {
        return answerCommentBody;
    }
    public void setAnswerCommentBody(String answerCommentBody) {
        this.answerCommentBody = answerCommentBody;
    }
}
