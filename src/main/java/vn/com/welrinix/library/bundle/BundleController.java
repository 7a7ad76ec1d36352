/*
 * Stores Android Bundles in a SQLite table, keyed by string, through the DbContext base class. To
 * store a Bundle, the code writes it to a Parcel, gzips the marshalled bytes and Base64-encodes
 * them into the text BundleValue column. Reading runs those steps in reverse. A put deletes and
 * then inserts, and a version upgrade only drops the Bundles table.
 */
package vn.com.welrinix.library.bundle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import vn.com.welrinix.library.data.DbContext;

public class BundleController extends DbContext {
    public BundleController(Context ctx) {
        super(ctx, "BundleShare", 1);
    }

    @Override
    public void onDbCreate(SQLiteDatabase db) {
        createTable(BundleInfo.class, db);
    }

    @Override
    public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(BundleInfo.class, db);
    }

    public Bundle getBundle(String bundleKey) {
        BundleInfo query = new BundleInfo();
        query.setBundleKey(bundleKey);

        // The lookup is by BundleKey alone. The stored text then goes through Base64 decoding,
        // gunzip and unmarshall to rebuild the Bundle.
        BundleInfo result = getEntity(query, "BundleKey");
        return deserializeBundle(result.getBundleValue());
    }

    public void putBundle(String bundleKey, Bundle bundleValue) {
        BundleInfo info = new BundleInfo();
        info.setBundleKey(bundleKey);
        info.setBundleValue(serializeBundle(bundleValue));

        // Deleting any existing row before the insert gives put replace semantics, so each key
        // keeps at most one row.
        delete(BundleInfo.class, "BundleKey='" + escapeSql(bundleKey) + "'");
        insert(info);
    }

    public void removeKey(String bundleKey) {
        delete(BundleInfo.class, "BundleKey='" + escapeSql(bundleKey) + "'");
    }

    public void removeAll() {
        deleteAll(BundleInfo.class);
    }

    // Doubles single quotes so the key stays inside the SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private String serializeBundle(Bundle data) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(data);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(new BufferedOutputStream(stream));
            zip.write(parcel.marshall());
            // Closing the gzip stream writes its trailer and flushes the buffered stream. Without
            // this, toByteArray would return truncated data that cannot be decompressed.
            zip.close();
            return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // recycle sits in finally so the pooled Parcel is returned whether or not the write
            // succeeds.
            parcel.recycle();
        }
        return null;
    }

    private Bundle deserializeBundle(String data) {
        Parcel parcel = Parcel.obtain();
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            GZIPInputStream input = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            // Copies in 1024-byte chunks until read returns -1 at the end of the gzip stream.
            while ((count = input.read(buffer)) != -1)
                output.write(buffer, 0, count);
            input.close();

            parcel.unmarshall(output.toByteArray(), 0, output.size());
            // unmarshall leaves the position at the end of the data. Rewinding to 0 lets
            // readBundle start at the first byte.
            parcel.setDataPosition(0);
            return parcel.readBundle();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            parcel.recycle();
        }
        return null;
    }
}
