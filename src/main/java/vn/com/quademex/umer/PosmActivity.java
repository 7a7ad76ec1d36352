/*
 * Shows the POSM web page in a WebView, signed in by putting the logged-in user's access token in
 * the page address. MyWebViewClient shows a progress bar while a page loads, swaps timeouts for a
 * bundled error page and cancels loads with certificate errors. The home button starts
 * MainActivity and finishes this screen.
 */
package vn.com.quademex.umer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.ui.YActivity;

public class PosmActivity extends YActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posm);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_notify);
        WebView webView = (WebView) findViewById(R.id.webView1);
        JSONLogin obj = Helper.getUser(getApplicationContext());
        // The token comes from Helper.getUser and is sent as the access_token query parameter.
        webView.loadUrl("https://posm-app.example/pages/Posm.aspx?access_token=" + obj.access_token);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Scripts may open windows without a user action; WebChromeClient below handles such
        // browser-level requests.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebViewClient(progressBar));
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Page media may start playing without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        setTitle("POSM");
    }

    /**
     * Holds the progress bar so page start and finish events can show and hide it.
     */
    private class MyWebViewClient extends WebViewClient {
        ProgressBar progressBar;

        public MyWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String errorPage = "file:///android_asset/myerrorpage.html";
            // Only timeouts (ERROR_TIMEOUT or ERR_TIMED_OUT) switch to the bundled error page; other
            // load errors keep WebView's default page.
            if (errorCode == WebViewClient.ERROR_TIMEOUT || description.equalsIgnoreCase("ERR_TIMED_OUT")) {
                view.loadUrl(errorPage);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Never load pages over an invalid certificate
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load links and redirects inside the page.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                // Errors here, such as a progress bar not found in the layout, are ignored so
                // loading continues.
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // Starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK and finishes this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
