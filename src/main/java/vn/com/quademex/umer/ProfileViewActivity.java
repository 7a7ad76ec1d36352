/*
 * Hosts a WebViewFragment in content_frame_wv, passing it FUNCTION = 3 to choose its content, then
 * sets a StrictMode VM policy with no checks enabled. Click handling is empty.
 */
package vn.com.quademex.umer;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.quademex.umer.ui.WebViewFragment;
import vn.com.quademex.umer.ui.YActivity;

public class ProfileViewActivity extends YActivity implements View.OnClickListener {

    private FragmentManager fragmentManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendant_request);
        fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // The int is boxed to an Integer and stored as a Serializable under FUNCTION.
        bundle.putSerializable("FUNCTION", 3);
        Fragment mFragment = new WebViewFragment();
        mFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.content_frame_wv, mFragment).commit();
        // A builder with nothing enabled clears every VM-level StrictMode check for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public void onClick(View view) {
    }
}
