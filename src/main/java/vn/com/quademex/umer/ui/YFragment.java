/*
 * A Fragment base that adds helpers for modal dialogs and a mock-location check. Each dialog
 * helper builds a new non-cancelable AlertDialog, keeps it in alert and shows it, so the fragment
 * must be attached when one is called. The text-only Alert and the Confirm helpers use the app
 * launcher icon, the int overload of Alert takes its icon from the caller, and AlertNoIcon shows
 * none.
 */
package vn.com.quademex.umer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import vn.com.quademex.umer.R;

public class YFragment extends Fragment {

    private Activity activity;
    @Override
    public View getView() {
        return super.getView();
    }
    /**
     * Holds only the most recent dialog; each helper call replaces it.
     */
    private AlertDialog alert;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity.
        this.activity = (Activity)context;
    }



    public void Alert(String title, String txt) {
        alert = new AlertDialog.Builder(getActivity()).create();
        alert.setIcon(R.drawable.ic_launcher);
        // Not cancelable, so a back press or an outside tap leaves it open; only its button closes
        // it.
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(txt);
        alert.setButton("Đồng ý",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                return;
            }
        });
        alert.show();
    }


    public void Confirm(String title, String txt, DialogInterface.OnClickListener add) {
        alert = new AlertDialog.Builder(getActivity()).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(txt);
        // add handles the positive button, while the negative button only dismisses.
        alert.setButton("CÓ",add);
        alert.setButton2("KHÔNG",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                return;
            }
        });
        alert.show();
    }
    /**
     * Lets the caller handle the negative button as well as the positive one.
     */
    public void Confirm(String title, String txt, DialogInterface.OnClickListener add, DialogInterface.OnClickListener fun) {
        alert = new AlertDialog.Builder(getActivity()).create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(txt);
        alert.setButton("CÓ",add);
        alert.setButton2("KHÔNG",fun);
        alert.show();
    }


    /**
     * The icon is a drawable resource id supplied by the caller.
     */
    public void Alert(/*@DrawableRes*/ int iRes, String title, String txt) {
        alert = new AlertDialog.Builder(getContext()).create();
        alert.setIcon(iRes);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(txt);
        alert.setButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public void AlertNoIcon(String title, String txt) {
        alert = new AlertDialog.Builder(getContext()).create();
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(txt);
        alert.setButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public static boolean isMockSettingsON(Context context) {
        // Returns false when the setting is absent; any value other than "0" counts
        // as on.
        String mock = Settings.Secure.getString(context.getContentResolver(), "mock_location");
        return mock != null && !mock.equals("0");
    }
}
