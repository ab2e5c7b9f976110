package com.app.learncab.Student.datamodels

import java.io.Serializable

/**
 * One comment on an All Posts question. commentUserType is "faculty" or "student". Serializable,
 * since the list goes to QAndAnswerActivity in the intent.
 */
data class CommentUserDataModel(var commentUserName: String, var commentUserImage: String, var commentUserType: String,
                                var commentUserId: String, var commentDate: String, var commentBody: String) : Serializable
