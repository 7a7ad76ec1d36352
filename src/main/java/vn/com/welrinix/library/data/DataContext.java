/*
 * Maps annotated entity classes to SQLite tables through reflection. It builds CREATE, INSERT,
 * UPDATE, DELETE and SELECT statements as strings from the table name and column list that
 * ReflectionAnnotated reports. Each public data method closes any handle left open in the shared
 * db field, opens a fresh readable or writable one, runs its statement and closes it again;
 * synchronized keeps these open-run-close cycles from overlapping on that field. Query rows come
 * back through fromCursor, which creates an instance of the class and copies each column into its
 * field by type. The database version follows the app's versionCode, and alterTable tracks a
 * version for each table in shared preferences.
 */
package vn.com.welrinix.library.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.ReflectionAnnotated;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.BaseInfo;
import vn.com.welrinix.library.entities.SettingInfo;

public abstract class DataContext extends SQLiteOpenHelper {
	/**
	 * Name of the shared preferences file that holds, for each table name, the app version at
	 * which alterTable last ran for that table.
	 */
	protected final static String DATABASE_CONFIG = "DATABASE_CONFIG";

	/**
	 * Handle reused across calls; each operation replaces it and closes it before a normal return.
	 */
	private SQLiteDatabase db;
	private final Context context;

	public Context getContext() {
		return this.context;
	}

	/**
	 * Reads the installed package's versionCode; if the package lookup fails, it logs the error
	 * and returns 1.
	 */
	public static int getVersion(Context context, int defaultVersion) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * The versionCode becomes the database version, so installing a build with a higher
	 * versionCode makes SQLiteOpenHelper call onUpgrade, which subclasses must supply because this
	 * class is abstract and leaves it out.
	 */
	public DataContext(Context context, String name, SQLiteDatabase.CursorFactory factory, int defaultVersion) {
		super(context, name, factory, getVersion(context, defaultVersion));
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the SettingInfo table is created on first open; a subclass overriding onCreate can
		// add other tables through createTable with the same db.
		createTable(SettingInfo.class, db);
	}

	/**
	 * Runs a raw SELECT and maps its rows into instances of clazz; returns null, not an empty
	 * list, when no row matches.
	 */
	public synchronized <T extends BaseInfo> List<T> rawQuery(Class<T> clazz, String sql) {
		if (null != this.db && this.db.isOpen()) {
			this.db.close();
		}
		this.db = this.getReadableDatabase();
		Cursor cursor = this.db.rawQuery(sql, null);
		// moveToFirst also places the cursor on the first row, which fromCursor's do-while loop
		// relies on.
		if (!cursor.moveToFirst()) {
			this.db.close();
			return null;
		}
		// Mapping must finish before the close below, since the cursor reads through this
		// connection.
		List<T> List = fromCursor(clazz, cursor);
		this.db.close();
		return List;
	}

	/**
	 * Runs one statement on a fresh writable connection and returns no rows, so it suits DDL,
	 * DELETE and similar statements.
	 */
	public synchronized void execSQL(String sql) {
		if (this.db != null && this.db.isOpen()) {
			this.db.close();
		}
		this.db = this.getWritableDatabase();
		this.db.execSQL(sql);
		this.db.close();
	}

	/**
	 * A class without a table mapping is ignored silently.
	 */
	public <T extends BaseInfo> void deleteAll(Class<T> clazz) {
		Table.TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (null == table) {
			return;
		}
		this.execSQL("DELETE FROM " + table.getName());
	}

	public <T extends BaseInfo> void delete(Class<T> clazz, String whereClause) {
		Table.TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (null == table) {
			return;
		}
		// A null whereClause drops the WHERE part and deletes every row; for example, "count > 3"
		// gives DELETE FROM t WHERE count > 3.
		this.execSQL("DELETE FROM " + table.getName() + " " + (whereClause == null ? "" : "WHERE " + whereClause));
	}

	/**
	 * Returns every row of the mapped table, or null when the class has no table mapping or the
	 * table is empty.
	 */
	public synchronized <T extends BaseInfo> List<T> All(Class<T> clazz) {
		Table.TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (null == table) {
			return null;
		}
		String sql = "SELECT * FROM " + table.getName();
		return rawQuery(clazz, sql);
	}

	/**
	 * Inserts each item over one connection that is opened once, one statement per item with no
	 * enclosing transaction, so a failure partway leaves the earlier rows in place; items may be
	 * of different classes because _insert maps each by its runtime class.
	 */
	public synchronized <T extends BaseInfo> void insertAll(List<T> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		if (this.db != null && this.db.isOpen()) {
			this.db.close();
		}
		this.db = this.getWritableDatabase();
		for (T item : list) {
			this._insert(item, db);
		}
		this.db.close();
	}

	/**
	 * Builds the column list and the value list side by side, skipping _id so SQLite assigns it
	 * and skipping null fields so those columns take their defaults.
	 */
	private synchronized <T extends BaseInfo> void _insert(T object, SQLiteDatabase db) {
		Class<?> clazz = object.getClass();
		Table.TableAttribute table = ReflectionAnnotated.getTable(clazz);
		List<Column.ColumnAttribute> columns = ReflectionAnnotated.getColumns(clazz);
		if (null == table || null == columns || columns.size() == 0) {
			return;
		}
		String names = "(";
		String values = "VALUES(";
		for (Column.ColumnAttribute col : columns) {
			String name = col.getName();
			if ("_id".equalsIgnoreCase(name)) {
				continue;
			}
			try {
				Object value = col.getField().get(object);
				if (value != null) {
					// Strings are quoted with embedded single quotes doubled, so it's becomes
					// 'it''s'; this test also matches fields typed as a supertype of String.
					if (col.getField().getType().isAssignableFrom(String.class)) {
						values += "'" + String.valueOf(value).replace("'", "''") + "',";
					} else if (col.getField().getType().isAssignableFrom(boolean.class)
							|| col.getField().getType().isAssignableFrom(Boolean.class)) {
						// Booleans are stored as 1 or 0, the form fromCursor reads back with
						// getInt(...) == 1.
						values += (value == null ? "0" : (Boolean.valueOf(value.toString()) ? "1" : "0")) + ",";
					} else {
						// Other types, numbers included, go in unquoted in their toString form.
						values += String.valueOf(value) + ",";
					}
					// The name is appended only after its value, which keeps both lists aligned
					// when reading a field fails.
					names += name + ",";
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Trailing commas are trimmed; fields name="a", active=true, count=3 yield INSERT INTO
		// t(name,active,count)VALUES('a',1,3).
		if (names.endsWith(",")) {
			names = names.substring(0, names.length() - 1);
		}
		if (values.endsWith(",")) {
			values = values.substring(0, values.length() - 1);
		}
		names += ")";
		values += ")";
		String SQL = "INSERT INTO " + table.getName() + names + values;
		Log.i("SQL", SQL);
		db.execSQL(SQL);
	}

	/**
	 * Unlike _insert, null fields are written as null here, so every mapped column except _id is
	 * overwritten.
	 */
	private synchronized <T extends BaseInfo> void _update(T object, SQLiteDatabase db) {
		Class<?> clazz = object.getClass();
		Table.TableAttribute table = ReflectionAnnotated.getTable(clazz);
		List<Column.ColumnAttribute> columns = ReflectionAnnotated.getColumns(clazz);
		if (null == table || null == columns || columns.size() == 0) {
			return;
		}
		String values = "";
		for (Column.ColumnAttribute col : columns) {
			String name = col.getName();
			if ("_id".equalsIgnoreCase(name)) {
				continue;
			}
			try {
				Object value = col.getField().get(object);
				// Column names are wrapped in brackets, which SQLite accepts as quoted
				// identifiers.
				values += "[" + name + "]=";
				if (value != null) {
					if (col.getField().getType().isAssignableFrom(String.class)) {
						values += "'" + String.valueOf(value).replace("'", "''") + "',";
					} else if (col.getField().getType().isAssignableFrom(boolean.class)
							|| col.getField().getType().isAssignableFrom(Boolean.class)) {
						values += (value == null ? "0" : (Boolean.valueOf(value.toString()) ? "1" : "0")) + ",";
					} else {
						values += String.valueOf(value) + ",";
					}
				} else {
					values += "null,";
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (values.endsWith(",")) {
			values = values.substring(0, values.length() - 1);
		}
		// The row is selected by the object's _id from BaseInfo, for example UPDATE t SET
		// [name]='a',[active]=1 WHERE _id=5.
		String SQL = "UPDATE " + table.getName() + " SET " + values + " WHERE _id=" + object._id;
		Log.i("SQL", SQL);
		db.execSQL(SQL);
	}

	public synchronized <T extends BaseInfo> void update(T object) {
		if (this.db != null && this.db.isOpen()) {
			this.db.close();
		}
		this.db = this.getWritableDatabase();
		this._update(object, this.db);
		this.db.close();
	}

	public synchronized <T extends BaseInfo> void insert(T object) {
		if (this.db != null && this.db.isOpen()) {
			this.db.close();
		}
		this.db = this.getWritableDatabase();
		this._insert(object, this.db);
		this.db.close();
	}

	/**
	 * Works on the db passed in, so it can run inside onCreate on the handle that SQLiteOpenHelper
	 * supplies; a mapped _id column is skipped because the autoincrement primary key is always
	 * added first.
	 */
	public synchronized void createTable(Class<?> clazz, SQLiteDatabase db) {
		if (null == clazz) {
			return;
		}
		Table.TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (null == table) {
			return;
		}
		List<Column.ColumnAttribute> columns = ReflectionAnnotated.getColumns(clazz);
		if (null == columns || columns.size() == 0) {
			return;
		}
		String SQL = "CREATE TABLE IF NOT EXISTS " + table.getName();

		SQL += "(_id INTEGER PRIMARY KEY AUTOINCREMENT,";

		for (Column.ColumnAttribute column : columns) {
			if ("_id".equalsIgnoreCase(column.getName())) {
				continue;
			}
			SQL += column.getName() + " " + column.getDbType() + ",";
		}
		if (SQL.endsWith(",")) {
			// Columns name TEXT and count INTEGER give CREATE TABLE IF NOT EXISTS t(_id INTEGER
			// PRIMARY KEY AUTOINCREMENT,name TEXT,count INTEGER).
			SQL = SQL.substring(0, SQL.length() - 1);
		}
		SQL += ")";
		db.execSQL(SQL);
	}

	/**
	 * Runs at most once per table per app versionCode: if the version stored for the table is at
	 * least the current one it returns; otherwise it tries an ALTER for each mapped column and
	 * then records the current version.
	 */
	public synchronized void alterTable(Class<?> clazz, SQLiteDatabase db) {
		if (null == clazz) {
			return;
		}
		Table.TableAttribute table = ReflectionAnnotated.getTable(clazz);
		if (null == table) {
			return;
		}
		SharedPreferences sharedPreferences = this.getContext().getSharedPreferences(DATABASE_CONFIG, Context.MODE_PRIVATE);
		int oldVersion = 0;
		try {
			oldVersion = sharedPreferences.getInt(table.getName(), 0);
		} catch (Exception e) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(table.getName());
			editor.commit();
		}
		int newVersion = getVersion(this.context, 0);
		if (oldVersion >= newVersion) {
			return;
		}

		List<Column.ColumnAttribute> columns = ReflectionAnnotated.getColumns(clazz);
		if (null == columns || columns.size() == 0) {
			return;
		}
		String sql = "SELECT * FROM " + table.getName();
		Cursor c = db.rawQuery(sql, null);
		Bundle bundle = c.getExtras();
		c.close();
		// Each ALTER's failure is swallowed, so one failing column stops neither the rest nor the
		// version update below.
		for (Column.ColumnAttribute column : columns) {
			try {
				if (!bundle.containsKey(column.getName())) {
					db.execSQL("ALTER TABLE " + table.getName() + " ADD [" + column.getName() + "] " + column.getDbType());
				} else {
					db.execSQL("ALTER TABLE " + table.getName() + " ALTER COLUMN [" + column.getName() + "] " + column.getDbType());
				}
			} catch (Exception e1) {
			}
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(table.getName(), newVersion);
		editor.commit();
	}

	/**
	 * Needs the cursor already on its first row; creates one instance per row with the no-argument
	 * constructor and sets each mapped field from the column of the same name.
	 */
	private synchronized <T> List<T> fromCursor(Class<T> clazz, Cursor cursor) {
		if (null == cursor || cursor.isClosed()) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		List<Column.ColumnAttribute> columns = ReflectionAnnotated.getColumns(clazz);
		T obj;
		int Index;
		do {
			try {
				// If instantiation fails, the error is logged and that row is left out of the
				// list.
				obj = clazz.newInstance();
				for (Column.ColumnAttribute column : columns) {
					try {
						Index = cursor.getColumnIndex(column.getName());
						// A column that is absent from the result or holds SQL NULL leaves the
						// field at its default.
						if (Index == -1 || cursor.isNull(Index)) {
							continue;
						}
						if (column.getField().getType().isAssignableFrom(int.class)
								|| column.getField().getType().isAssignableFrom(Integer.class)) {
							column.getField().set(obj, cursor.getInt(Index));
						} else if (column.getField().getType().isAssignableFrom(boolean.class)
								|| column.getField().getType().isAssignableFrom(Boolean.class)) {
							try {
								column.getField().set(obj, cursor.getInt(Index) == 1 ? true : false);
							} catch (Exception ex) {
								throw ex;
							}
						} else if (column.getField().getType().isAssignableFrom(float.class)
								|| column.getField().getType().isAssignableFrom(Float.class)) {
							column.getField().set(obj, cursor.getFloat(Index));
						} else if (column.getField().getType().isAssignableFrom(long.class)
								|| column.getField().getType().isAssignableFrom(Long.class)
								|| column.getField().getType().isAssignableFrom(Number.class)) {
							// Fields typed as Number also receive a long.
							column.getField().set(obj, cursor.getLong(Index));
						} else if (column.getField().getType().isAssignableFrom(short.class)
								|| column.getField().getType().isAssignableFrom(Short.class)) {
							column.getField().set(obj, cursor.getShort(Index));
						} else if (column.getField().getType().isAssignableFrom(double.class)
								|| column.getField().getType().isAssignableFrom(Double.class)) {
							column.getField().set(obj, cursor.getDouble(Index));
						} else {
							// Any other field type gets the column's text; if the field is not a
							// String, set throws, and the catch below logs it and moves on to the
							// next column.
							column.getField().set(obj, cursor.getString(Index));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				list.add(obj);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} while (cursor.moveToNext());
		// The cursor is closed here, so callers must not reuse it.
		cursor.close();
		return list;
	}
}
