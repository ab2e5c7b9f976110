/*
 * Groups one package's values, including amounts, credits, month numbers and colors, all stored as
 * non-null, mutable strings.
 */
package com.app.learncab.Student.datamodels

/**
 * Equality, hashCode and copy use all eleven properties.
 */
data class PackageDataModel (

    var packageTitle : String,
    var packageCredits : String,
    var packageAmount : String,
    var packageMonthNumber : String,
    var packageMonthName : String,
    var packageId : String,
    var packageAmountName : String,
    var packageStartColor : String,
    var packageEndColor : String,
    var mainCourseId : String,
    var packageType : String

)
