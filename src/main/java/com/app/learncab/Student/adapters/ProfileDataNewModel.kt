package com.app.learncab.Student.adapters

import java.io.Serializable

/**
 * One student's profile as the student-detail reply gives it. Serializable, because the Menu tab
 * and the profile screen hand a list of them on under the extra "profileArray".
 */
data class ProfileDataNewModel(
    var firstName: String,
    var lastName: String,
    var fullName: String,
    var profileImage: String,
    var freeTrial: String,
    var address: String,
    var state: String,
    var city: String,
    var phoneNumber: String,
    var email: String,
    var country: String,
    var pincode: String
) : Serializable
