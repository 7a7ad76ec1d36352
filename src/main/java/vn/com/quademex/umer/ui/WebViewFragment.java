package vn.com.quademex.umer.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.URLs;

/**
 * Shows the company's web page chosen by the FUNCTION argument for the logged-in user:
 * 0 survey (ShiftCode), 2 training (BASESIXFOUR), 3 profile, 4 KPI, 9 shop result (ShopCode).
 */
public class WebViewFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView) v.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageClient((ProgressBar) v.findViewById(R.id.progressBar)));
        String url = getUrl(getArguments());
        if (url != null)
            webView.loadUrl(url);
        return v;
    }

    private String getUrl(Bundle args) {
        String token = "?access_token=" + Helper.getUser(getActivity()).access_token;
        switch (args.getInt("FUNCTION")) {
            case 0:
                return URLs.CONFIRM + token + "&ShiftCode=" + Uri.encode(args.getString("ShiftCode"));
            case 2:
                return URLs.TRAINING_PAGE + token + "&BASESIXFOUR=" + Uri.encode(args.getString("BASESIXFOUR"));
            case 3:
                return URLs.PROFILE_PAGE + token;
            case 4:
                return URLs.KPI_PAGE + token;
            case 9:
                return URLs.get_shop_result + token + "&ShopCode=" + Uri.encode(args.getString("ShopCode"));
            default:
                return null;
        }
    }

    private static class PageClient extends WebViewClient {
        private final ProgressBar progressBar;

        PageClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == WebViewClient.ERROR_TIMEOUT || description.equalsIgnoreCase("ERR_TIMED_OUT")) {
                view.loadUrl("file:///android_asset/myerrorpage.html");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
