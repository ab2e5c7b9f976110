/*
 * Builds the title from the chapter extras, attaches a media controller anchored to the VideoView,
 * and streams the lecture from the server by id. Playback begins at once in onCreate and pauses in
 * onPause.
 */
package com.app.learncab.Student

import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.app.learncab.Student.utilities.ApiUtils
import com.app.learncab.Student.utilities.CustomFontTextView

/**
 * The lecture player: shows the chapter from the extras and plays the lecture's video, found by
 * the extra "lectureId", in a VideoView.
 */
class MyPlaylistActivity : AppCompatActivity() {
    private lateinit var mChapterTitle: CustomFontTextView
    private lateinit var mVideoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_playlist)
        mChapterTitle = findViewById(R.id.my_playlist_chapter_title)
        mVideoView = findViewById(R.id.my_playlist_video)
        val extras = intent.extras
        val chapterNumber = extras?.getString("chapterNumber").orEmpty()
        val chapterName = extras?.getString("chapterName").orEmpty()
        val lectureId = extras?.getString("lectureId").orEmpty()
        // For example "3" and "Tax" give "3 Tax"; with no number, trim drops the leading space and
        // leaves "Tax".
        mChapterTitle.text = "$chapterNumber $chapterName".trim()
        val mediaController = MediaController(this)
        mediaController.setAnchorView(mVideoView)
        mVideoView.setMediaController(mediaController)
        // An absent lectureId becomes empty, so the URL ends at "courses/lecture_video/".
        mVideoView.setVideoURI(Uri.parse(ApiUtils.BASE_URL + "courses/lecture_video/" + lectureId))
        mVideoView.start()
    }

    override fun onPause() {
        super.onPause()
        // No onResume restarts playback; the student resumes it through the media controller.
        mVideoView.pause()
    }
}
