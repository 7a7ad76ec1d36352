/*
 * Captures photos and post-processes them: it creates a dated image file in the app's external
 * pictures folder, records its path, starts a camera activity that writes into that file, then
 * scales, rotates and stamps the saved image. The path is kept both in the PHOTOSHARE preferences
 * and through StoreListController, so GETPHOTO_PATH can read it back after the camera returns. The
 * static PhotoShare field is shared state: it stays null until CreateShare runs, which the
 * take-photo methods do before launching the camera. ClearTemp dereferences it directly, so
 * CreateShare must have run first.
 */
package vn.com.quademex.umer.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.welrinix.library.core.StringUtils;

public final class CameraUtils {
    /**
     * Null until CreateShare first runs; GETPHOTO_PATH tolerates null, but ClearTemp does not.
     */
    public static SharedPreferences PhotoShare;

    /**
     * Stores the capture path under PHOTO_PATH in the private PHOTOSHARE preferences, mode 0 being
     * MODE_PRIVATE.
     */
    public static void CreateShare(Activity activity, String strPath) {
        PhotoShare = activity.getSharedPreferences("PHOTOSHARE", 0);
        SharedPreferences.Editor Edit = PhotoShare.edit();
        Edit.putString("PHOTO_PATH", strPath);
        // commit writes synchronously, so the path is on disk before the camera activity is
        // started and this process may be stopped.
        Edit.commit();
    }

    /**
     * Returns the last capture path: preferences first, then the database copy; the result can be
     * null or empty when both sources fail.
     */
    public static String GETPHOTO_PATH(Activity activity) {
        String sPath = "";
        try {
            // If PhotoShare is still null, the exception is swallowed and sPath stays empty, which
            // sends control to the database fallback below.
            sPath = PhotoShare.getString("PHOTO_PATH", null);
        } catch (Exception ignored) {

        }
        if (StringUtils.IsNullOrWhiteSpace(sPath)) {
            // Rong thi Lay path tu Database
            try {
                // Database fallback for when the preference is missing, for example after the
                // process was restarted and the static field was lost.
                StoreListController storeListController = new StoreListController(activity);
                sPath = storeListController.GetCameraPhoto();
            } catch (Exception ignored) {

            }
        }
        return sPath;
    }

    /**
     * Moves a file into a NoResize folder beside it by copying and then deleting the source; on
     * any exception the original File is returned unchanged.
     */
    public static File moveFile(File fileOriginal) {
        File Result = fileOriginal;
        try {
            String destPath = fileOriginal.getParent();// D:\BKMT2015
            //D:\BKMT2015\NoResize\
            destPath = destPath + "/NoResize/";
            File fDestPath = new File(destPath);
            if (!fDestPath.exists()) {
                fDestPath.mkdirs();
            }
            // The copy keeps the original file name, so an existing file of the same name in
            // NoResize is overwritten.
            File fileProducted = new File(destPath, fileOriginal.getName());
            OutputStream out = new FileOutputStream(fileProducted); // copy
            InputStream in = new FileInputStream(fileOriginal.getPath());
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            in.close();

            out.flush();
            out.close();
            // The source is deleted only after the copy has been flushed and closed.
            fileOriginal.delete();
            Result = fileProducted;
        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return Result;
    }

    /**
     * Deletes the files directly inside sDirectory; a subfolder such as Resize that still holds
     * files survives, because File.delete does not remove non-empty directories.
     */
    public static void ClearTemp(String sDirectory) {
        File Tmp = new File(sDirectory);
        if (Tmp.isDirectory()) {
            // Nothing is deleted when sDirectory is not a directory.
            for (File file : Tmp.listFiles()) {
                file.delete();
            }
        }
        PhotoShare.edit().clear();
    }

    /**
     * Builds the target file as
     * Pictures/Images/<DateTime.today()>/IMAGE_<yyyyMMdd>_<millis><random>.over under the app's
     * external files dir.
     */
    public static File createImageFile(Activity activity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String imageFileName = "IMAGE_" + timeStamp + "_" + System.currentTimeMillis();
        // mkdir creates only one level, so each parent is created in turn, before the next child,
        // for mkdir to succeed.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        storageDir = new File(storageDir, "Images");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        storageDir = new File(storageDir, "" + DateTime.today());
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        // createTempFile inserts random digits between the prefix and the suffix and creates the
        // empty file, so two calls in the same millisecond still get distinct names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".over",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * True when the activity the intent resolves to comes from a different package than the first
     * system-only handler of that intent; false if either name is blank.
     */
    public static boolean isFakeCamera(Activity activity, Intent pictureIntent) {
        // Requires at least one system activity that can handle the intent, since get(0) is called
        // without a size check.
        String packageNameResolveInfo = activity.getPackageManager().queryIntentActivities(pictureIntent, PackageManager.MATCH_SYSTEM_ONLY).get(0).activityInfo.packageName;
        String packageName = pictureIntent.resolveActivity(activity.getPackageManager()).getPackageName();
        return !(StringUtils.IsNullOrWhiteSpace(packageName) || StringUtils.IsNullOrWhiteSpace(packageNameResolveInfo)) && !packageName.equalsIgnoreCase(packageNameResolveInfo);
    }

    /**
     * Starts the camera with the back-facing hint, or sends the user to the app's settings page
     * when the camera permission is denied; in that case no file is created.
     */
    public static void takePhoto(final Activity activity, int REQUEST_IMAGE_CAPTURE) {
        String loginName = Helper.getUser(activity).LoginName;
        int check = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        File photoFile = null;
        StoreListController storeListController = new StoreListController(activity);
        // The permission is not requested here; the settings screen is opened and the method ends
        // without a result.
        if (check == PackageManager.PERMISSION_DENIED) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } else {
            try {
                photoFile = CameraUtils.createImageFile(activity);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                // The path is saved before launch because the capture intent writes into the file
                // without returning its path; it is read back later through GETPHOTO_PATH.
                CreateShare(activity, photoFile.getAbsolutePath());
                try {
                    // A database failure is ignored; the preference copy alone is then available.
                    storeListController.UpdateCameraPhoto(photoFile.getAbsolutePath());
                } catch (Exception e) {

                }
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    boolean is_camerax = false;
                    // Rows of the Camera master list for the current employee decide which camera
                    // is used.
                    List<MasterListInfo> list = storeListController.ListMaster("Camera", Helper.getUser(activity).EmployeeId);
                    // With no rows, the intent is pinned to the first system camera app; if none
                    // exists, a dialog offers the default-apps settings and the method returns
                    // without launching.
                    if (list == null || list.size() == 0) {
                        List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(pictureIntent, PackageManager.MATCH_SYSTEM_ONLY);
                        String packageNameResolveInfo = resolveInfoList != null && resolveInfoList.size() > 0 ? resolveInfoList.get(0).activityInfo.packageName : "";
                        if (StringUtils.IsNullOrWhiteSpace(packageNameResolveInfo)) {
                            //Vui lòng bật cái ứng dụng Camera ở mặc định lên.
                            new AlertDialog.Builder(activity).setTitle("Thông báo").setMessage("Vui lòng bật ứng dụng camera mặc định trên máy (" + loginName + ")!")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            Intent intent = null;
                                            try {
                                                intent = new Intent(android.provider.Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                                                activity.startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    })
                                    .setIcon(R.drawable.ic_launcher).show();
                            return;
                        }
                        // setPackage restricts resolution to that package, so a third-party app
                        // handling the same action is not used.
                        pictureIntent.setPackage(packageNameResolveInfo);
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            // Any row named camerax, in any letter case, selects the in-app
                            // TakePicActivity; otherwise the unpinned system capture intent is
                            // kept.
                            if (list.get(i).Name.equalsIgnoreCase("camerax")) {
                                is_camerax = true;
                            }
                        }
                        if (is_camerax) {
                            pictureIntent = new Intent(activity, TakePicActivity.class);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while choosing falls through to launching whatever intent was
                    // built so far.
                    e.printStackTrace();
                }

                // The authority string has to match the FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(activity, "vn.com.quademex.umer", photoFile);
                // Facing hint for camera apps that honor it; takePhotoFont sends 1 instead of 0.
                pictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The result arrives in the caller's onActivityResult under REQUEST_IMAGE_CAPTURE.
                activity.startActivityForResult(pictureIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                Toast.makeText(activity, "File null", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as takePhoto with the front-facing hint, but with no permission check and no
     * camerax branch.
     */
    public static void takePhotoFont(final Activity activity, int REQUEST_IMAGE_CAPTURE) {
        String loginName = Helper.getUser(activity).LoginName;
        File photoFile = null;
        StoreListController storeListController = new StoreListController(activity);
        try {
            photoFile = CameraUtils.createImageFile(activity);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (photoFile != null) {
            CreateShare(activity, photoFile.getAbsolutePath());
            try {
                storeListController.UpdateCameraPhoto(photoFile.getAbsolutePath());
            } catch (Exception e) {

            }
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                List<MasterListInfo> list = storeListController.ListMaster("Camera", Helper.getUser(activity).EmployeeId);
                // When master rows exist, the unpinned system capture intent is used as is.
                if (list == null || list.size() == 0) {
                    List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(pictureIntent, PackageManager.MATCH_SYSTEM_ONLY);
                    String packageNameResolveInfo = resolveInfoList != null && resolveInfoList.size() > 0 ? resolveInfoList.get(0).activityInfo.packageName : "";
                    if (StringUtils.IsNullOrWhiteSpace(packageNameResolveInfo)) {
                        //Vui lòng bật cái ứng dụng Camera ở mặc định lên.
                        new AlertDialog.Builder(activity).setTitle("Thông báo").setMessage("Vui lòng bật ứng dụng camera mặc định trên máy (" + loginName + ")!")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        Intent intent = null;
                                        try {
                                            intent = new Intent(android.provider.Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                                            activity.startActivity(intent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                })
                                .setIcon(R.drawable.ic_launcher).show();
                        return;
                    }
                    pictureIntent.setPackage(packageNameResolveInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Uri uri = FileProvider.getUriForFile(activity, "vn.com.quademex.umer", photoFile);
            pictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(pictureIntent, REQUEST_IMAGE_CAPTURE);
        } else {
            Toast.makeText(activity, "File null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales the image so its longer side equals maxSize, applies the EXIF rotation, writes
     * Resize/RS_<name> as JPEG, and returns that path, or null on failure.
     */
    public static String Resize(File fileImage, int maxSize) {
        if (!fileImage.exists()) {
            throw new RuntimeException("File not exists");
        }

        String _return = null;
        Bitmap bm = null;
        try {
            // decodeFile returns null rather than throwing for unreadable data; that case is
            // caught by the null check further down.
            bm = BitmapFactory.decodeFile(fileImage.getPath());
        } catch (Exception | OutOfMemoryError ex) {
            try {
                // On an exception or OutOfMemoryError, decoding is retried at sample sizes 8, 6
                // and 4 in that order, each after a GC request.
                System.gc();
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // inSampleSize 8 decodes every eighth pixel per side, so a 4000x3000 image
                    // loads as 500x375.
                    opts.inSampleSize = 8;
                    opts.inJustDecodeBounds = false;
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    opts.inDither = true;
                    bm = BitmapFactory.decodeFile(fileImage.getPath(), opts);
                } catch (Exception | OutOfMemoryError e) {
                    System.gc();

                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 6;
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        bm = BitmapFactory.decodeFile(fileImage.getPath(), opts);
                    } catch (Exception | OutOfMemoryError e1) {
                        System.gc();

                        try {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = 4;
                            bm = BitmapFactory.decodeFile(fileImage.getPath(), opts);
                        } catch (Exception | OutOfMemoryError e2) {
                            // When all retries fail, this exception is caught by the outer
                            // handler, which returns null.
                            throw new RuntimeException("File not exists");
                        }
                    }
                }
            } catch (Exception ex1) {
                ex1.printStackTrace();
                return _return;
            }
        }

        File fileDestination;
        Bitmap b2;
        try {

            // A null bitmap from any decode attempt ends here and makes the method return null.
            if (bm == null) {
                throw new RuntimeException("File not exists");
            }
            String dir = fileImage.getParent();
            File fileFolderResize = new File(dir, "Resize");
            if (!fileFolderResize.exists()) {
                fileFolderResize.mkdirs();
            }
            fileDestination = new File(fileFolderResize, "RS_" + fileImage.getName());
            // get original width and height
            double width = Double.valueOf(bm.getWidth());
            Log.v("WIDTH", String.valueOf(width));

            double height = Double.valueOf(bm.getHeight());
            Log.v("height", String.valueOf(height));
            double doubMax = maxSize;
            double ratio;

            // The ratio is taken from the longer side; a square image uses height, which gives the
            // same result.
            if (width > height) {
                ratio = doubMax / width;
            } else {
                ratio = doubMax / height;
            }


            // Example: 4000x3000 with maxSize 1280 gives a ratio of 0.32 and a 1280x960 bitmap;
            // images smaller than maxSize are enlarged.
            int scaledWidth = (int) (ratio * width);
            int scaledHeight = (int) (ratio * height);
            b2 = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight,
                    true);
            // createScaledBitmap can return the same object when the size is unchanged, so bm is
            // recycled only if a new bitmap was made.
            if (bm != b2) {
                bm.recycle();
            }


            // EXIF is read from the original file, because the decoded bitmap carries no
            // orientation.
            ExifInterface ex = new ExifInterface(fileImage.getPath());
            int rotate = ex.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = exifToDegrees(rotate);
            Matrix matrix = new Matrix();
            // Orientation values other than 90, 180 and 270 map to 0 degrees, so the matrix leaves
            // those images unrotated.
            if (rotate != 0) {
                matrix.preRotate(rotation);
            }
            bm = Bitmap.createBitmap(b2, 0, 0, b2.getWidth(), b2.getHeight(), matrix, true);


            fileDestination.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return _return;
        }

        FileOutputStream ops = null;
        try {
            try {
                ops = new FileOutputStream(fileDestination);

                // Quality 100 keeps as much detail as JPEG allows after scaling.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, ops);

                ops.close();

                _return = fileDestination.getPath();

                if (_return == null) {
                    fileDestination = CameraUtils.moveFile(fileImage);
                    _return = fileDestination.getPath();
                }
                // Clears the capture folder, deleting the original photo and any other file
                // directly beside it; the Resize output sits in a subfolder and is kept.
                ClearTemp(fileImage.getParent());
            } finally {
                ops.close();
                bm.recycle();
                b2.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when any step above failed before the path was assigned.
        return _return;
    }


    /**
     * Overwrites the image at filePath with a copy that has the signal drawable centered on it and
     * a red caption in the top-left corner.
     */
    public static void SignalImageV2(Context context, String filePath, long masterRecID, long saveTime) {
        Bitmap source20 = BitmapFactory.decodeFile(filePath);
        Bitmap signal20 = BitmapFactory.decodeResource(context.getResources(), R.drawable.signal);
        int w20 = source20.getWidth();
        int h20 = source20.getHeight();
        // A same-size bitmap with the source's config is used because a bitmap decoded from a file
        // is immutable and cannot be drawn on directly.
        Bitmap result = Bitmap.createBitmap(w20, h20, source20.getConfig());
        Canvas canvas20 = new Canvas(result);


        canvas20.drawBitmap(source20, new Matrix(), null);


        // Integer centering: a 1280x960 photo and a 200x100 mark put its top-left corner at (540,
        // 430).
        canvas20.drawBitmap(signal20, (w20 - signal20.getWidth()) / 2, (h20 - signal20.getHeight()) / 2, new Paint());

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(20);
        String result_time;
        try {
            // If the time cannot be formatted, the method returns before anything is written,
            // leaving the file unchanged.
            result_time = DateTime.getTimeStringDrawImage(saveTime);

        } catch (Exception e) {
            Log.d("SignalImageV2", e.toString());
            return;
        }
        // The caption is "[id]  :time" unless StringUtils.IsNullOrWhiteSpace reports masterRecID
        // blank, in which case it is "SaveTime :time"; the baseline sits at (20, 30) with 20 px
        // text.
        if (!StringUtils.IsNullOrWhiteSpace(masterRecID)) {
            canvas20.drawText("["+ masterRecID +"]" +"  :" +result_time, 20, 30, paint);
        } else
            canvas20.drawText("SaveTime :" + result_time, 20, 30, paint);

        FileOutputStream fOut;
        try {
            // Writes back to the same path, replacing the source image.
            fOut = new FileOutputStream(filePath);
            result.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time with the given pattern; an invalid pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String format_Signal(String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date d = new Date();
        return sdf.format(d);
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; the flip orientations and unknown values
     * give 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
