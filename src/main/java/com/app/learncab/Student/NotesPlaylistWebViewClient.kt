package com.app.learncab.Student

import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps links of an svg note inside the notes WebView instead of handing them to a browser. */
class NotesPlaylistWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
