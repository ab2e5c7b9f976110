/*
 * Holds a faculty member's name, image, description and profession as nullable strings.
 */
package com.app.learncab.Student.datamodels

data class PaperFacultyDataModel (

    var facultyName : String?,
    var facultyImage : String?,
    var facultyDescription : String?,
    var facultyProfession : String?

)
