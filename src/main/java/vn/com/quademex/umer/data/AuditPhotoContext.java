/*
 * Opens the shared "QuademexUmer" database at the version taken from AuditContext. It creates the
 * AuditPhotoInfo table in onCreate only, which runs just when this context is the one that creates
 * the database file. The static backup method copies that database file byte for byte to a
 * timestamped file on external storage.
 */
package vn.com.quademex.umer.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.welrinix.library.data.DataContext;

public class AuditPhotoContext extends DataContext{
	
	public AuditPhotoContext(Context context) {
		// Unlike AuditMessengerContext, no createTable call is made here, so an existing database
		// file that lacks the photo table does not get one from this constructor.
		super(context, AuditContext.getDbName(context, "QuademexUmer"), null, AuditContext.getVersion(context));
	}
	
	public static void backup(Context context){
		try {
			SimpleDateFormat dateFormart = new SimpleDateFormat("yyyyMMddHHmmss");
			Calendar c = Calendar.getInstance();
			File sd = Environment.getExternalStorageDirectory();
	        File f = new File(sd, "AuditStandard");
	        // mkdir creates only one level, so AuditStandard is made before Backup is made inside
	        // it.
	        if (!f.exists()) f.mkdir();
	        f = new File(f, "Backup");
	        if (!f.exists()) f.mkdir();
	        File data = Environment.getDataDirectory();
	        
	        // Backs up the "QuademexUmer" file this context opens.
	        String dbName= AuditContext.getDbName(context, "QuademexUmer");
	        
            // If the Backup folder is not writable, the method returns without copying anything
            // and without reporting it.
            if (f.canWrite()) {
                // The path is resolved under the data directory, in the app's own databases
                // folder, using the same name the constructor opens.
                String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + dbName;
                // The name is "p_" plus a 14-digit year-to-second timestamp, so backups taken in
                // different seconds do not overwrite each other.
                String backupDBPath = "p_" + dateFormart.format(c.getTime())+".bak";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(f, backupDBPath);
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // This copies the whole file from position 0 up to its current size in a
                    // single call.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
	        }	       
	    } catch (Exception e) {
	    	// Any failure, such as a missing external storage folder, is only printed; callers get
	    	// no signal.
	    	e.printStackTrace();
	    }
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(AuditPhotoInfo.class, db);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
