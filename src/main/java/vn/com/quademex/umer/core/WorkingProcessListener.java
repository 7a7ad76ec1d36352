/*
 * Callbacks marking a named task's start and its stop, with a result object.
 */
package vn.com.quademex.umer.core;

public interface WorkingProcessListener {
    void onStart(String name);

    void onStop(String name, Object object);

}
