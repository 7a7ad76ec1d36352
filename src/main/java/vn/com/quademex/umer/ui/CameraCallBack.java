/*
 * Declares a callback that passes a question id and a list position to the implementer.
 */
package vn.com.quademex.umer.ui;

public interface CameraCallBack {
    public void sendQuestionId(int id, int position);
}
