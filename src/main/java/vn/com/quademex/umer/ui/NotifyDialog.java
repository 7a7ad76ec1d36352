/*
 * Shows the notify_dialog layout as a full-screen dialog with no title that only its close button
 * dismisses. onCreate sets the window features, fills the window width and height, and wires the
 * close card to dismiss.
 */
package vn.com.quademex.umer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import vn.com.quademex.umer.R;

public class NotifyDialog extends Dialog {
    private Context context;
    private CardView btn_close;

    public NotifyDialog(@NonNull Context context) {
        super(context);
    }

    public NotifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NotifyDialog(@NonNull Context context, boolean cancelable,
                           @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_dialog);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // With cancelable off, the back key and outside taps don't close the dialog, which leaves
        // the close button as the only way out.
        this.setCancelable(false);
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotifyDialog.this.dismiss();
            }
        });
    }
}
