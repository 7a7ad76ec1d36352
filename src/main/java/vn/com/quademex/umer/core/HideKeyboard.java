package vn.com.quademex.umer.core;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class HideKeyboard {
	
	public static void hideKeyboard(Activity activity) {
	    InputMethodManager inputManager = (InputMethodManager) activity
	            .getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    // HIDE_IMPLICIT_ONLY toggles, so it can show the keyboard if it was hidden, and does not
	    // hide one that was opened explicitly.
	    inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	}
}
