package com.app.learncab.Student.datamodels

/**
 * One mock-test paper: its id and its name as "<number>:<name>".
 */
data class MockTestPaperModel(var paperId: String, var paperName: String)
