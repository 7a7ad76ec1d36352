/*
 * Maps annotated entity classes onto tables of one SQLite database and runs SQL against it, either
 * directly on the calling thread or through a queue drained by a background thread. Direct calls
 * such as execSQL, rawQuery, insert and select poll the Runing flag, open a writable handle, run
 * their statement and close the handle again. Queued calls (syncExecSQL, syncRawQuery and their
 * wrappers) append ExecuteStackItem entries to Stacks and call start; the worker runs run(), which
 * executes each entry in order and posts its callback to the main looper. SQL text is assembled by
 * string concatenation from ReflectionAnnotated metadata: strings are quoted with doubled single
 * quotes, booleans become 1/0 and other values go through String.valueOf. fromCursor turns result
 * rows back into new entity instances by matching column names.
 */
package vn.com.welrinix.library.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources.NotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.lang.Thread.State;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column.ColumnAttribute;
import vn.com.welrinix.library.data.mapping.ReflectionAnnotated;
import vn.com.welrinix.library.data.mapping.Table.TableAttribute;
import vn.com.welrinix.library.entities.EntityInfo;
import vn.com.welrinix.library.entities.SettingInfo;

/**
 * Implements Runnable so the same object is the body of the worker thread that drains Stacks.
 */
public class DbContext implements Runnable {
	//ExecuteMode:
	//"DELETE,UPDATE,INSERT,CREATE" --> Execute (Modify database)
	//"SELECT,PRAGMA" --> Query
	private final ExecuteStacks Stacks = new ExecuteStacks();
	/**
	 * Held by execSQL, both insert methods and for the whole drain loop in run(), so those writes
	 * never interleave; rawQuery, select and createTable do not take it.
	 */
	private final Object dbLock = new Object();
	private final Context context;
	private final String dbName;
	private final int dbVersion;
	/**
	 * Bound to the main looper; every queued callback is posted through it, so callbacks run on
	 * the main thread.
	 */
	private final Handler handler;
	/**
	 * Replaced whenever open() finds no usable handle and closed by close(), so no handle stays
	 * open between operations.
	 */
	private SQLiteDatabase db;
	/**
	 * Worker thread; start() creates a new one when none exists or the previous one has
	 * terminated.
	 */
	private Thread thread;
	/**
	 * A busy flag, not a lock: polling callers sleep 300 ms at a time and, once dur passes 1000
	 * (after the fourth sleep, at 1200 ms), clear it themselves and carry on.
	 */
	private boolean Runing;

	/**
	 * The handler argument is not stored; like the other constructor, this one builds its own
	 * main-looper Handler.
	 */
	public DbContext(Context context, Handler handler, String dbName,
			int dbVersion) {
		this.context = context;
		this.handler = new Handler(context.getMainLooper());
		this.dbVersion = dbVersion;
		this.dbName = dbName;
	}
	public DbContext(Context context, String dbName, int dbVersion) {
		this.context = context;
		this.handler = new Handler(context.getMainLooper());
		this.dbVersion = dbVersion;
		this.dbName = dbName;
	}

	/**
	 * Reads versionCode of the running app from PackageManager; RCode is not read, and 1 is
	 * returned when the package lookup throws NameNotFoundException.
	 */
	public static int getVersion(Context context,int RCode) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Opens, creates and closes in turn; because the statement uses IF NOT EXISTS, repeating it
	 * for an existing table changes nothing.
	 */
	public <T> void createTable(Class<T> clazz) {
		this.open();
		createTable(clazz, db);
		this.close();
	}
	public <T> void dropTable(Class<T> clazz) {
		this.open();
		dropTable(clazz, db);
		this.close();
	}
	/**
	 * Waits on Runing for up to about 1.2 s, then runs the statement under dbLock; the finally
	 * block closes the handle and clears the flag even when execSQL throws, and the exception
	 * still reaches the caller.
	 */
	public void execSQL(String SQL) {
		int dur=0;
		while (Runing) {
			try {
				Thread.sleep(300);
				dur+=300;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (dur>1000){
				Runing=false;
			}
		}
		synchronized (dbLock) {
			Runing = true;
			this.open();
			try {
				db.execSQL(SQL);
			} finally {
				this.close();
				Runing = false;
			}
		}
		// Runs after the lock is released, so entries queued while this call held it are drained;
		// start returns at once when the queue is empty.
		this.start();
	}
	/**
	 * Leaves the database open and Runing set; the caller must close the cursor, call close() and
	 * clear Runing, as getTableColumns and select do.
	 */
	public Cursor rawQuery(String SQL) {
		int dur=0;
		while (Runing) {
			try {
				Thread.sleep(300);
				dur+=300;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (dur>1000){
				Runing=false;
			}
		}
		Runing = true;
		this.open();
		return db.rawQuery(SQL, null);
	}
	/**
	 * Rebuilds the table without the named columns. Each array in Columns is removed from the live
	 * column list with case-sensitive removeAll; e.g. live columns _id,name,age with {"age"} give
	 * strColumns "_id,name". The table is then renamed to <name>_old, recreated from the class
	 * annotations, filled with the kept columns and the old copy dropped, each step as a separate
	 * execSQL that opens and closes the database.
	 */
	public <T extends EntityInfo> void dropColumn(Class<T> clazz,
			String[]... Columns) throws SQLException {
		// CAN NOT drop column ==> RECREATE TABLE (rename old table -&gt; create
		// new table -&gt; add old data into new table)
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table != null) {
			List<String> columns = getTableColumns(table.getName());
			for (String[] cols : Columns)
				columns.removeAll(Arrays.asList(cols));
			String strColumns = TextUtils.join(",", columns);
			execSQL("ALTER TABLE " + table.getName() + " RENAME TO "
					+ table.getName() + "_old;");
			createTable(clazz);
			execSQL("INSERT INTO " + table.getName() + "(" + strColumns
					+ ") SELECT " + strColumns + " FROM " + table.getName()
					+ "_old;");
			execSQL("DROP TABLE " + table.getName() + "_old;");
		}
	}
	public boolean existsColumn(String TbName, String ColName) {
		if (StringUtils.IsNullOrWhiteSpace(ColName))
			throw new NullPointerException("Column name not empty");
		try {
			for (String item : getTableColumns(TbName)) {
				if (item.equalsIgnoreCase(ColName))
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public ArrayList<String> getTableColumns(String TbName) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = rawQuery("pragma table_info(" + TbName + ");");
		while (c.moveToNext()) {
			list.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		Runing = false;
		this.close();
		return list;
	}
	/**
	 * Returns false when the class carries no table annotation.
	 */
	public <T extends EntityInfo> boolean existsColumn(Class<T> clazz,
			String name) {
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table != null)
			return existsColumn(table.getName(), name);
		return false;
	}
	/**
	 * Returns true only when the column was absent and ALTER TABLE succeeded. dbtype is appended
	 * verbatim, so name "note" with dbtype "TEXT DEFAULT ''" gives "ALTER TABLE t ADD COLUMN note
	 * TEXT DEFAULT ''".
	 */
	public <T extends EntityInfo> boolean addColumn(Class<T> clazz,
			String name, String dbtype) {
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table == null)
			return false;
		try {
			if (!existsColumn(table.getName(), name)) {
				execSQL("ALTER TABLE " + table.getName() + " ADD COLUMN " + name
						+ " " + dbtype);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean addColumn(String tbname, String name, String dbtype) {
		try {
			if (!existsColumn(tbname, name)) {
				execSQL("ALTER TABLE " + tbname + " ADD COLUMN " + name + " "
						+ dbtype);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * fromCursor returns null, not an empty list, when the query has no rows. The trailing start()
	 * drains any entries queued while the query ran.
	 */
	public <T extends EntityInfo> List<T> select(Class<T> type, String query) {
		Cursor c = rawQuery(query);
		List<T> entities = fromCursor(type, c);
		if (c != null)
			c.close();
		this.close();
		Runing = false;
		this.start();
		return entities;

	}
	/**
	 * Query by example: only columns whose names appear in columns (case-insensitive) add a
	 * condition, each as AND after "WHERE 1=1". With name "O'Neil" and columns {"name"} the text
	 * is "SELECT * FROM t WHERE 1=1  AND [name] ='O''Neil'"; with no names the whole table is
	 * read. Returns null when the class has no table or no columns.
	 */
	public <T extends EntityInfo> List<T> select(T entity, String... columns) {
		Class<?> clazz = entity.getClass();
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		List<ColumnAttribute> Columns = ReflectionAnnotated.getColumns(clazz);
		if (table == null || Columns == null || Columns.size() == 0)
			return null;
		String sql = "SELECT * FROM " + table.getName();
		if (columns != null && columns.length != 0) {
			sql += " WHERE 1=1 ";
			for (ColumnAttribute it : Columns) {
				for (int i = 0; i < columns.length; i++) {
					if (it.getName().equalsIgnoreCase(columns[i])) {
						try {
							Object object = it.getField().get(entity);
							// A null field becomes IS NULL, because "= NULL" would match no row in
							// SQL.
							if (object == null) {
								sql += " AND [" + it.getName() + "] IS NULL";
							} else if (it.getField().getType()
									.isAssignableFrom(String.class)) {
								// isAssignableFrom(String.class) is also true for Object or
								// CharSequence fields, so their values are quoted as text too.
								sql += " AND [" + it.getName() + "] ='"
										+ String.valueOf(object).replace("'", "''") + "'";
							} else if (it.getField().getType()
									.isAssignableFrom(Boolean.class)
									|| it.getField().getType()
											.isAssignableFrom(boolean.class)) {
								// Booleans are compared as 1 or 0, Boolean.valueOf(toString())
								// mapping true to 1 and anything else to 0.
								sql += " AND [" + it.getName()
										+ "] ="
										+ (object == null ? "0" : String
												.valueOf(Boolean
														.valueOf(object.toString()) ? 1
														: 0));
							} else {
								// Any other type is written unquoted through String.valueOf, e.g.
								// an int 5 gives "[age] =5".
								sql += " AND [" + it.getName() + "] ="
										+ String.valueOf(object);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return select((Class<T>) clazz, sql);
	}
	
	
	/**
	 * Lấy dữ liệu trên cơ sở các thuộc tính
	 */
	public <T extends EntityInfo> T getEntity(T entity, String... properties) {
		// Builds the same condition as select(entity, columns) and returns only the first row, or
		// null. Property names that match no column are ignored, so if none match the result is
		// the first row of the whole table.
		Class<?> clazz = entity.getClass();
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		List<ColumnAttribute> Columns = ReflectionAnnotated.getColumns(clazz);
		if (table == null || Columns == null || Columns.size() == 0)
			return null;
		String sql = "SELECT * FROM " + table.getName() + " WHERE 1=1 ";
		for (ColumnAttribute it : Columns) {
			for (int i = 0; i < properties.length; i++) {
				if (it.getName().equalsIgnoreCase(properties[i])) {
					try {
						Object object = it.getField().get(entity);
						if (object == null) {
							sql += " AND [" + it.getName() + "] IS NULL";
						} else if (it.getField().getType()
								.isAssignableFrom(String.class)) {
							sql += " AND [" + it.getName() + "] ='"
									+ String.valueOf(object).replace("'", "''") + "'";
						} else if (it.getField().getType()
								.isAssignableFrom(Boolean.class)
								|| it.getField().getType()
										.isAssignableFrom(boolean.class)) {
							sql += " AND [" + it.getName()
									+ "] ="
									+ (object == null ? "0" : String
											.valueOf(Boolean.valueOf(object.toString()) ? 1
													: 0));
						} else {
							sql += " AND [" + it.getName() + "] ="
									+ String.valueOf(object);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		List<T> list = select((Class<T>) clazz, sql);
		if (list != null && list.size() != 0)
			return list.get(0);
		return null;
	}
	
	
	/**
	 * Lấy Entity sau khi đã thêm vào database (CHỈ tìm kiếm trên cột PRIMARY KEY và ID)
	 * @return T found value
	 */
	public <T extends EntityInfo> T getEntity(T entity){
		// Looks a stored row up by the primary key columns; the _id condition is appended only
		// when the class has no primary key column. With no primary key and _id 7 the query ends
		// "WHERE 1=1  AND _id=7"; a null _id gives "_id=null", which matches nothing, so null is
		// returned.
		Class<?> clazz = entity.getClass();
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		List<ColumnAttribute> Columns = ReflectionAnnotated.getColumns(clazz);
		if (table == null || Columns == null || Columns.size() == 0)
			return null;
		String sql = "SELECT * FROM " + table.getName() + " WHERE 1=1 ";
		String ID="";
		int pkCount=0;
		for (ColumnAttribute it : Columns) {
			if (it.getName().equalsIgnoreCase("_id")) {
				try {
					ID=" AND _id="+it.getField().get(entity);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			if (!it.isPrimaryKey())
				continue;
			pkCount++;
			String Name=it.getName();
			try {
				Object object = it.getField().get(entity);
				if (object == null) {
					sql += " AND [" + Name + "] IS NULL";
				} else if (it.getField().getType()
						.isAssignableFrom(String.class)) {
					sql += " AND [" + Name + "] ='"
							+ String.valueOf(object).replace("'", "''") + "'";
				} else if (it.getField().getType()
						.isAssignableFrom(Boolean.class)
						|| it.getField().getType()
								.isAssignableFrom(boolean.class)) {
					sql += " AND [" + Name
							+ "] ="
							+ (object == null ? "0" : String
									.valueOf(Boolean.valueOf(object.toString()) ? 1
											: 0));
				} else {
					sql += " AND [" + Name + "] ="
							+ String.valueOf(object);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// An empty ID means the class has no _id column; then, with no primary key either, the
		// query stays unfiltered and the first row of the table is returned.
		if (pkCount==0&&!StringUtils.IsNullOrWhiteSpace(ID))
			sql+=ID;
		List<T> list = select((Class<T>) clazz, sql);
		if (list != null && list.size() != 0)
			return list.get(0);
		return null;
	}
	
	
	/**
	 * Insert EntityInfo
	 * 
	 * @param entity
	 * @return entity after insert to database[ID] <br />
	 *         Trả về thực thể vừa thêm vào database với trường [ID] đã cập nhật
	 */
	public <T extends EntityInfo> T insert(T entity) {
		// Sequential mode
		TableAttribute table = ReflectionAnnotated.getTable(entity.getClass());
		// Stays null when the class has no table annotation or the read-back finds no row, which
		// sends the method to the getEntity fallback.
		List<T> list = null;
		// The read-back uses last_insert_rowid() on the same open connection before close(), since
		// that value belongs to the connection that ran the INSERT.
		synchronized (dbLock) {
			Runing = true;
			this.open();
			try {
				db.execSQL(sqlInsert(entity));
				if (table != null)
					list = fromCursor((Class<T>) entity.getClass(), db.rawQuery(
							"SELECT * FROM " + table.getName()
									+ " WHERE rowid=last_insert_rowid()", null));
			} finally {
				this.close();
				Runing = false;
			}
		}
		this.start();
		if (list != null && list.size() != 0)
			return list.get(0);
		// Fallback lookup by primary key or _id through getEntity, which opens its own connection.
		return getEntity(entity);
	}
	
	
	/**
	 * Thêm danh sách vào database
	 */
	public <T extends EntityInfo> void insert(List<T> Collection) {
		// A null or empty list is a no-op. Each row is a separate execSQL on one open handle
		// inside dbLock, and the finally block closes the handle if any row throws, leaving
		// earlier rows already written.
		if (Collection == null || Collection.size() == 0)
			return;
		int dur=0;
		while (Runing) {
			try {
				Thread.sleep(300);
				dur+=300;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (dur>1000){
				Runing=false;
			}
		}
		synchronized (dbLock) {
			Runing=true;
			// Starting the worker here is harmless: run() blocks on dbLock until this batch has
			// finished.
			this.start();
			this.open();
			try {
				for (T value : Collection) {
					String sql=sqlInsert(value);
					db.execSQL(sql);
				}
			} finally {
				this.close();
				Runing=false;
			}
		}
		this.start();
	}
	

	/**
	 * ONLY update by "_id" or PRIMARY KEY
	 * @param entity
	 * @return get entity after updating
	 */
	public <T extends EntityInfo> T update(T entity) {
		// Sequential mode
		execSQL(sqlUpdate(entity));
		// Re-reads the row by primary key or _id, so the returned object reflects what is stored,
		// not the argument.
		return getEntity(entity);
	}

	/**
	 * Without a table annotation nothing happens.
	 */
	public <T extends EntityInfo> void deleteAll(Class<T> clazz) {
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table == null)
			return;
		// Sequential delete
		execSQL("DELETE FROM " + table.getName());
	}

	/**
	 * 
	 * @param clazz
	 * @param where
	 * Ex: "name='abc'"
	 */
	public <T extends EntityInfo> void delete(Class<T> clazz, String where) {
		// where is appended raw; a null where drops the WHERE clause, so "DELETE FROM t " removes
		// every row, while "name='abc'" gives "DELETE FROM t WHERE name='abc'".
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table == null)
			return;
		// Sequential delete
		execSQL("DELETE FROM " + table.getName() + " "
				+ (where == null ? "" : "WHERE " + where));
	}

	/**
	 * Queue-based execute. Supported: INSERT,CREATE,DELETE,UPDATE,DROP,...<br />
	 * Callback : IResultCallback
	 * 
	 * @param SQL
	 * @param callback
	 */
	public <T> long syncExecSQL(String SQL, IResultCallback callback) {
		// The returned id is SQL.hashCode(), so identical statements share an id and the callback
		// cannot tell them apart.
		ExecuteStackItem<T> stackItem = new ExecuteStackItem<T>(null, SQL,
				callback);
		stackItem.setExecute(true);
		stackItem.setId(SQL.hashCode());
		synchronized (Stacks) {
			Stacks.add(stackItem);
		}
		// When Runing is set, the entry waits for a later start(); execSQL, both insert methods
		// and select each call start when they finish.
		if (!Runing)
			this.start();
		return stackItem.getId();
	}

	/**
	 * Sequence-based select.<br />
	 * Callback : IResultCallback
	 * 
	 * @param type
	 * @param SQL
	 * @param callback
	 * @return ID for synchronize
	 */
	public <T> long syncRawQuery(Class<T> type, String SQL,
			IResultCallback callback) {
		// The callback receives the mapped rows, or null when there were none or the query failed.
		ExecuteStackItem<T> stackItem = new ExecuteStackItem<T>(type, SQL,
				callback);
		stackItem.setExecute(false);
		stackItem.setId(SQL.hashCode());
		synchronized (Stacks) {
			Stacks.add(stackItem);
		}
		if (!Runing)
			this.start();
		return stackItem.getId();
	}

	/**
	 * Queue-based delete
	 * 
	 * @param clazz
	 * @param callback
	 */
	public <T extends EntityInfo> long syncDeleteAll(Class<T> clazz,
			IResultCallback callback) {
		// Returns -1 without queuing or calling back when the class has no table annotation.
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table == null)
			return -1;
		// Queue-based delete
		return syncExecSQL("DELETE FROM " + table.getName(), callback);
	}

	/**
	 * Queue-based delete<br />
	 * Callback : IResultCallback
	 * 
	 * @param clazz
	 * @param where
	 * @param callback
	 */
	public <T extends EntityInfo> long syncDelete(Class<T> clazz, String where,
			IResultCallback callback) {
		// Same null-where rule as delete: a null where queues a delete of every row.
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table == null)
			return -1;
		// Queue-based delete
		return syncExecSQL("DELETE FROM " + table.getName() + " "
				+ (where == null ? "" : "WHERE " + where), callback);
	}

	/**
	 * Queue-based select<br />
	 * Callback : IResultCallback
	 * 
	 * @param clazz
	 * @param callback
	 * @return
	 */
	public <T extends EntityInfo> long syncAll(Class<T> clazz,
			IResultCallback callback) {
		// Unlike the other queued helpers, an unmapped class throws NotFoundException instead of
		// returning -1.
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table == null)
			throw new NotFoundException("Table name not found.");
		// Queue-based select
		return syncRawQuery(clazz, "SELECT * FROM " + table.getName(), callback);
	}

	/**
	 * Returns -1 for a null or empty list. Every entry but the last gets a null callback, so the
	 * callback fires once, after the last insert, with that statement's hash as id and only its
	 * error flag; three entities give two silent entries and one with the callback. A one-element
	 * list skips the loop with i still 0.
	 */
	public <T extends EntityInfo> long syncInsert(List<T> entities,
			IResultCallback callback) {
		if (entities == null || entities.size() == 0)
			return -1;
		List<ExecuteStackItem<T>> stacks = new ArrayList<ExecuteStackItem<T>>();
		int i = 0;
		for (i = 0; i < entities.size() - 1; i++) {
			T entity = entities.get(i);
			String sql = sqlInsert(entity);
			ExecuteStackItem<T> stack = new ExecuteStackItem(entity.getClass(),
					sqlInsert(entity), null);
			stack.setExecute(true);
			stack.setId(sql.hashCode());
			stacks.add(stack);
		}
		T entity = entities.get(i);
		String sql = sqlInsert(entity);
		ExecuteStackItem<T> stack = new ExecuteStackItem(entity.getClass(),
				sql, callback);
		stack.setExecute(true);
		stack.setId(sql.hashCode());
		stacks.add(stack);
		// All entries are added in one addAll under the Stacks lock, so they stay contiguous and
		// in list order in the queue.
		synchronized (Stacks) {
			Stacks.addAll(stacks);
		}
		if (!Runing)
			this.start();
		return stack.getId();
	}

	public <T extends EntityInfo> long syncInsert(T entity,
			IResultCallback callback) {
		return syncExecSQL(sqlInsert(entity), callback);
	}

	public <T extends EntityInfo> long syncUpdate(T entity,
			IResultCallback callback) {
		return syncExecSQL(sqlUpdate(entity), callback);
	}

	/**
	 * Works on the given handle and neither opens nor closes it; a null class or one without a
	 * table annotation is ignored.
	 */
	public void dropTable(Class<?> clazz, SQLiteDatabase db2) {
		if (clazz == null)
			return;
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table == null)
			return;
		db2.execSQL("DROP TABLE IF EXISTS " + table.getName());
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void createTable(Class<?> clazz, SQLiteDatabase db2) {
		if (clazz == null)
			return;
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (table == null)
			return;
		List<ColumnAttribute> Columns = ReflectionAnnotated.getColumns((Class)clazz);
		if (Columns == null || Columns.size() == 0)
			return;
		String sql = "CREATE TABLE IF NOT EXISTS " + table.getName();
		sql += "(";
		int pkCount = 0;
		for (ColumnAttribute it : Columns) {
			if (it.getName().equalsIgnoreCase("_id"))
				continue;
			if (it.isPrimaryKey())
				pkCount++;
			sql += it.getName() + " " + it.getDbType() + ",";
		}
		if (pkCount != 0) {
			sql += " PRIMARY KEY(";
			for (ColumnAttribute it : Columns) {
				if (!it.isPrimaryKey())
					continue;
				sql += it.getName() + ",";
			}
			// Strips the comma after the last key column before closing the PRIMARY KEY list.
			if (sql.endsWith(","))
				sql = sql.substring(0, sql.length() - 1);
			sql += ")";
		} else {
			sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT";
		}
		if (sql.endsWith(","))
			sql = sql.substring(0, sql.length() - 1);
		sql += ")";
		db2.execSQL(sql);
	}

	private void autoCreateTable(SQLiteDatabase db) {
	}

	/**
	 * Called from the helper's onCreate after the SettingInfo table exists; empty here, and public
	 * so a subclass can override it to create its own tables.
	 */
	public void onDbCreate(SQLiteDatabase db) {
	}

	/**
	 * Called when dbVersion is above the stored version; empty here, so no migration runs unless a
	 * subclass overrides it.
	 */
	public void onDbUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
	}

	/**
	 * Clears Runing as well as closing the handle, which is why callers that set the flag before
	 * open() pair it with close().
	 */
	public void close() {
		setRuning(false);
		db.close();
	}

	/**
	 * Reuses the current handle only when it is open and writable; otherwise it builds a new
	 * SQLiteOpenHelper, whose getWritableDatabase runs onCreate for a new file or onUpgrade when
	 * the version rose. The return value is not read by any caller.
	 */
	private boolean open() {
		if (db != null && db.isOpen() && !db.isReadOnly()) {
			return false;
		}
		if (db != null) {
			db.close();
		}
		db = new SQLiteOpenHelper(this.getContext(), this.getDbName(), null,
				this.getDbVersion()) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				DbContext.this.onDbUpgrade(db, oldVersion, newVersion);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				createTable(SettingInfo.class, db);
				DbContext.this.autoCreateTable(db);
				DbContext.this.onDbCreate(db);
			}
		}.getWritableDatabase();
		return true;
	}
	/**
	 * An empty queue returns at once. A thread that is running or blocked on dbLock is left alone,
	 * because run() keeps taking entries until the queue is empty.
	 */
	private void start() {
		if (Stacks.size() == 0)
			return;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		} else if (thread.getState() == State.NEW) {
			thread.start();
		} else if (thread.getState() == State.TERMINATED) {
			thread = new Thread(this);
			thread.start();
		}
	}
	/**
	 * Holds dbLock for the whole drain, so direct writes wait until the queue is empty. The size
	 * is checked again on each pass, so entries added meanwhile are processed in the same run.
	 */
	public void run() {
		setRuning(true);
		synchronized (dbLock) {
			this.open();
			while (Stacks.size() > 0) {
				final ExecuteStackItem<?> item;
				synchronized (Stacks) {
					item = Stacks.remove(0);
				}
				List<?> list = null;
				boolean error = false;
				try {
					if (item.isExecute()) {
						db.execSQL(item.getSQL());
					} else {
						Cursor cursor = db.rawQuery(item.getSQL(), null);
						if (cursor.moveToFirst())
							list = fromCursor(item.getResultItemClass(), cursor);
						cursor.close();
					}
				} catch (Exception e) {
					Log.e("DbContext", e.getMessage(), e);
					error = true;
				}
				if (item.getCallback() != null) {
					// Copied into finals for the posted Runnable; the callback runs later on the
					// main thread, after this loop may already have closed the database.
					final List<?> rData = list;
					final boolean hasError = error;
					handler.post(new Runnable() {
						@Override
						public void run() {
							item.getCallback().done(item.getId(), rData,
									hasError);
						}
					});
				}
			}
			setRuning(false);
			this.close();
		}
	}
	public Context getContext() {
		return this.context;
	}
	public String getDbName() {
		return this.dbName;
	}
	public int getDbVersion() {
		return this.dbVersion;
	}
	/**
	 * Returns null for a null, closed or empty cursor. Columns are matched by name; missing
	 * columns and SQL NULL are skipped, leaving the field at its default. Branch order matters: a
	 * Number field receives a Long, and a boolean becomes true only for the stored integer 1, so 2
	 * gives false. Per-field errors are printed and skipped, a failed newInstance drops that row,
	 * and the finally block closes the cursor on every path.
	 */
	private synchronized <T> List<T> fromCursor(Class<T> clazz, Cursor cursor) {
		try {
			if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
				return null;
			}
			List<T> entities = new ArrayList<T>();
			List<ColumnAttribute> Columns = ReflectionAnnotated
					.getColumns(clazz);
			do {
				try {
					T e = null;
					e = clazz.newInstance();
					for (ColumnAttribute it : Columns) {
						try {
							int i = cursor.getColumnIndex(it.getName());
							if (i == -1)
								continue;
							if (cursor.isNull(i))
								continue;
							if (it.getField().getType()
									.isAssignableFrom(int.class)
									|| it.getField().getType()
											.isAssignableFrom(Integer.class)) {
								it.getField().set(e, cursor.getInt(i));
							} else if (it.getField().getType()
									.isAssignableFrom(boolean.class)
									|| it.getField().getType()
											.isAssignableFrom(Boolean.class)) {
								it.getField().set(e, cursor.getInt(i) == 1);
							} else if (it.getField().getType()
									.isAssignableFrom(float.class)
									|| it.getField().getType()
											.isAssignableFrom(Float.class)) {
								it.getField().set(e, cursor.getFloat(i));
							} else if (it.getField().getType()
									.isAssignableFrom(long.class)
									|| it.getField().getType()
											.isAssignableFrom(Long.class)
									|| it.getField().getType()
											.isAssignableFrom(Number.class)) {
								it.getField().set(e, cursor.getLong(i));
							} else if (it.getField().getType()
									.isAssignableFrom(short.class)
									|| it.getField().getType()
											.isAssignableFrom(Short.class)) {
								it.getField().set(e, cursor.getShort(i));
							} else if (it.getField().getType()
									.isAssignableFrom(double.class)
									|| it.getField().getType()
											.isAssignableFrom(Double.class)) {
								it.getField().set(e, cursor.getDouble(i));
							} else {
								// Any type not matched above gets the column as a String, so a
								// field of another type fails in set() and keeps its default.
								it.getField().set(e, cursor.getString(i));
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					entities.add(e);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
			cursor.close();
			return entities;
		} finally {
			cursor.close();
		}
	}
	/**
	 * Leaves out _id and every null field, so the database supplies defaults and the autoincrement
	 * key. name "A'b", active true, count 3 and a null note give "INSERT INTO
	 * t(name,active,count)VALUES('A''b',1,3)". Returns null when the class has no table or
	 * columns.
	 */
	private <T extends EntityInfo> String sqlInsert(T entity) {
		Class<?> clazz = entity.getClass();
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		List<ColumnAttribute> Columns = ReflectionAnnotated.getColumns(clazz);
		if (table == null || Columns == null || Columns.size() == 0)
			return null;
		String clNames = "(";
		String values = "VALUES(";
		for (ColumnAttribute it : Columns) {
			String Name = it.getName();
			if (Name.equalsIgnoreCase("_id"))
				continue;
			try {
				Object object = it.getField().get(entity);
				if (object == null)
					continue;
				if (it.getField().getType().isAssignableFrom(String.class)) {
					values += "'" + String.valueOf(object).replace("'", "''")
							+ "',";
				} else if (it.getField().getType()
						.isAssignableFrom(Boolean.class)
						|| it.getField().getType()
								.isAssignableFrom(boolean.class)) {
					values += (object == null ? "0" : String
							.valueOf(Boolean.valueOf(object.toString()) ? 1 : 0))
							+ ",";
				} else {
					values += String.valueOf(object) + ",";
				}
				// The column name is appended only after its value, so a field whose read throws
				// adds to neither list and the two lists stay aligned.
				clNames += Name + ",";
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (clNames.endsWith(","))
			clNames = clNames.substring(0, clNames.length() - 1);
		if (values.endsWith(","))
			values = values.substring(0, values.length() - 1);
		clNames += ")";
		values += ")";
		return "INSERT INTO " + table.getName() + clNames + values;
	}
	
	
	/**
	 * Sets every column except _id, nulls included and primary key columns too, and filters by
	 * primary key, or by _id when there is none. Primary key code 'X' with a null name gives
	 * "UPDATE t SET [code]='X',[name]=null WHERE 1=1  AND [code] ='X'".
	 */
	private <T extends EntityInfo> String sqlUpdate(T entity) {
		Class<?> clazz = entity.getClass();
		TableAttribute table = ReflectionAnnotated.getTable(clazz);
		List<ColumnAttribute> Columns = ReflectionAnnotated.getColumns(clazz);
		if (table == null || Columns == null || Columns.size() == 0)
			return null;
		String Values = "";
		String _id="";
		for (ColumnAttribute it : Columns) {
			String Name = it.getName();
			if (Name.equalsIgnoreCase("_id"))
				continue;
			try {
				Object object = it.getField().get(entity);
				Values += "[" + Name + "]=";
				if (object != null) {
					if (it.getField().getType().isAssignableFrom(String.class)) {
						Values += "'" + String.valueOf(object).replace("'", "''")
								+ "',";
					} else if (it.getField().getType()
							.isAssignableFrom(Boolean.class)
							|| it.getField().getType()
									.isAssignableFrom(boolean.class)) {
						Values += (object == null ? "0" : String
								.valueOf(Boolean.valueOf(object.toString()) ? 1 : 0))
								+ ",";
					} else {
						Values += String.valueOf(object) + ",";
					}
				} else {
					Values += "null,";
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Values.endsWith(","))
			Values = Values.substring(0, Values.length() - 1);
		String sql = "UPDATE " + table.getName() + " SET " + Values + " WHERE 1=1 ";
		int pkCount=0;
		/** Add condition _id ** */
		for (ColumnAttribute it : Columns) {
			if (it.getName().equalsIgnoreCase("_id")) {
				try {
					_id=" AND _id="+it.getField().get(entity);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			if (!it.isPrimaryKey())
				continue;
			pkCount++;
			String Name=it.getName();
			try {
				Object object = it.getField().get(entity);
				if (object == null) {
					sql += " AND [" + Name + "] IS NULL";
				} else if (it.getField().getType()
						.isAssignableFrom(String.class)) {
					sql += " AND [" + Name + "] ='"
							+ String.valueOf(object).replace("'", "''") + "'";
				} else if (it.getField().getType()
						.isAssignableFrom(Boolean.class)
						|| it.getField().getType()
								.isAssignableFrom(boolean.class)) {
					sql += " AND [" + Name
							+ "] ="
							+ (object == null ? "0" : String
									.valueOf(Boolean.valueOf(object.toString()) ? 1
											: 0));
				} else {
					sql += " AND [" + Name + "] ="
							+ String.valueOf(object);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// With no primary key and no _id column the WHERE clause stays "1=1", so the statement
		// applies to every row.
		if (pkCount==0&&!StringUtils.IsNullOrWhiteSpace(_id))
			sql+=_id;
		return sql;
	}
	/**
	 * Reflects the same flag the polling loops read, so a true value can come from a direct call
	 * or from the worker.
	 */
	public boolean isRuning() {
		return Runing;
	}
	private void setRuning(boolean runing) {
		Runing = runing;
	}
}
