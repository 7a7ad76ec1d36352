package vn.com.welrinix.library.threads;

/**
 * Class hỗ trợ tạo ra một Thread thực hiện công việc đã khai báo.
 *
 */
public class WorkingProcess extends Thread {
    /**
     * Listener is read only when run() executes, so it must be set before start() for callbacks to
     * fire.
     */
    private WorkingProcessListener ProcessListener;
    private boolean Running = false;

    public WorkingProcessListener getProcessListener() {
        return ProcessListener;
    }

    /**
     * set callback ProcessListener
     * @param processListener
     */
    public void setProcessListener(WorkingProcessListener processListener) {
        ProcessListener = processListener;
    }

    public boolean isRunning(){
        return Running;
    }

    /**
     * Nội dung của Thread. Tự động gọi được thực thi ở event {@link WorkingProcessListener#onStart()} và
     * {@link WorkingProcessListener#onStop()}
     */
    @Override
    public void run() {
        // Running is true only while run() is between onStart() and onStop(); it is false before
        // start and after onStop() returns.
        Running = true;
        if(ProcessListener!=null)
            ProcessListener.onStart();

        if(ProcessListener!=null)
            ProcessListener.onStop();
        Running = false;
    }
}
