package vn.com.quademex.umer.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import vn.com.quademex.umer.entities.MessengerInfo;
import vn.com.welrinix.library.data.DataContext;

public class AuditMessengerContext extends DataContext{
	
	/**
	 * Opens the shared "QuademexUmer" database at the version from AuditContext, so it lives
	 * alongside the other contexts' tables. onCreate runs only for the context that creates the
	 * file, so the Messenger table is also created here when missing.
	 */
	public AuditMessengerContext(Context context) {
		super(context, AuditContext.getDbName(context, "QuademexUmer"), null, AuditContext.getVersion(context));
		createTable(MessengerInfo.class, getWritableDatabase());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(MessengerInfo.class, db);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
