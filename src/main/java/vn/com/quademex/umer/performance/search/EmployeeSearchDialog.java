/*
 * Shows a half-screen dialog that lists employees and filters them as the user types. Callers hand
 * the full list to setData, which also shows the dialog. Each text change schedules a search 200
 * ms later on the main thread, replacing any search still pending, and then swaps in a new adapter
 * over the result. listTemp keeps the full list and data keeps the list on screen. A tapped
 * employee is forwarded to the OnItemClickListener from the first constructor, and only the close
 * button dismisses the dialog.
 */
package vn.com.quademex.umer.performance.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.performance.model.EmployeeDepartmentModel;
import vn.com.quademex.umer.ui.OnItemClickListener;
import vn.com.quademex.umer.ui.YEdittext;
import vn.com.welrinix.library.core.StringUtils;

public class EmployeeSearchDialog extends Dialog implements YEdittext.OnAfterTextChanged, View.OnClickListener, EmployeeSearchAdapter.OnEmployeeClickListener {
    private YEdittext edt_search;
    private Button btn_close;
    private RecyclerView rcl_employee;
    private LinearLayoutManager linearLayoutManager;
    private List<EmployeeDepartmentModel> data;
    private List<EmployeeDepartmentModel> listTemp;
    private EmployeeSearchAdapter adapter;
    private OnItemClickListener listener;
    private TextView txt_title;

    public EmployeeSearchDialog(@NonNull Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public EmployeeSearchDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EmployeeSearchDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_employee);
        rcl_employee = (RecyclerView) findViewById(R.id.rcl_employee);
        edt_search = (YEdittext) findViewById(R.id.edt_search);
        btn_close = (Button)findViewById(R.id.btn_close);
        txt_title = (TextView)findViewById(R.id.txt_title);
        btn_close.setOnClickListener(this);
        edt_search.setOnAfterTextChangedListener(this);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcl_employee.setLayoutManager(linearLayoutManager);

        Window window = getWindow();
        if(window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, on a 1920-pixel-high display the dialog is 960 pixels high and as wide
            // as the screen.
            params.height = height / 2;
            window.setAttributes(params);
            // Replaces the default dialog window background with a transparent one, so only the
            // layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // Back presses and outside touches no longer dismiss the dialog, so the close button
        // handled in onClick is the only way out.
        setCancelable(false);
    }

    public void setData(List<EmployeeDepartmentModel> employees, String title){
        // show is called first because on the first call it runs onCreate, which looks up the
        // views used below.
        show();
        // The listener is detached while the text is cleared, so clearing does not schedule a
        // search.
        edt_search.setOnAfterTextChangedListener(null);
        edt_search.setText("");
        edt_search.setOnAfterTextChangedListener(this);
        txt_title.setText(title);
        this.data = employees;
        // Both fields start as the same list. Every search starts again from listTemp, not from
        // the last result.
        this.listTemp = employees;
        if(data != null && data.size() > 0){
            adapter = new EmployeeSearchAdapter(getContext(), employees, this);
            rcl_employee.setAdapter(adapter);
        }else{
            rcl_employee.setAdapter(null);
        }
    }

    /**
     * Posting to the main looper runs each search on the UI thread once the delay has passed.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable;
    @Override
    public void afterTextChanged(int id, final String text) {
        // The pending runnable is cancelled before a new one is posted, so only the last change
        // within 200 ms triggers a search.
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                if (listTemp != null && !StringUtils.IsNullOrWhiteSpace(text)) {
                    data = listTemp;
                    data = searchEmployee(text, data);
                } else {
                    // Blank text brings back the full list.
                    data = listTemp;
                }
                if (data != null && data.size() > 0) {
                    adapter = new EmployeeSearchAdapter(getContext(), data, EmployeeSearchDialog.this);
                    rcl_employee.setAdapter(adapter);
                } else {
                    rcl_employee.setAdapter(null);
                }
            }
        };

        handler.postDelayed(runnable, 200);

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_close){
            dismiss();
        }
    }

    /**
     * Matching is a case-insensitive substring test. With commas, each term narrows the previous
     * result, so "an,ng" keeps names containing both. Terms are not trimmed, so "an, ng" looks for
     * " ng", and an empty term as in "an,,ng" matches every name. That path cuts the result to 100
     * with subList and returns null when nothing matched. Without commas, the first 100 matches in
     * list order are returned, which may be an empty list.
     */
    public List<EmployeeDepartmentModel> searchEmployee(String text, List<EmployeeDepartmentModel> em) {
        List<EmployeeDepartmentModel> list = new ArrayList<>();
        int count = 100;
        if (!StringUtils.IsNullOrWhiteSpace(text)) {
            if (text.contains(",")) {
                String[] temp = text.toLowerCase().split(",");
                if (temp != null && temp.length > 0) {
                    for (int i = 0; i < temp.length; i++) {
                        for (EmployeeDepartmentModel item : em) {
                            if (item.EmployeeName.toLowerCase().contains(temp[i])) {
                                list.add(item);
                            }
                        }
                        // After every term but the last, the matches so far become the input for
                        // the next term.
                        if (i != (temp.length - 1)) {
                            em = list;
                            list = new ArrayList<>();
                        }
                    }
                }
                if (list != null && list.size() > 0 && list.size() > 100) {
                    return list.subList(0,100);
                } else if (list != null && list.size() > 0 && list.size() <= 100) {
                    return list;
                }
                return null;
            } else {
                String tempText = text.toLowerCase();
                for (EmployeeDepartmentModel item : em) {
                    // count is checked before each item, so with 150 matches the loop returns
                    // right after the 100th.
                    if (count == 0) {
                        return list;
                    }
                    if (item.EmployeeName.toLowerCase().contains(tempText)) {
                        list.add(item);
                        count--;
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(EmployeeDepartmentModel elementInfo) {
        listener.onItemClick(elementInfo);
    }
}
