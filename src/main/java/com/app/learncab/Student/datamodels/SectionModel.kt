package com.app.learncab.Student.datamodels

/**
 * One course with its name, full name and the course levels shown under it.
 */
data class SectionModel(
    val sectionLabel: String,
    val sectionLabelBrief: String,
    val itemArrayList: ArrayList<SectionArraryModel>
)
