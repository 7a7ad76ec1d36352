/*
 * Declares an activity that adds nothing to Activity's default behaviour.
 */
package vn.com.quademex.umer.scanner;

import android.app.Activity;

public class ScannerActivity extends Activity {
}
