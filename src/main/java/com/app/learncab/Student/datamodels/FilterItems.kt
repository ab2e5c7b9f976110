/*
 * Same fields as FilterItem, but equality requires this exact type.
 */
package com.app.learncab.Student.datamodels

data class FilterItems constructor(val icon: Int, val name: String)
