/*
 * An empty activity with no layout, fields or lifecycle overrides.
 */
package vn.com.quademex.umer;

import android.app.Activity;

public class OtherKPIActivity extends Activity {
}
