package com.app.learncab.Student.datamodels

import java.io.Serializable

/**
 * One comment on one of the student's own questions (My Posts); same fields as
 * CommentUserDataModel.
 */
data class CommentMyPostDataModel(var commentUserName: String, var commentUserImage: String, var commentUserType: String,
                                  var commentUserId: String, var commentDate: String, var commentBody: String) : Serializable
