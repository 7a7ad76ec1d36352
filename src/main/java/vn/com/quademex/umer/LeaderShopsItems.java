/*
 * Only sets the activity_leadershopsitems layout as its content; it adds no behavior of its own.
 */
package vn.com.quademex.umer;

import android.app.Activity;
import android.os.Bundle;

public class LeaderShopsItems extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadershopsitems);
    }
}
