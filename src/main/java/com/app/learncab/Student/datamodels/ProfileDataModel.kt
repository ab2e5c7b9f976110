/*
 * Holds a user's profile values as nullable, mutable strings, so readers must handle any of them
 * being null.
 */
package com.app.learncab.Student.datamodels

data class ProfileDataModel (

    var fullName: String?,
    var profileImage: String?,
    var freeTrail: String?,
    var address: String?,
    var state: String?,
    var city: String?,
    var phoneNumber: String?,
    var email: String?,
    var country: String?

)
