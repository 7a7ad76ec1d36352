/*
 * Shows a list of StoreListInfo rows, each as one line of text with the shop id and name, and
 * reports a tap on that text to the listener given at construction. Row views come from
 * base_item_layout through setViewHolder, and onBindData fills the txt_info view held by
 * ItemViewHolder.
 */
package vn.com.quademex.umer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.entities.StoreListInfo;

public class StoreListAdapter extends GenericRecyclerViewAdapter<StoreListInfo> {

    private Context context;

    private OnItemClickListener listener;


    public StoreListAdapter(Context context, List<StoreListInfo> storeListInfos, OnItemClickListener listener) {
        super(context, storeListInfos);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder setViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_item_layout, parent, false));
    }

    @Override
    public void onBindData(RecyclerView.ViewHolder holder, final StoreListInfo item, int position) {
        // Any error while binding, such as a holder of another type, is caught and its stack trace
        // printed instead of being thrown.
        try {
            ((ItemViewHolder) holder).txt_info.setText(item.ShopId + "-" + item.ShopName);

            ((ItemViewHolder) holder).txt_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_info;

        public ItemViewHolder(View view) {
            super(view);
            txt_info = view.findViewById(R.id.txt_info);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(StoreListInfo item);
    }

}
