package vn.com.quademex.umer.core;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class HideKeyboard {
	
	public static void hideKeyboard(Activity activity) {
	    InputMethodManager inputManager = (InputMethodManager) activity
	            .getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    // Hides the keyboard for the activity's window, whether it was opened implicitly or
	    // explicitly, and does nothing if it is already hidden.
	    inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
