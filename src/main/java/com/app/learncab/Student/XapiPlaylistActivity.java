/*
 * Plays web content from the URL in the "xapiSource" extra in a WebView with JavaScript, DOM
 * storage, file access and a wide viewport. ChromeClient handles HTML fullscreen. It lays the
 * page's fullscreen view over the window's decor view and saves the system UI flags and
 * orientation, then restores them when fullscreen ends. It also grants protected-media-id
 * requests. Permission results with request code 1 are only logged.
 */
package com.app.learncab.Student;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class XapiPlaylistActivity extends AppCompatActivity {
    WebView feature_webView;
    ImageView mCloseButton;
    RelativeLayout image_rel_lay;
    /**
     * Read once in onCreate and passed unchanged to loadUrl.
     */
    String parameter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xapi_content);
        feature_webView = findViewById(R.id.playlist_webView1);
        image_rel_lay = findViewById(R.id.image_rel_lay1);
        mCloseButton = findViewById(R.id.q_a_close);
        parameter = getIntent().getStringExtra("xapiSource");

        mCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Finishes on the first touch-down. Returning true consumes every event, so no
                // click handlers on the button run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    XapiPlaylistActivity.this.finish();
                }
                return true;
            }
        });

        WebSettings settings = feature_webView.getSettings();
        // A plain WebViewClient keeps link navigation inside this WebView.
        feature_webView.setWebViewClient(new WebViewClient());
        feature_webView.setWebChromeClient(new ChromeClient());
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets the page load file URLs, which the source URL may point at.
        settings.setAllowFileAccess(true);
        feature_webView.loadUrl(parameter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    private class ChromeClient extends WebChromeClient {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        ChromeClient() {
        }

        public Bitmap getDefaultVideoPoster() {
            // A poster is supplied only while a fullscreen view is shown; null otherwise lets the
            // WebView use its own default.
            if (this.mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(XapiPlaylistActivity.this.getApplicationContext().getResources(), R.drawable.content_video_poster);
        }

        public void onHideCustomView() {
            ((FrameLayout) XapiPlaylistActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            // Restores the flags and orientation saved when fullscreen started, so they must have
            // been stored by a prior show.
            XapiPlaylistActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            XapiPlaylistActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            // Tells the WebView fullscreen has ended. The callback is then cleared so the next
            // show starts fresh; this relies on onShowCustomView having stored it.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is active ends the current fullscreen and drops the
            // new view, instead of stacking two.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Saved before any change so onHideCustomView can put the window back as it was.
            this.mOriginalSystemUiVisibility = XapiPlaylistActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = XapiPlaylistActivity.this.getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) XapiPlaylistActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // These flags stay in force until onHideCustomView restores the saved value.
            XapiPlaylistActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // To grant permission for DRM(Protected Media Identifier) used in a Web Page
            request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only by logging.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("permission granted", "====>");
            } else {
                Log.e("permission not granted", "====>");
            }
        }
    }

}
