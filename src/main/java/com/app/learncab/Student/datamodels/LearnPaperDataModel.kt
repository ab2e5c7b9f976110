/*
 * Paper with optional count and name plus a mutable list of series.
 */
package com.app.learncab.Student.datamodels

import java.util.ArrayList

data class LearnPaperDataModel (var paperCount:String?=null,var paperName:String?=null,var learnSeriesArray:ArrayList<LearnSeriesArraymodel>) {

}
