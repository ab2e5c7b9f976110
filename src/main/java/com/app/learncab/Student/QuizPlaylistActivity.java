/*
 * Shows a quiz, given as a URL in the quizSource extra, inside a WebView, but only when the URL's
 * file extension is exactly html. For any other extension onCreate leaves the views as the layout
 * sets them. Links followed inside the page stay in the same WebView, and an SSL certificate error
 * cancels the load and shows a dialog.
 */
package com.app.learncab.Student;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jsibbold.zoomage.ZoomageView;

public class QuizPlaylistActivity extends AppCompatActivity {

    ZoomageView feature_image;
    WebView feature_webView;
    ProgressBar progress, mProgressBar;
    RelativeLayout image_rel_lay;
    String parameter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_playlist);

        feature_webView = findViewById(R.id.playlist_webView1);
        image_rel_lay = findViewById(R.id.image_rel_lay1);
        feature_image = findViewById(R.id.myZoomageView1);
        progress = findViewById(R.id.progressBar1);
        mProgressBar = findViewById(R.id.progress_bar3);

        parameter = getIntent().getStringExtra("quizSource");
        // Spaces are encoded only for the extension lookup, because getFileExtensionFromUrl
        // returns an empty string for a name containing a space; the unencoded string is what gets
        // loaded. The comparison is case-sensitive, so a capitalised HTML extension does not
        // match.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(parameter.replaceAll(" ", "%20"));
        if (fileExtension.equals("html")) {
            progress.setVisibility(View.GONE);
            feature_image.setVisibility(View.GONE);
            feature_webView.setVisibility(View.VISIBLE);
            feature_webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                }
            });
            feature_webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL in this view and returning true keeps navigation inside the
                    // activity instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // cancel() stops the load before the dialog appears; the dialog only informs
                    // and gives no way to proceed.
                    handler.cancel();
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuizPlaylistActivity.this);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            // Wide viewport with overview mode scales the page to the screen width, and JavaScript
            // and DOM storage are turned on for the page's scripts.
            feature_webView.getSettings().setJavaScriptEnabled(true);
            feature_webView.getSettings().setLoadWithOverviewMode(true);
            feature_webView.getSettings().setUseWideViewPort(true);
            feature_webView.getSettings().setDomStorageEnabled(true);
            feature_webView.loadUrl(parameter);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
