/*
 * Holds one pending SQL statement, the class its result rows map to, and the callback to notify.
 * It also carries an id that stays -1 until set and an executed flag that starts false.
 */
package vn.com.welrinix.library.data;

public class ExecuteStackItem<T> {
	private boolean isExecute = false;
	private long id = -1;
	private String SQL;
	/**
	 * Set once at construction; the result class likewise has only a private setter.
	 */
	private final IResultCallback Callback;
	private Class<T> ResultItemClass;

	public ExecuteStackItem(final Class<T> resultItemClass, final String sql, IResultCallback callback) {
		this.setResultItemClass(resultItemClass);
		this.SQL = sql;
		this.Callback = callback;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSQL() {
		return this.SQL;
	}

	public void setSQL(String sQL) {
		this.SQL = sQL;
	}

	public IResultCallback getCallback() {
		return this.Callback;
	}

	public Class<T> getResultItemClass() {
		return this.ResultItemClass;
	}

	private void setResultItemClass(Class<T> resultItemClass) {
		this.ResultItemClass = resultItemClass;
	}

	public boolean isExecute() {
		return this.isExecute;
	}

	public void setExecute(boolean isExecute) {
		this.isExecute = isExecute;
	}
}
