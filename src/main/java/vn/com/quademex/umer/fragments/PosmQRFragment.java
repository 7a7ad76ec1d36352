/*
 * Shows a web page in a WebView and lets the page call back into the app through a JavaScript
 * bridge named "app". The signed-in user's access token is passed to the page as a query
 * parameter. The view is inflated once and kept in v, so a later onCreateView returns the same
 * WebView with its page still loaded. Page script can call showToast, which shows the text
 * natively and sends back a running count, or callingCamera, which opens ScannerActivity.
 */
package vn.com.quademex.umer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.scanner.ScannerActivity;

public class PosmQRFragment extends Fragment {
	View v;
	public WebView webViewQR;
	public static PosmQRFragment newInstance(String param1, String param2) {
		PosmQRFragment fragment = new PosmQRFragment();
		Bundle args = new Bundle();
		return fragment;
	}

	public void TastToast(String text){
		Toast.makeText(getActivity(),"AAA: "+ text, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * ctime counts the page's showToast calls for the life of this fragment and is sent back to
	 * the page after each one.
	 */
	int load=0;
	int ctime=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Because the inflated view is kept, the page load and bridge setup run only on the first
		// onCreateView call.
		if(v==null){
			v = inflater.inflate(R.layout.fragment_posm_qr, container, false);
			if(load==0) {
				webViewQR = (WebView) v.findViewById(R.id.webViewQR);
				Log.d("CHECK_POSMWV", "ac");
				webViewQR.loadUrl("https://app.example/pages/PosmQR.aspx?access_token="+Helper.getUser(getActivity()).access_token);
				WebSettings settings = webViewQR.getSettings();
				settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
				// Exposes WebAppInterface to page script as window.app; only methods marked
				// @JavascriptInterface can be called from JavaScript.
				webViewQR.addJavascriptInterface(new WebAppInterface(getActivity()), "app");
				// A plain WebViewClient keeps link navigation inside this WebView instead of
				// handing URLs to an external browser.
				webViewQR.setWebViewClient(new WebViewClient());
			}
		}
		return v;
	}
	public class WebAppInterface {
	    Context mContext;

	    WebAppInterface(Context c) {
	        mContext = c;
	    }
		@JavascriptInterface
	    public void showToast(String toast) {

	        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	        // Example: on the third toast request ctime becomes 3, so the page's CountInt function
	        // is called with 3.
	        ctime= ctime+1;
	        final String countScript = "javascript:CountInt("+ctime+");";
	        // Bridge methods run on the WebView's bridge thread; the WebView is only called on the UI thread.
	        webViewQR.post(() -> webViewQR.loadUrl(countScript));
	    }

	    @JavascriptInterface
	    public void callingCamera(String message){
            Intent intent = new Intent(PosmQRFragment.this.getActivity(), ScannerActivity.class);
            // The scanner is started from the host activity, so the result with request code 1686
            // goes to that activity's onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(intent,1686);
	    }


	}

}
