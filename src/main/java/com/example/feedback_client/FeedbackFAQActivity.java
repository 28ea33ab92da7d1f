/*
 * Shows an FAQ web page in a WebView under an action bar titled FAQ with an up arrow. onCreate
 * picks a Chinese or non-Chinese page from the default locale's language and loads it through
 * NetworkUtils.toServerAddress. The shared webViewClient shows a spinner dialog while a page
 * loads, and on the first load error it reloads the page preferring the cache. Back key presses
 * step through the WebView history before leaving the activity, and onDestroy releases the
 * WebView.
 */
package com.example.feedback_client;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.system.NetworkUtils;
import com.example.search.SearchUtils;
import com.welrovan.oreo.R;

import java.util.Locale;

public class FeedbackFAQActivity extends AppCompatActivity {
    WebView webView = null;
    /**
     * Created by the first showProgressDialog call and reused for every later page load, so it
     * stays null until a page start has shown it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_faq_view);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            int toolbarHeight = actionbar.getHeight();
            // The status bar takes the accent color, and the action bar's current height is passed
            // along with it.
            SearchUtils.applyStatusBarColor(getWindow(), getResources().getColor(R.color.colorAccent), toolbarHeight);
            actionbar.setTitle("FAQ");
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        webView = findViewById(R.id.feedback_faq_view);
        webView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Set before loadUrl so that the first page's start, finish and error callbacks already
        // reach the spinner and retry logic.
        webView.setWebViewClient(webViewClient);
        String url;
        // Only the language code is compared, so every Chinese locale, whatever its region, gets
        // the Chinese page, and any other language gets the foreign page.
        if (TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINESE.getLanguage())) {
            url = "http://203.0.113.10/FAQ/perfect_FAQ_cn.html";
        } else {
            url = "http://203.0.113.20/FAQ/perfect_FAQ_foreign.html";
        }
        webView.loadUrl(NetworkUtils.toServerAddress(url));
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The spinner shows only while the cache mode is still LOAD_DEFAULT, so the
            // cache-first reload started by onReceivedError runs without one.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                showProgressDialog(FeedbackFAQActivity.this);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgressDialog(FeedbackFAQActivity.this);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Retries at most once: after the mode switches to LOAD_CACHE_ELSE_NETWORK this check
            // fails, so a second error only dismisses the dialog instead of reloading again. The
            // switched mode stays in place for later loads in this WebView.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            dismissProgressDialog(FeedbackFAQActivity.this);
        }
    };

    /**
     * The dialog is cancelable, so the user can close it with back while the page is still
     * loading.
     */
    static void showProgressDialog(FeedbackFAQActivity activity) {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setMessage("loading…");
            activity.progressDialog.setCancelable(true);
        }
        activity.progressDialog.show();
    }

    static void dismissProgressDialog(FeedbackFAQActivity activity) {
        // The null check covers a finish or error that arrives when no page start ever created the
        // dialog, such as during the cache-first reload.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null ) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back is consumed only while the WebView has history to return to; otherwise the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
