package vn.com.welrinix.library.threads;

/**
 * Interface của {@link WorkingProcess} để khai báo hoạt động của nó.
 *
 */
public interface WorkingProcessListener {

    /**
     * Called first on the worker thread; onStop() runs after it returns.
     */
    public void onStart();

    public void onStop();
}
