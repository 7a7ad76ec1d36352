/*
 * Hosts a WebViewFragment in content_frame_wv and passes it FUNCTION 2 plus the signed-in
 * employee's id and a fixed type 5, packed as JSON and Base64-encoded.
 */
package vn.com.quademex.umer;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.Base64;

import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.ui.WebViewFragment;
import vn.com.quademex.umer.ui.YActivity;

public class TrainingActivity extends YActivity implements View.OnClickListener{

    private FragmentManager fragmentManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendant_request);
        fragmentManager = getSupportFragmentManager();
        // The bracketed placeholders are replaced by plain text below, so the id and type go in
        // unquoted as JSON numbers.
        String JSONS="{\"RefLoginType\": [EmployeeType], \"user_id\": [EmployeeId], \"DeviceID\":\"[DeviceID]\"}";
        String _BCR = "";
        // java.util.Base64 exists only from this level, so on older devices _BCR stays empty and
        // the fragment gets an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 26 Version 8.0
            JSONS = JSONS.replace("[EmployeeId]", Helper.getUser(TrainingActivity.this).EmployeeId+"");
            JSONS = JSONS.replace("[EmployeeType]", "5");
            final Base64.Encoder encoder = Base64.getEncoder();
            // getBytes uses the platform default charset.
            final byte[] textByte = JSONS.getBytes();
            final byte[] encodedBytes = encoder.encode(textByte);

            _BCR = new String(encodedBytes);
        }
        Bundle arg_wv = new Bundle();
        arg_wv.putSerializable("FUNCTION",2);
        arg_wv.putSerializable("BASESIXFOUR",_BCR);
        WebViewFragment fa = new WebViewFragment();
        fa.setArguments(arg_wv);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame_wv, fa).commit();
        // A VmPolicy with no detections turns off all VM policy checks for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }



    @Override
    public void onClick(View v) {
    }
}
