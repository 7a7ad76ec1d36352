/*
 * Binds a list of ListViewItem entries to a Spinner and shows each entry's label in both the
 * closed view and the drop-down. Creating the adapter attaches it to the spinner at once.
 * setSelection and setSelectionByValue select the first entry whose key or integer value matches,
 * and addItem appends an entry built from the inner ListViewItem class and refreshes the spinner.
 * The list passed to create is kept and changed in place by addItem.
 */
package vn.com.quademex.umer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;

public class DDLAdapter extends BaseAdapter {
    /**
     * May be null; counts, items and selection then act as an empty list.
     */
    private List<vn.com.quademex.umer.ui.ListViewItem> data;
    private Spinner spinner;
    private List<ListViewItem> listOfItems=new ArrayList<>();
    private final Context context;

    /**
     * Private, so instances come from create or create1, which build the same adapter.
     */
    private DDLAdapter(Context context, Spinner spinner, List<vn.com.quademex.umer.ui.ListViewItem> data) {
        this.context = context;
        this.spinner = spinner;
        this.data = data;
        // Attaching here means the returned adapter is already showing on the spinner.
        spinner.setAdapter(this);
    }

    public static DDLAdapter create(Context context, Spinner spinner, List<vn.com.quademex.umer.ui.ListViewItem> data) {
        return new DDLAdapter(context, spinner, data);
    }

    public static DDLAdapter create1(Context context, Spinner spinner, List<vn.com.quademex.umer.ui.ListViewItem> data) {
        return new DDLAdapter(context, spinner, data);
    }

    /**
     * Walks data in order and selects the position of the first entry whose key equals key; for
     * keys A, B, C and key B, index reaches 1 and position 1 is selected, while a null key or no
     * match leaves the selection unchanged.
     */
    public void setSelection(String key) {
        if (data == null)
            return;
        int index = 0;
        for (vn.com.quademex.umer.ui.ListViewItem entry : this.data) {
            String value = entry.getKey();
            if (value != null && key != null && value.equals(key)) {
                spinner.setSelection(index);
                break;
            }
            index++;
        }
    }
    public void setSelectionByValue(Integer keyInt) {
        if (data == null)
            return;
        int index = 0;
        for (vn.com.quademex.umer.ui.ListViewItem entry : this.data) {
            // Each value is cast to Integer, so every entry checked before a match must hold an
            // Integer or null; any other type throws ClassCastException.
            Integer value = (Integer) entry.getValue();
            if (value != null && keyInt != null  && value.equals(keyInt)) {
                spinner.setSelection(index);
                break;
            }
            index++;
        }
    }
    @Override
    public int getCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        if (data == null)
            return null;
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (data == null)
            return 0l;
        // The id is the entry's hashCode, so equal entries share an id.
        return getItem(position).hashCode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        vn.com.quademex.umer.ui.ListViewItem item = (vn.com.quademex.umer.ui.ListViewItem) getItem(position);
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, null, false);
        TextView tvItem = (TextView) convertView;
        tvItem.setText(item.getLable());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        vn.com.quademex.umer.ui.ListViewItem item = (vn.com.quademex.umer.ui.ListViewItem) getItem(position);
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_dropdownview, null, false);
        TextView tvItem = (TextView) convertView;
        tvItem.setText(item.getLable());
        // BaseAdapter.getDropDownView hands the filled view to getView, which reuses it and sets
        // the label again, so drop-down rows keep the drop-down layout.
        return super.getDropDownView(position, convertView, parent);
    }

    /**
     * Inner class, so each entry holds a reference to its adapter; its constructors are private,
     * so entries are made only through addItem, and the two-argument form leaves key null, so
     * setSelection never matches that entry.
     */
    public class ListViewItem implements  vn.com.quademex.umer.ui.ListViewItem{
        private String lable;

        private Object value;
        private String key;

        private ListViewItem(String lable, Object value) {
            this.lable = lable;
            this.value = value;
            this.key =null;
        }

        private ListViewItem(String key,String lable, Object value) {
            this.lable = lable;
            this.value = value;
            this.key =key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        @Override
        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    public void addItem(String lable, Object value) {
        this.data.add(new ListViewItem(lable, value));
                this.notifyDataSetChanged();
    }
    public void addItem(String key,String lable, Object value) {
        this.data.add(new ListViewItem(key,lable, value));
        this.notifyDataSetChanged();
    }
}
