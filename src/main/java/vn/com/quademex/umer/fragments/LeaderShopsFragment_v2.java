/*
 * Shows, for one shop and frame on today's date, a list of audit questions plus a thumbnail of the
 * stored overview photo, and writes each answer back through a FrameResultsController.
 * onCreateView reads the ShopId and FrameId arguments, loads the photo and the question rows, then
 * applies the uploaded and locked states read from the controller. DataAdapter turns each row into
 * yes/no checkboxes, a comment box and photo links. Every change is saved straight away under the
 * same shop, frame, question and date keys. Camera requests go to the host activity through
 * CameraCallBack and then to CameraUtils.takePhoto.
 */
package vn.com.quademex.umer.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.umer.ListPhotoActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.FrameResultsController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.FrameResultItemsInfoV2;
import vn.com.quademex.umer.ui.CameraCallBack;
import vn.com.welrinix.library.core.Preferences;
import vn.com.welrinix.library.core.StringUtils;

public class LeaderShopsFragment_v2 extends Fragment implements
        View.OnClickListener {

    private ListView listQuestion;
    private List<FrameResultItemsInfoV2> data;
    private DataAdapter adapter;
    /**
     * Every read and write below is keyed by ShopId, FrameId or a row's ids, together with
     * Utility.TODAY().
     */
    private FrameResultsController Frame;

    private long ShopId;
    private int FrameId;
    private Preferences pref = null;
    private ImageView imgsnap;
    private CameraCallBack callBack;
    private ImageButton btnTakeOverview;
    /**
     * When this equals 1, the overview button is hidden and each row's camera link is disabled.
     */
    int isUploaded;
    /**
     * Overwritten by every getView call with that row's photo list, and only read inside the same
     * call to build the count label.
     */
    private List<AuditPhotoInfo> numberPhoto = new ArrayList<AuditPhotoInfo>();
    /**
     * Starts true and becomes false when the controller reports the shop as locked. Rows use it
     * directly as their clickable and enabled flag.
     */
    private Boolean locked = Boolean.valueOf(true);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_leader_shops_fragment_v2,
                container, false);

        // The host activity must implement CameraCallBack, or this cast throws ClassCastException;
        // getArguments() must also be non-null.
        this.callBack = ((CameraCallBack) getActivity());
        this.ShopId = getArguments().getLong("ShopId");
        this.FrameId = getArguments().getInt("FrameId");
        this.listQuestion = ((ListView) v.findViewById(R.id.listQuestionv2));
        this.imgsnap = ((ImageView) v.findViewById(R.id.imgsnapv2));

        this.btnTakeOverview = ((ImageButton) v
                .findViewById(R.id.btnTakeOverviewv2));
        this.btnTakeOverview.setOnClickListener(this);

        this.Frame = new FrameResultsController(v.getContext());
        this.pref = Preferences
                .create(getActivity(), "leadershopspanel");

        this.isUploaded = this.Frame.isUploaded(this.ShopId, Utility.TODAY());
        if (this.isUploaded == 1) {
            this.btnTakeOverview.setVisibility(View.GONE);
        }

        getPhoto();

        // Rows read the locked field when the ListView builds them during layout, so they see the
        // value set just below.
        bindItem();

        // A locked shop turns locked to false, which disables the overview button here and every
        // row's checkboxes and comment in getView.
        if (this.Frame.isLocked(this.ShopId, Utility.TODAY())) {
            this.locked = Boolean.valueOf(false);
            this.btnTakeOverview.setEnabled(false);
        }

        return v;
    }

    private void bindItem() {
        // The list can be null; the adapter then reports zero rows instead of failing.
        this.data = this.Frame.getFrameQuestionsV2(this.ShopId, Utility.TODAY(), FrameId);
        // The DataAdapter constructor already attaches itself to listQuestion, so the setAdapter
        // call that follows repeats that step.
        this.adapter = new DataAdapter(getActivity(), this.listQuestion,
                this.data);
        this.listQuestion.setAdapter(this.adapter);
    }

    /**
     * Stored photos are encrypted on disk. The file is read, decrypted with the fixed key, decoded
     * and shown as a thumbnail. With no stored photo, the view keeps no image and no click
     * handler.
     */
    private void getPhoto() {
        final AuditPhotoInfo photo = this.Frame.getPhoto(this.FrameId,
                this.ShopId, Utility.TODAY());
        if (photo != null) {
            try {
                byte[] encryptedBytes = Utility.readFile(new File(
                        photo.ImagePath));
                byte[] imageBytes = Utility.Decrypt(encryptedBytes,
                        "YOUR_IMAGE_KEY16");
                Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length);
                // Scales to a fixed height of 256 and keeps the aspect ratio. For example, a
                // 1024x768 image gives 256*1024/768 = 341 in integer math; multiplying first keeps
                // that precision.
                int targetHeight = 256;
                int targetWidth = targetHeight * image.getWidth()
                        / image.getHeight();
                Bitmap scaled = Bitmap.createScaledBitmap(image, targetWidth,
                        targetHeight, false);
                this.imgsnap.setImageBitmap(scaled);

                // On each tap the file is read and decrypted again, instead of reusing the scaled
                // thumbnail, so the viewer gets the full-size image.
                this.imgsnap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte[] encryptedBytes = null;
                        byte[] imageBytes = null;
                        try {
                            encryptedBytes = Utility.readFile(new File(
                                    photo.ImagePath));
                            imageBytes = Utility.Decrypt(encryptedBytes,
                                    "YOUR_IMAGE_KEY16");
                        } catch (Exception localException) {
                            localException.printStackTrace();
                            return;
                        }
                        // Write a decrypted copy in app-private storage; the viewer reads it through the FileProvider
                        File sd = new File(
                                getActivity().getFilesDir(),
                                "Unime");
                        if (!sd.exists()) {
                            sd.mkdir();
                        }
                        // Uses a fixed file name, so each tap overwrites the previous decrypted
                        // copy.
                        File photo = new File(sd, "view.jpg");
                        if (!sd.exists()) {
                            sd.delete();
                        }

                        String mImageName = photo.getPath();
                        try {
                            BufferedOutputStream fOut = null;
                            try {
                                fOut = new BufferedOutputStream(
                                        new FileOutputStream(mImageName));

                                // Write errors are only printed, and the viewer is still launched
                                // with whatever file is at that path.
                                try {
                                    fOut.write(imageBytes);
                                    fOut.flush();
                                    fOut.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } catch (Throwable localThrowable) {
                            throw localThrowable;
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // FileProvider.getUriForFile throws IllegalArgumentException unless the
                        // authority and this files-dir path are declared for the provider.
                        Uri uri = FileProvider.getUriForFile(getActivity(), "vn.com.quademex.umer", new File(mImageName));
                        intent.setDataAndType(uri, "image/png");
                        // Without this read grant, the receiving app could not open the content
                        // URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                });
            } catch (IOException exIO) {
                // A failed decode leaves image null, so its getWidth call throws; the general
                // catch below prints that and leaves the thumbnail empty.
                exIO.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live row if it is on screen, or else a freshly built, detached row. For example,
     * with first visible position 5 and 4 children, the last is 8; pos 7 maps to child 2, and pos
     * 10 is built new.
     */
    public View getViewByPosition(int pos, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if ((pos < firstListItemPosition) || (pos > lastListItemPosition))
            return listView.getAdapter().getView(pos, null, listView);
        int childIndex = pos - firstListItemPosition;
        return listView.getChildAt(childIndex);
    }

    @Override
    public void onClick(View v) {
        // The host is told question 0 and the value 1 before startCamera runs, so it already holds
        // them when the camera launches.
        final int id = v.getId();
        if (id == R.id.btnTakeOverviewv2) {
            this.callBack.sendQuestionId(0, 1);
            startCamera();
        }
    }

    /**
     * Works as a free-space gate and a unique name generator. Under 1024 free bytes, it shows a
     * non-cancelable alert that storage is full and returns null.
     */
    private File newPhoto() {
        File sysDir = Utility.getSystemFile();
        long sysFreespace = sysDir.getFreeSpace();
        if (sysFreespace < 1024L) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(R.string.lbl_alert);
            alertDialog.setIcon(R.drawable.ic_launcher);
            alertDialog.setCancelable(false);
            alertDialog
                    .setMessage("Dung lượng chứa đã hết, vui lòng kiểm tra dung lượng chứa thẻ nhớ hoặc dung lượng chứa của máy.");
            alertDialog.setButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            return;
                        }
                    });
            alertDialog.show();
            return null;
        }
        // Names follow IMAGE_<yyyyMMdd>_<millis>.frame. On a clash the loop inserts a rising
        // counter after the date (IMAGE_<yyyyMMdd>1_..., then 2, and so on) and reads the clock
        // again each time.
        String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File photo = new File(sysDir, "IMAGE_" + timeStamp + "_"

                + System.currentTimeMillis() + ".frame");

        int i = 0;
        while (photo.exists()) {
            photo = new File(sysDir, "IMAGE_" + timeStamp + (++i) + "_"

                    + System.currentTimeMillis() + ".frame");
        }
        return photo;
    }

    /**
     * Only the null check on newPhoto's result decides whether the camera opens, so a full disk
     * stops the capture before CameraUtils is called.
     */
    public synchronized void startCamera() {
        File photo = newPhoto();
        if (photo == null) {
            return;
        }

        CameraUtils.takePhoto(getActivity(), this.FrameId);
    }

    /**
     * Binds each FrameResultItemsInfoV2 to a row and keeps the item object in sync with what is
     * saved through the controller. A null list behaves as empty.
     */
    private class DataAdapter extends BaseAdapter implements
            View.OnClickListener {
        private final List<FrameResultItemsInfoV2> data;
        private final Context context;
        private final ListView listView;

        /**
         * Uses the row's _id as its stable id; with no data it returns 0.
         */
        public long getItemId(int position) {
            if (this.data == null) {
                return 0L;
            }
            return this.data.get(position)._id;
        }

        public Object getItem(int position) {
            if (this.data == null) {
                return null;
            }
            return this.data.get(position);
        }

        public int getCount() {
            if (this.data == null) {
                return 0;
            }
            return this.data.size();
        }

        public DataAdapter(Context context, ListView listView,
                           List<FrameResultItemsInfoV2> data) {
            this.data = data;
            this.context = context;
            this.listView = listView;
            this.listView.setAdapter(this);
        }

        /**
         * Inflates a new row on every call and ignores convertView, so each row gets fresh
         * listeners tied only to its own info. It also queries that question's photos every time.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final FrameResultItemsInfoV2 info = (FrameResultItemsInfoV2) getItem(position);
            View rowView = LayoutInflater.from(getActivity()
                    .getApplicationContext()).inflate(
                    R.layout.activity_leadershopsitems_v2, parent, false);
            LeaderShopsFragment_v2.this.numberPhoto = LeaderShopsFragment_v2.this.Frame
                    .getPhotoV2(info.FrameId, info.ShopId,
                            Utility.TODAY(), info.QuestionId);
            TextView lbRequestName = (TextView) rowView
                    .findViewById(R.id.lbRequestNamev2);
            TextView txtCamera = (TextView) rowView
                    .findViewById(R.id.txt_camera);
            TextView txtListPhoto = (TextView) rowView.findViewById(R.id.txt_listPhoto);
            final EditText txtComment = (EditText) rowView.findViewById(R.id.txtComment2);
            final CheckBox cb_ischeckedTrue = (CheckBox) rowView.findViewById(R.id.ischeckedTrue);
            final CheckBox cb_ischeckedFalse = (CheckBox) rowView.findViewById(R.id.ischeckedFalse);
            final LinearLayout ln_camera = (LinearLayout) rowView.findViewById(R.id.ln_camera);

            if (numberPhoto != null && numberPhoto.size() > 0) {
                // A count of 3, for example, shows "Danh sách (3 ảnh)"; with no photos the label
                // has no count.
                txtListPhoto.setText("Danh sách (" + numberPhoto.size() + " ảnh)");

            } else {
                txtListPhoto.setText("Danh sách");

            }
            final int FrameId = info.FrameId;
            // IsChecked is stored as text: blank means not yet answered. Otherwise
            // Boolean.parseBoolean treats anything except "true" (any case) as a no answer.
            if (StringUtils.IsNullOrWhiteSpace(info.IsChecked)) {
                cb_ischeckedFalse.setChecked(false);
                cb_ischeckedTrue.setChecked(false);
                ln_camera.setVisibility(View.GONE);
            } else {

                if(!Boolean.parseBoolean(info.IsChecked))
                {
                    // Ref_Code must not be null, because equals is called on it for every row at
                    // the "T" check below. Only "RI" rows offer the camera after a no answer.
                    if(info.Ref_Code.equals("RI"))
                    {
                        ln_camera.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ln_camera.setVisibility(View.GONE);
                    }
                    cb_ischeckedFalse.setChecked(true);
                    // These clickable settings are overwritten at the end of getView by the locked
                    // flag.
                    cb_ischeckedTrue.setClickable(false);
                }
                else
                {
                    cb_ischeckedTrue.setChecked(true);
                    cb_ischeckedFalse.setClickable(false);
                    ln_camera.setVisibility(View.GONE);
                }
            }

            // "T" rows keep only the question label, comment and photo list; both answer boxes and
            // the camera section are hidden.
            if (info.Ref_Code.equals("T")) {
                ln_camera.setVisibility(View.GONE);
                cb_ischeckedTrue.setVisibility(View.GONE);
                cb_ischeckedFalse.setVisibility(View.GONE);
            }

            // The tags carry the position so the adapter's single onClick can find which row was
            // tapped.
            txtCamera.setTag(new FocusItem(position, info));
            txtComment.setTag(new FocusItem(position, info));
            txtListPhoto.setTag(new FocusItem(position,info));

            txtCamera.setOnClickListener(this);
            txtListPhoto.setOnClickListener(this);
            lbRequestName.setText(info.QuestionName);
            // Null and empty comments both clear the box, so a recycled or prefilled value never
            // shows through.
            if ((info.Comment != null) && (!info.Comment.equals(""))) {
                txtComment.setText(info.Comment);
            } else {
                txtComment.setText("");
            }

            // The listeners are attached after the initial setChecked calls, so binding a row does
            // not trigger a save.
            cb_ischeckedTrue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Only checking reacts. Checking one box unchecks the other; that box's
                    // listener then fires with false and does nothing, so one answer is saved per
                    // tap.
                    if(isChecked) {
                        cb_ischeckedFalse.setClickable(true);
                        cb_ischeckedTrue.setClickable(false);
                        cb_ischeckedFalse.setChecked(false);

                        info.IsChecked = String.valueOf(true);

                        LeaderShopsFragment_v2.this.Frame.UpdateFrameIsChekedV2(FrameId, info.ShopId, info.QuestionId,
                                Utility.TODAY(), String.valueOf(true));

                        // A yes answer hides the camera section for "RI" rows; a no answer shows
                        // it again.
                        if(info.Ref_Code.equals("RI"))
                        {
                            ln_camera.setVisibility(View.GONE);
                        }

                    }
                }
            });

            cb_ischeckedFalse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked) {
                        cb_ischeckedTrue.setClickable(true);
                        cb_ischeckedFalse.setClickable(false);
                        cb_ischeckedTrue.setChecked(false);

                        info.IsChecked = String.valueOf(false);

                        LeaderShopsFragment_v2.this.Frame.UpdateFrameIsChekedV2(FrameId, info.ShopId, info.QuestionId,
                                Utility.TODAY(), String.valueOf(false));

                        if(info.Ref_Code.equals("RI"))
                        {
                            ln_camera.setVisibility(View.VISIBLE);
                        }

                    }

                }
            });

            // The watcher is added after setText, so filling the box does not schedule a save.
            txtComment.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(final Editable s) {
                    // Save the comment after a short delay
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            info.Comment = s.toString();
                            LeaderShopsFragment_v2.this.Frame.UpdateFrameCommentV2(FrameId, info.ShopId, info.QuestionId,
                                    Utility.TODAY(), s.toString());
                        }
                    }, 2000L);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            // Once the day's results are uploaded, the camera link is disabled while checkboxes
            // and comments follow the locked flag.
            if (LeaderShopsFragment_v2.this.isUploaded == 1) {

                txtCamera.setEnabled(false);
            }

            cb_ischeckedFalse.setClickable(locked.booleanValue());
            cb_ischeckedTrue.setClickable(locked.booleanValue());
            txtComment.setEnabled(locked.booleanValue());
            // The disabled background marks the comment box as read-only when the shop is locked.
            if(!locked.booleanValue()){
                txtComment.setBackgroundResource(R.drawable.disable_bg);
            }
            return rowView;
        }

        /**
         * The camera and photo-list links share this handler and tell them apart by view id. The
         * row is looked up in data by the tagged position, not by the tagged item.
         */
        public void onClick(View v) {
            LeaderShopsFragment_v2.DataAdapter.FocusItem focus = null;
            FocusItem focusList = null;
            if (v.getId() == R.id.txt_camera) {
                focus = (FocusItem) v.getTag();
            }

            if(v.getId() == R.id.txt_listPhoto) {
                focusList = (FocusItem) v.getTag();
            }
            final int id = v.getId();
            if (id == R.id.txt_camera) {

                // The camera is opened only for "RI" rows. The host is told the question id and
                // the value 2 before startCamera runs.
                if (this.data.get(focus.Position).Ref_Code.equals("RI")) {
                    LeaderShopsFragment_v2.this.callBack.sendQuestionId(this.data
                            .get(focus.Position).QuestionId, 2);

                    startCamera();
                }
            }
            else if (id == R.id.txt_listPhoto) {
                if (this.data.get(focusList.Position).Ref_Code.equals("RI")) {
                    // The ids are passed as strings, so ListPhotoActivity must read them with
                    // getStringExtra under these three keys.
                    String questionId = String.valueOf(this.data.get(focusList.Position).QuestionId);
                    String frameId = String.valueOf(this.data.get(focusList.Position).FrameId);
                    String shopId = String.valueOf(this.data.get(focusList.Position).ShopId);
                    Intent intent = new Intent(getActivity(), ListPhotoActivity.class);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("frameId", frameId);
                    startActivity(intent);
                }
            }
        }

        /**
         * Pairs a row position with its item; views carry it as their tag so click handlers can
         * find their row.
         */
        public class FocusItem {
            public int Position;
            public final FrameResultItemsInfoV2 Item;

            public FocusItem(int position,
                             FrameResultItemsInfoV2 info) {
                this.Position = position;
                this.Item = info;
            }
        }
    }
}
