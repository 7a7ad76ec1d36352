/*
 * Callback that receives an id, a result list and a success flag.
 */
package vn.com.welrinix.library.data;

import java.util.List;

public interface IResultCallback {
	public void done(long id, List<?> result, boolean isSuccess);
}
