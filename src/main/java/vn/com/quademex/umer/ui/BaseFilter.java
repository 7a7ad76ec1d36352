/*
 * Filters a RecyclerView adapter's list by matching search text against a string built from chosen
 * fields of each item. filterWithProperty names the fields, and convertResultToString reads them
 * by reflection through getValue and getField and joins them. performFiltering matches that
 * string, ignoring case, against the whole search or against each comma-separated key.
 * publishResults then replaces the contents of the list handed to the constructor and notifies the
 * adapter, while all stays the unfiltered source, shared with the adapter under a lock on this
 * filter.
 */
package vn.com.quademex.umer.ui;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vn.com.welrinix.library.core.StringUtils;

public class BaseFilter<T> extends Filter {
    private List<T> suggestions;
    private List<T> allCurrent = new ArrayList<>();
    // The full list every search starts from; GenericRecyclerViewAdapter keeps it in step with its data.
    List<T> all;
    private RecyclerView.Adapter adapter;
    /**
     * Field names read from each item; until filterWithProperty sets them, every item converts to
     * an empty string, so any non-blank search returns no items.
     */
    private String[] properties;

    public BaseFilter(List<T> data, RecyclerView.Adapter adapter) {
        // The list is kept by reference, so publishResults clears and refills the caller's own
        // list; searches read the copy in all, so a narrow search loses nothing for the next one.
        allCurrent = data;
        all = new ArrayList<>(data);
        this.adapter = adapter;
        suggestions = new ArrayList<>();
    }

    public void filterWithProperty(String... properties) {
        this.properties = properties;
    }

    @Override
    public String convertResultToString(Object resultValue) {
        // Each field value is followed by one space, so fields whose values are Tea and T1 give
        // "Tea T1 "; a null field adds "null " through string concatenation.
        String result = "";
        if (properties != null && properties.length > 0) {
            for (String property : properties) {
                result += getValue(property, resultValue) + " ";
            }
        }
        return result;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Null, empty or whitespace-only input returns the full list.
        if (constraint != null && !StringUtils.IsNullOrWhiteSpace(constraint.toString())) {
            List<T> suggestions = new ArrayList<>();
            List<T> current;
            // Copying all under the lock lets the match loop run on the filter's worker thread
            // while the adapter may change all.
            synchronized (this) {
                current = new ArrayList<>(all);
            }
            // Any CharSequence is accepted and converted to a String here.
            String _constraint = constraint.toString();
            // With commas, each key is matched on its own and an item matching a key is kept, so
            // "tea,milk" keeps items containing tea or milk; keys are not trimmed, so "tea, milk"
            // looks for " milk" with its space.
            if (_constraint.contains(",")) {
                String[] arr = _constraint.split(",");
                for (String key : arr) {
                    for (T obj : current) {
                        if (convertResultToString(obj).toLowerCase().contains(key.toLowerCase()))
                            suggestions.add(obj);
                    }
                }

            } else {
                for (T obj : current) {
                    if (convertResultToString(obj).toLowerCase().contains(constraint.toString().toLowerCase()))
                        suggestions.add(obj);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
            return filterResults;
        } else {
            // A cleared search shows the full list again.
            FilterResults filterResults = new FilterResults();
            synchronized (this) {
                filterResults.values = new ArrayList<>(all);
                filterResults.count = all.size();
            }
            return filterResults;
        }
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        ArrayList<T> filterList = (ArrayList<T>) results.values;
        // Clearing and refilling under the lock changes the caller's list in place, which for
        // GenericRecyclerViewAdapter is its items list, so the matches are what it draws after
        // notifyDataSetChanged.
        synchronized (this) {
            allCurrent.clear();
            // A zero-count result leaves the list empty.
            if (results != null && results.count > 0)
                allCurrent.addAll(filterList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads a field of item by name through reflection, including private and inherited fields,
     * and returns it cast to the caller's type; if the field is missing or cannot be read, it
     * prints the stack trace and returns null.
     */
    public <T> T getValue(String fieldName, Object item) {
        Class<?> clazz = item.getClass();
        try {
            Field field = getField(clazz, fieldName);
            field.setAccessible(true);
            try {
                return (T) field.get(item);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks for a declared field on the class, then on each superclass in turn; if no class up the
     * chain declares it, a NoSuchFieldException is thrown.
     */
    private Field getField(Class<?> clazz, String fieldName)
            throws NoSuchFieldException {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass == null) {
                throw e;
            } else {
                return getField(superClass, fieldName);
            }
        }
    }
}
