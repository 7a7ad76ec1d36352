/*
 * A base RecyclerView adapter that copies the given items, binds them through subclass methods and
 * filters them with a BaseFilter. The filter receives the adapter's own items list, so a search
 * rewrites that list and notifies the adapter, while setData and deleteItem update both that list
 * and the filter's full list all.
 */
package vn.com.quademex.umer.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private List<T> items = new ArrayList<T>();
    private BaseFilter filter;
    private Context context;

    public GenericRecyclerViewAdapter(Context context, List<T> items) {
        this.context = context;
        // The items are copied into a new list, so the filter can clear and refill it without
        // touching the caller's list.
        this.items.addAll(items);
        filter = new BaseFilter(this.items, this);
        setHasStableIds(true);
    }

    public void setFilter(String... properties) {
        if (filter != null)
            filter.filterWithProperty(properties);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the viewType passed to setViewHolder is the
        // position of the row being created.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return setViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        onBindData(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindData(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public void setData(List<T> items) {
        // The new data also becomes the full set the filter searches.
        if (this.items != null && this.items.size() > 0)
            this.items.clear();
        this.items.addAll(items);
        filter.all = new ArrayList<>(items);
        this.notifyDataSetChanged();
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    public void deleteItem(int position) {
        if (this.items != null && this.items.size() > 0) {
            // This takes the same lock that BaseFilter takes on itself; the item is removed from
            // all by equality, so the first equal element goes.
            synchronized (filter) {
                filter.all.remove(this.items.get(position));
            }
            this.items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
