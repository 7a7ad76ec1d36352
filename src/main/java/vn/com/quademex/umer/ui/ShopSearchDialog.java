/*
 * Lets the user search a list of stores from a dialog and passes the chosen store to the caller's
 * listener. Each text change restarts a 200 ms delay on the main looper. When the delay ends,
 * searchStore matches the text against each store's ShopId and ShopName, and a new
 * StoreListAdapter is set on the list, or no adapter when nothing matches. listTemp holds the full
 * list that every search starts from, while data holds the latest results.
 */
package vn.com.quademex.umer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.welrinix.library.core.StringUtils;

public class ShopSearchDialog extends Dialog implements YEdittext.OnAfterTextChanged, View.OnClickListener, StoreListAdapter.OnItemClickListener {
    private RecyclerView rcl_shop;
    private YEdittext edt_search;
    private Button btn_close;
    private LinearLayoutManager linearLayoutManager;
    private StoreListAdapter adapter;
    private List<StoreListInfo> data;
    private OnItemClickListener listener;
    /**
     * Bound to the main looper, so the delayed search can set the adapter on the RecyclerView.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable;
    /**
     * Points at the list passed to the constructor and is assigned only in onCreate, so clearing
     * the search restores the full list.
     */
    private List<StoreListInfo> listTemp;

    /**
     * Only this constructor stores data and listener; the other two leave them null.
     */
    public ShopSearchDialog(Context context, List<StoreListInfo> data, OnItemClickListener listener) {
        super(context);
        this.data = data;
        this.listener = listener;
    }

    public ShopSearchDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShopSearchDialog(@NonNull Context context, boolean cancelable,
                               @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_search_dialog);
        rcl_shop = findViewById(R.id.rcl_shop);
        edt_search = findViewById(R.id.edt_search);
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        edt_search.setOnAfterTextChangedListener(this);
        linearLayoutManager = new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false);
        rcl_shop.setLayoutManager(linearLayoutManager);
        listTemp = data;
        if (data != null && data.size() > 0) {
            adapter = new StoreListAdapter(this.getContext(), data, this);
            rcl_shop.setAdapter(adapter);
        } else
            rcl_shop.setAdapter(null);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.setCancelable(false);
    }

    @Override
    public void afterTextChanged(int id, String text) {
        // The pending search is removed first, so only the last text typed is searched once typing
        // pauses for 200 ms.
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.IsNullOrWhiteSpace(text)) {
                    data = listTemp;
                    data = searchStore(text, data);
                }
                else
                    data = listTemp;
                // A null result from searchStore, or an empty one, clears the list by setting no
                // adapter.
                if (data != null && data.size() > 0) {

                    adapter = new StoreListAdapter(ShopSearchDialog.this.getContext(), data, ShopSearchDialog.this);
                    rcl_shop.setAdapter(adapter);
                } else
                    rcl_shop.setAdapter(null);
            }
        };
        handler.postDelayed(runnable, 200);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close)
            this.dismiss();
    }

    /**
     * With commas, the terms narrow in turn: for "ha,12", stores containing "ha" are kept, then
     * those among them that also contain "12", and up to the first 20 are returned, or null when
     * none match. Without commas, matching stores are collected in list order until 20 are found,
     * and an empty list, not null, comes back when none match.
     */
    public List<StoreListInfo> searchStore(String text, List<StoreListInfo> data) {
        List<StoreListInfo> result = new ArrayList<>();
        if (!StringUtils.IsNullOrWhiteSpace(text) && text.contains(",")) {
            String[] arr = text.toLowerCase().split(",");
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    for (StoreListInfo item : data) {
                        // Id and name are joined directly into one string before matching, so a
                        // term can match across the boundary between them.
                        if ((item.ShopId + item.ShopName).toLowerCase().contains(arr[i])) {
                            result.add(item);
                        }
                    }
                    // each further term narrows the matches of the previous one
                    if (i != arr.length - 1) {
                        data = result;
                        result = new ArrayList<>();
                    }
                }
            }
            // subList returns a view of result limited to its first 20 matches.
            if (result != null && result.size() > 0 && result.size() > 20)
                return result.subList(0, 20);
            else if (result != null && result.size() > 0&& result.size() <= 20)
                return result;
            return null;
        } else {
            if (!StringUtils.IsNullOrWhiteSpace(text)) {
                text = text.toLowerCase();
                int limit = 20;
                for (StoreListInfo item : data) {
                    // The limit is checked before each item, so the loop stops as soon as 20
                    // matches are added and later stores are not scanned.
                    if (limit == 0)
                        return result;
                    if ((item.ShopId + item.ShopName).toLowerCase().contains(text)) {
                        result.add(item);
                        limit = limit - 1;
                    }
                }
            }
            return result;
        }
    }

    @Override
    public void onItemClick(StoreListInfo obj) {
        // Passes the tapped store to the caller's listener; the dialog stays open.
        listener.onItemClick(obj);
    }
}
