/*
 * Declares a callback that receives the clicked item as an Object.
 */
package vn.com.quademex.umer.ui;

public interface OnItemClickListener {
    void onItemClick(Object item);
}
