package com.app.learncab.Student.datamodels

/**
 * One page of the introduction slider: the drawable it shows.
 */
class SliderItem(var imageDrawable: Int)
