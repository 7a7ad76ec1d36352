/*
 * Declares an abstract Activity base that is also a view click listener.
 */
package vn.com.welrinix.library.accounts;

import android.app.Activity;
import android.view.View;

public abstract class AddNewAccountActivity extends Activity implements View.OnClickListener {

}
