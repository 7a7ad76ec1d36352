/*
 * A dialog with no title that shows one string in its layout's text view. It fills the screen
 * width, is half the display height, has a transparent window background and can be cancelled.
 * Callers build it and then call showContent.
 */
package vn.com.quademex.umer.fragments.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import vn.com.quademex.umer.R;

public class ViewProductMoreDialog extends Dialog {
    private TextView txt_content;

    public ViewProductMoreDialog(final Context context) {
        super(context);
    }

    public ViewProductMoreDialog(final Context context, final int theme) {
        super(context, theme);
    }

    protected ViewProductMoreDialog(final Context context, final boolean cancelable, final OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_product_more);
        txt_content=findViewById(R.id.txt_content);
        final Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mDialogHeight=dm.heightPixels;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height is half the display height in pixels, so a display 1920 pixels tall gives
            // a dialog 960 pixels tall.
            layoutParams.height=mDialogHeight/2;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(true);
    }

    public void showContent(String content){
        super.show();
        // setText must come after show(): the first show() runs onCreate, which binds txt_content,
        // and before that the field is null.
        txt_content.setText(content);
    }


}
