/*
 * Stamps caption text onto photos and saves them, and also offers MediaStore and file-copy
 * helpers. Each stamping method decodes the source file into a Bitmap (after Utility.Decrypt in
 * saveImage and SaveImage), copies it into a mutable bitmap, draws every caption twice at the same
 * spot, first with a white stroke paint and then with a red anti-aliased fill, and compresses the
 * result to JPEG. saveImage then overwrites its output with an encrypted copy, while SaveImage2021
 * also hands the stamped bitmap to saveImageMediaStore. On Android Q and later that method reuses
 * a MediaStore row found by getExistingImageUriOrNullQ or inserts a new one. copyFileOrDirectory
 * recurses through directories and passes each file to copyFile.
 */
package vn.com.quademex.umer.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Objects;

public class ImageSaver {
    /**
     * Decrypts storageImage, draws word once at (50, 100) in 30-px text, and writes the result to
     * destPath encrypted with the same key string. Every exception is caught and only printed, so
     * the caller sees no error.
     */
    public static void saveImage(String storageImage, String destPath, String word) {
        // Fill paint: dark red text with a white shadow of radius 1 shifted 2 px downward, drawn
        // over the outline below.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#b30000"));
        paint.setTextSize(30);
        paint.setShadowLayer(1f, 0f, 2f, Color.WHITE);

        // Outline paint: a 3-px white stroke at the same text size, so the red fill drawn on top
        // ends up with a white border.
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(3);
        paint2.setColor(Color.WHITE);
        paint2.setTextSize(30);

        byte[] bytes = null;
        try {
            bytes = Utility.readFile(new File(storageImage));
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes1;
        try {
            File f = new File(destPath);
            // An existing destination is deleted and recreated empty before anything is written; a
            // missing one is created later by the FileOutputStream.
            if (f.exists()) {
                f.delete();
                f.createNewFile();
            }

            bytes1 = Utility.Decrypt(bytes, "YOUR_IMAGE_KEY16");
            // decodeByteArray returns null when the bytes are not a decodable image, and the next
            // line then throws, which the catch-all absorbs.
            Bitmap b = BitmapFactory.decodeByteArray(bytes1, 0, bytes1.length);
            Bitmap.Config bitmapConfig = b.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are immutable,
            // so we need to convert it to mutable one
            b = b.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(b);
            // Stroke is drawn before fill so the red glyphs cover the inner half of the outline; y
            // = 100 is the text baseline, not its top.
            canvas.drawText(word, 50, 100, paint2);//stroke
            canvas.drawText(word, 50, 100, paint); //fill

            FileOutputStream outStream = new FileOutputStream(destPath);
            // Quality 100 keeps JPEG loss as small as possible before the file is read back for
            // encryption.
            b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

            // Reads back the JPEG just written and replaces the file's contents with its encrypted
            // form, so destPath ends up holding encrypted bytes rather than a viewable JPEG.
            byte[] a = Utility.readFile(new File(destPath));
            File file = new File(destPath);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] crypt = Utility.Encrypt(a, "YOUR_IMAGE_KEY16");
            bos.write(crypt);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the DATA column, a file-system path, from the first row the content resolver gives
     * for uri. The cursor is closed in finally whether the lookup returns or throws.
     */
    public static String getRealPathFromURI(final Context context, final Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the display name of the MediaStore item at srcUri. The update is issued only on Android
     * R and later, so on older releases the call changes nothing.
     */
    public static void rename(Uri srcUri, String displayName, Context ctx) {
        final ContentValues values;
        values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            ctx.getContentResolver().update(srcUri, values, null);
    }

    /**
     * Looks up the first external-storage image matching selection and returns its content URI
     * built from _ID. It returns null when the query gives no cursor or no rows. The projection
     * must contain _ID, DISPLAY_NAME, RELATIVE_PATH and DATE_MODIFIED, because each is read with
     * getColumnIndexOrThrow and a missing one throws IllegalArgumentException.
     */
    public static Uri getExistingImageUriOrNullQ(final Context context, final String[] projection, final String selection) {
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                final String fileContentUri = cursor.getString(0); // probably not needed
                final long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                final String fileDisplayName =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                final String relativePath =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH));
                final long timestamp =
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                // The cursor is closed on both the found and the not-found paths before returning.
                cursor.close();
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Writes bitmap as a quality-100 JPEG named filename into
     * Pictures/Unime/<regionID>/<branchCode>/. On Android Q and later it goes through MediaStore;
     * on older releases it is a plain file. An IOException from creating, opening or closing
     * propagates to the caller.
     */
    public static void saveImageMediaStore(final Bitmap bitmap, final String filename, final Context context, int regionID, String branchCode) throws IOException {

        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.RELATIVE_PATH,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        // single quotes are doubled so the values stay inside their SQL string literals
        final String selection = MediaStore.Images.Media.RELATIVE_PATH
                + "='" + Environment.DIRECTORY_PICTURES + File.separator + "Unime" + File.separator + regionID + File.separator + String.valueOf(branchCode).replace("'", "''") + File.separator + "'"
                + " AND " + MediaStore.Images.Media.DISPLAY_NAME + "='" + String.valueOf(filename).replace("'", "''") + "'";
        // With regionID 3, branchCode B01 and filename a.jpg the selection reads
        // relative_path='Pictures/Unime/3/B01/' AND _display_name='a.jpg', matching the values put
        // into contentValues below because File.separator is '/' on Android.
        OutputStream out = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentResolver resolver = context.getContentResolver();
            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            // Must stay identical to the path in selection, trailing slash included, or later
            // saves will not find the row inserted here and will insert another one.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Unime/" + regionID + "/" + branchCode + "/");
            // getExistingImageUriOrNullQ return null for the first image file exist check.
            // Otherwise, will always return existing image uri.
            Uri uri = getExistingImageUriOrNullQ(context, projection, selection);
            // With no matching row a new one is inserted; otherwise the existing row is reused, so
            // saving the same name again writes to that image instead of adding a duplicate.
            if (uri == null) {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            // requireNonNull turns a failed insert, which yields a null URI, into a
            // NullPointerException.
            out = resolver.openOutputStream(Objects.requireNonNull(uri));
        } else {
            // Before Q the same relative path is built under the public Pictures directory, and
            // the parent folders and the file are created if missing; the FileOutputStream then
            // truncates any earlier content.
            final String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
                    toString() + "/Unime/" + regionID + "/" + branchCode + "/";
            final File file = new File(imagesDir, filename);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
        }
        // finally write bitmap to the output stream that we opened
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Closing the stream completes the write to the MediaStore item or the file.
        Objects.requireNonNull(out).close();
    }

    /**
     * Stamps four caption lines onto the unencrypted image at storageImage and writes it as a
     * quality-90 JPEG to storageFolder + fileName. Only when that compression succeeds does it
     * also publish the stamped bitmap through saveImageMediaStore. Unlike saveImage, exceptions
     * propagate to the caller.
     */
    public static void SaveImage2021(final Context context, final String storageImage, final String storageFolder, final String fileName, final String orgRegion, final String branch, final String powerManlg, final String word, int regionID, String branchCode) throws Exception {
        // Text size 20 with stroke width 4 gives a thicker outline relative to the glyphs than
        // saveImage's 30 and 3.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#b30000"));
        paint.setTextSize(20);
        paint.setShadowLayer(1f, 0f, 2f, Color.WHITE);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(4);
        paint2.setColor(Color.WHITE);
        paint2.setTextSize(20);

        // Creates storageFolder and an empty fileName inside it if missing. The later write uses
        // plain string concatenation, so storageFolder needs a trailing separator to name this
        // same file.
        File file = new File(storageFolder, fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }

        // Unlike SaveImage, there is no decryption here. The source bytes must already be an image
        // BitmapFactory can decode, or b is null and getConfig throws.
        byte[] bytes = Utility.readFile(new File(storageImage));
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Bitmap.Config bitmapConfig = b.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are immutable,
        // so we need to convert it to mutable one
        b = b.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(b);
        // Lines sit 25 px apart at baselines 20, 45, 70 and 95. All outlines are drawn first, so
        // no line's fill is covered by the next line's stroke.
        canvas.drawText(orgRegion, 10, 20, paint2);//stroke
        canvas.drawText(branch, 10, 45, paint2);//stroke
        canvas.drawText(powerManlg, 10, 70, paint2);//stroke
        canvas.drawText(word, 10, 95, paint2);//stroke
        canvas.drawText(orgRegion, 10, 20, paint); //fill
        canvas.drawText(branch, 10, 45, paint); //fill
        canvas.drawText(powerManlg, 10, 70, paint); //fill
        canvas.drawText(word, 10, 95, paint); //fill

        FileOutputStream outStream = new FileOutputStream(storageFolder + fileName);
        // The MediaStore copy is made from the same bitmap at quality 100, not from the quality-90
        // file just written.
        if (b.compress(Bitmap.CompressFormat.JPEG, 90, outStream)) {
            saveImageMediaStore(b, fileName, context, regionID, branchCode);
        }

    }
    /**
     * Same stamping as SaveImage2021, but the source first passes through Utility.Decrypt and the
     * baselines are 55, 85, 130 and 155. There is no MediaStore step, and the result is written
     * unencrypted to storageFolder + fileName.
     */
    public static void SaveImage(String storageImage, String storageFolder, String fileName, String orgRegion, String branch, String powerManlg, String word) throws Exception {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#b30000"));
        paint.setTextSize(20);
        paint.setShadowLayer(1f, 0f, 2f, Color.WHITE);

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(4);
        paint2.setColor(Color.WHITE);
        paint2.setTextSize(20);

        byte[] bytes1;
        File file = new File(storageFolder, fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }

        byte[] bytes = Utility.readFile(new File(storageImage));
        bytes1 = Utility.Decrypt(bytes, "YOUR_IMAGE_KEY16");
        Bitmap b = BitmapFactory.decodeByteArray(bytes1, 0, bytes1.length);
        Bitmap.Config bitmapConfig = b.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are immutable,
        // so we need to convert it to mutable one
        b = b.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(b);
        canvas.drawText(orgRegion, 10, 55, paint2);//stroke
        canvas.drawText(branch, 10, 85, paint2);//stroke
        canvas.drawText(powerManlg, 10, 130, paint2);//stroke
        canvas.drawText(word, 10, 155, paint2);//stroke
        canvas.drawText(orgRegion, 10, 55, paint); //fill
        canvas.drawText(branch, 10, 85, paint); //fill
        canvas.drawText(powerManlg, 10, 130, paint); //fill
        canvas.drawText(word, 10, 155, paint); //fill

        FileOutputStream outStream = new FileOutputStream(storageFolder + fileName);
        b.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
    }

    /**
     * Copies srcDir to dstDir/fileName. A directory's files and folders are copied into it under
     * their own names, recursively. Failures, including an unreadable directory where list()
     * returns null, are only printed.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir, String fileName) {
        try {
            File src = new File(srcDir);
            // For a directory, dst becomes the new parent and each child is copied as dst/<child
            // name>. For example, src /a holding x.txt with dstDir /b and fileName c ends up at
            // /b/c/x.txt.
            File dst = new File(dstDir, fileName);

            if (src.isDirectory()) {

                String files[] = src.list();
                // An empty directory has no children, so nothing is created for it under dstDir.
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());

                    copyFileOrDirectory(src1, dst.getPath(), files[i]);
                }
            } else {
                copyFile(src, dst, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies sourceFile's bytes into destFile, first creating its parent directories and the file
     * itself if missing. Opening the FileOutputStream truncates destFile, so an existing target is
     * overwritten. Both channels are closed in finally even when the transfer throws.
     */
    public static void copyFile(File sourceFile, File destFile, String fileName) throws IOException {

        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Copies source.size() bytes into the destination starting at position 0; a
            // zero-length source leaves an empty file.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

}
