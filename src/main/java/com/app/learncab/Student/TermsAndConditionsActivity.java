/*
 * Shows a fixed terms page in a JavaScript-enabled WebView and keeps every followed link inside
 * it. After each page finishes loading, two scripts hide the site's header and footer wrappers.
 */
package com.app.learncab.Student;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class TermsAndConditionsActivity extends AppCompatActivity {
    private View view;
    private WebView mTermsAndConditionWebView;
    private ProgressBar mTermsAndConditionProgressBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        mTermsAndConditionWebView = findViewById(R.id.terms_conditions);
        this.mTermsAndConditionWebView.setWebViewClient(new MyWebClient());
        this.mTermsAndConditionWebView.getSettings().setJavaScriptEnabled(true);
        String url = "https://www.coursesite.example/terms";
        this.mTermsAndConditionWebView.loadUrl(url);
    }

    public class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading in the same view and returning true keeps navigation in the app instead of
            // handing the link to a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hide the site's header and footer inside the app
            mTermsAndConditionWebView.loadUrl("javascript:(function() { var head = document.getElementsByClassName('header-container-wrapper')[0].style.display='none'; })()");
         // Each script touches only the first element with that class. If none exists, the script
         // fails inside the page and that part stays visible. Both run again after every page
         // load, including pages reached through links.
         mTermsAndConditionWebView.loadUrl("javascript:(function() { var foot = document.getElementsByClassName('footer-container-wrapper')[0].style.display='none'; })()");
        }
    }

}
