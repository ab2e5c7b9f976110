package com.app.learncab.Student

import androidx.appcompat.app.AppCompatActivity

/**
 * Host type of RecentUploadOneNewAdapter; it adds nothing to AppCompatActivity.
 */
class MainActivity : AppCompatActivity()
