/*
 * Declares an entry with a string key, a display label and a value of any type.
 */
package vn.com.quademex.umer.ui;

public interface ListViewItem {
    public String getKey();

    public String getLable();

    public Object getValue();
}
