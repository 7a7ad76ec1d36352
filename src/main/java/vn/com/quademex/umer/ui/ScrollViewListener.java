/*
 * Declares a callback that receives a ScrollViewExt's new and old scroll positions.
 */
package vn.com.quademex.umer.ui;

public interface ScrollViewListener {
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
