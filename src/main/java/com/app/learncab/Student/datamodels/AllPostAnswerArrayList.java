/*
 * Serializable holder for one answer entry: the answering user's name, image string and id, plus
 * the comment date and body, all kept as plain strings.
 */
package com.app.learncab.Student.datamodels;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing these fields changes the derived id and earlier
 * serialized data stops reading back.
 */
public class AllPostAnswerArrayList implements Serializable {
    private String answerUserName;
    private String answerUserImage;
    private String answerUserId;
    /**
     * The date stays exactly the text it was given; nothing here parses or checks it.
     */
    private String answerCommentDate;
    private String answerCommentBody;

    /**
     * Parameters follow the field order and all five are Strings, so a swap between them compiles
     * unnoticed.
     */
    public AllPostAnswerArrayList(String answerUserName, String answerUserImage, String answerUserId, String answerCommentDate, String answerCommentBody) {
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
