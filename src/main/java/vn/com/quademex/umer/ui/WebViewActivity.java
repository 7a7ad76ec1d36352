/*
 * Reads a function number and shift and shop codes from the starting Intent and hands them to a
 * new WebViewFragment placed in content_frame. Missing extras give FUNCTION 0 and null codes,
 * which the fragment receives under the same keys.
 */
package vn.com.quademex.umer.ui;

import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.quademex.umer.R;

public class WebViewActivity extends AppCompatActivity {
    private FragmentManager fragmentManager = null;

    private int FUNCTION;
    private String shopCode;
    private String  shiftCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        fragmentManager = getSupportFragmentManager();

        try {
            FUNCTION = getIntent().getIntExtra("FUNCTION",0);
            shiftCode = getIntent().getStringExtra("ShiftCode");
            shopCode = getIntent().getStringExtra("ShopCode");
        }
        catch (Exception ex){
            ex.getMessage();
        }

        Bundle args = new Bundle();
        args.putSerializable("FUNCTION",FUNCTION);
        args.putSerializable("ShiftCode",shiftCode);
        args.putSerializable("ShopCode",shopCode);
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        // The replace runs on every onCreate, so a recreated activity swaps in a fresh fragment
        // with the same arguments.
        fragmentManager.beginTransaction().replace(R.id.content_frame,fragment).commit();

        // A policy built with no detect calls turns off all VM policy checks for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

    }

}
