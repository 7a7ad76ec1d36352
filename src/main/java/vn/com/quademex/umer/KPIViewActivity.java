/*
 * Hosts a WebViewFragment in the content_frame_wv container, passing it a FUNCTION argument of 4,
 * then replaces the process-wide StrictMode VM policy.
 */
package vn.com.quademex.umer;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.quademex.umer.ui.WebViewFragment;
import vn.com.quademex.umer.ui.YActivity;

public class KPIViewActivity extends YActivity implements View.OnClickListener
{
    private FragmentManager fragmentManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendant_request);
        fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();

        // Report function shown by the web view
        bundle.putSerializable("FUNCTION", 4);

        Fragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // replace removes any fragment already in the frame, so only this web view is shown there.
        fragmentTransaction.replace(R.id.content_frame_wv, fragment);
        fragmentTransaction.commit();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no checks enabled replaces whatever VM policy was in force for the whole
        // process.
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public void onClick(View arg0)
    {
    }

}
