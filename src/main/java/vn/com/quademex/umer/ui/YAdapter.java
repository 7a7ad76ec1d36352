/*
 * A list adapter for any item type that keeps two lists: mOriginalValues, the full data, and
 * mObjects, the rows shown. After setData both fields point to one copy, so edits show at once;
 * after a filter runs, mObjects is a separate filtered list and add, insert, remove, clear and
 * sort change only the full list until the next filter. Each edit is done under mLock and then
 * notifies the view unless setNotifyOnChange(false) was called. Subclasses supply getView, and
 * filtering matches each item's toString text.
 */
package vn.com.quademex.umer.ui;

import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class YAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Guards both lists, since Filter runs performFiltering on a worker thread while edits come
     * from callers.
     */
    private final Object mLock = new Object();

    private List<T> mObjects;

    private ArrayList<T> mOriginalValues;
    private YAdapter<T>.ArrayFilter mFilter;

    /**
     * Turned off by setNotifyOnChange(false) and turned back on by any notifyDataSetChanged call.
     */
    private boolean mNotifyOnChange = true;

    public void add(T object) {
        synchronized (mLock) {
            // Before setData or a filter, mOriginalValues is null and the item goes straight into
            // the shown list.
            if (mOriginalValues != null) {
                mOriginalValues.add(object);
            } else {
                if(mObjects == null)
                {
                    mObjects= new ArrayList<T>();
                }
                mObjects.add(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }
    public List<T> getData() {
        // Null when items were only added and neither setData nor a filter has run; after a filter
        // it still holds all items, not just those shown.
        return mOriginalValues;
    }

    public void setData(List<T> data) {
        synchronized (mLock) {
            if (data != null) {
                // A copy is kept as the full list, and it is also the shown list until a filter
                // runs.
                mOriginalValues = new ArrayList<>(data);
            } else {
                mOriginalValues = null;
            }
            // Sharing one list means getCount and getItem read the same items that the edit
            // methods change.
            mObjects = mOriginalValues;
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.addAll(collection);
            } else {
                // Creates the shown list if no data was ever set.
                if (mObjects == null) mObjects = new ArrayList<T>();
                mObjects.addAll(collection);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void addAll(T... items) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.addAll(mOriginalValues, items);
            } else {
                if (mObjects == null) mObjects = new ArrayList<T>();
                Collections.addAll(mObjects, items);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(index, object);
            } else {
                if (mObjects == null) mObjects = new ArrayList<T>();
                mObjects.add(index, object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void remove(T object) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.remove(object);
            } else if (mObjects != null) {
                mObjects.remove(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            } else if (mObjects != null) {
                mObjects.clear();
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.sort(mOriginalValues, comparator);
            } else if (mObjects != null) {
                Collections.sort(mObjects, comparator);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Resetting the flag means setNotifyOnChange(false) covers edits only up to the next
        // notify.
        mNotifyOnChange = true;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public T getItem(int position) {
        // Positions index the shown list, so after filtering they differ from positions in
        // getData.
        return mObjects == null ? null : mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects == null ? -1 : mObjects.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when rows move.
        return position;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }



    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The first filter on added-only data copies the shown list as the full list, so later
            // filters start from all items.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<T>(mObjects);
                }
            }

            // A null or empty prefix restores every item.
            if (prefix == null || prefix.length() == 0) {
                final ArrayList<T> list;
                synchronized (mLock) {
                    list = new ArrayList<T>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {

                // Matching ignores case: for "an", the item text "Shop Anh" becomes "shop anh",
                // which contains "an", so it is kept.
                final String prefixString = prefix.toString().toLowerCase();

                final ArrayList<T> values;
                synchronized (mLock) {
                    // Filters a snapshot so edits made during filtering do not disturb the loop.
                    values = new ArrayList<T>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<T> newValues = new ArrayList<T>();
                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    final String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else if(valueText.contains(prefixString)) {
                        newValues.add(value);
                    }else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mObjects = (List<T>) results.values;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
