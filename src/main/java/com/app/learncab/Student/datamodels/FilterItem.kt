/*
 * Pairs an integer icon with a name; equality compares both fields.
 */
package com.app.learncab.Student.datamodels

data class FilterItem constructor(val icon: Int,
                                  val name: String)
