/*
 * Shows employees in a RecyclerView, one text row per employee with the name in it. Tapping that
 * text passes the row's model to the OnEmployeeClickListener given to the constructor. The
 * superclass holds the item list and calls setViewHolder to create rows and onBindData to fill
 * them.
 */
package vn.com.quademex.umer.performance.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.performance.model.EmployeeDepartmentModel;
import vn.com.quademex.umer.ui.GenericRecyclerViewAdapter;

public class EmployeeSearchAdapter extends GenericRecyclerViewAdapter<EmployeeDepartmentModel> {
    private Context context;
    public EmployeeSearchAdapter(Context context, List<EmployeeDepartmentModel> items, OnEmployeeClickListener listener) {
        super(context, items);
        this.context = context;
        this.listener = listener;
    }
    private OnEmployeeClickListener listener;
    @Override
    public RecyclerView.ViewHolder setViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against parent but not attached to it, because RecyclerView attaches
        // them itself.
        return new EmployeeSearchAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.base_item_layout, parent, false));
    }

    @Override
    public void onBindData(RecyclerView.ViewHolder viewHolder, final EmployeeDepartmentModel model, int position) {
        try
        {
            // The cast holds because every holder comes from setViewHolder. Any exception while
            // binding is printed, not thrown.
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.txt_info.setText(model.EmployeeName);
            // Only the text view reacts to taps. The listener captures this row's model, so a
            // recycled row gets a listener for its new model when it is rebound.
            holder.txt_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public interface OnEmployeeClickListener{
        void onItemClick(EmployeeDepartmentModel elementInfo);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_info;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txt_info = (TextView)itemView.findViewById(R.id.txt_info);
        }
    }
}
