/*
 * Shows the SKU rows of one shop frame for an audit and lets the user enter facing and quantity
 * values through an on-screen KeyboardView, or a yes/no choice for rows with MarketId 90.
 * onCreateView reads the shop, the frame and the input flag from the fragment arguments, then
 * Bind_Data loads the rows into lstas and installs a ProductListAdapter. When an input loses
 * focus, the adapter validates it, writes it back into the matching lstas entry and passes that
 * entry to startUpdate. startUpdate appends it to the static UPDATECACHE and makes sure a worker
 * thread running UpdateRunnable is draining the queue into AuditController. The header views open
 * the camera or the photo list, and onResume refreshes the photo count.
 */
package vn.com.quademex.umer.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.quademex.umer.PhotoListActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Functions;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.entities.AuditSKUInfo;
import vn.com.quademex.umer.entities.AuditSKUResult;
import vn.com.quademex.umer.entities.HelperInfo;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.entities.ProductMoreInfo;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.ShopFrameInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.fragments.ui.ViewProductMoreDialog;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.StringUtils;

public class AuditSkuFragment extends YFragment {
    /**
     * Read from the arguments with a default of true; when false the custom keyboard is hidden,
     * the inputs are disabled and UpdateRunnable returns without saving anything.
     */
    private Boolean STATUS_INPUT;
    private StoreListInfo SHOP;
    private ShopFrameInfo SHOPFRAME;
    private ListView lvAnswer;
    /**
     * Rows loaded by Bind_Data; the adapter reads it, and the focus and radio handlers change its
     * entries in place by the position stored in each FocusItem.
     */
    private List<AuditSKUResult> lstas;
    private TextView txtCountPhoto;
    private LinearLayout layout_photos;
    /**
     * Copied from the logged-in user and left at 0 when there is none; the values 3 and 2 switch
     * on the prefill in Bind_Data and the quantity override in getView.
     */
    private int EmployeeId;
    private ImageView imgFrame;
    /**
     * Its tag string ("1" or "0") is passed to GetProductByFrameByPromotion as the list filter, so
     * Bind_Data needs the tag to be non-null.
     */
    private TextView imgCheck;
    private ViewProductMoreDialog viewProductMoreDialog;

    private ProgressDialog dialog;
    private AuditController acontroller;
    private PhotoController apcontroller;
    private StoreListController slcontroller;
    private ProductListAdapter adapter;
    /**
     * Reloaded by every Bind_Data call and scanned by getPSByPromotionId to decide whether a row
     * shows its target text.
     */
    private List<PromotionStoreInfo> listPromotionStore;
    /**
     * Multiplier from getTargetFrame for this frame; when non-null it caps quantity input at
     * QuantityTarget * Target.
     */
    private Integer Target;
    private ImageLoader loader;
    /**
     * Static, so one queue is shared by every instance: startUpdate adds rows on the UI thread and
     * UpdateRunnable removes them on the worker thread, which is why the list is synchronized.
     */
    public static List<AuditSKUInfo> UPDATECACHE = Collections.synchronizedList(new ArrayList<AuditSKUInfo>());
    /**
     * The current worker; startUpdate creates a new one only when there is none or the old one has
     * terminated.
     */
    private Thread thread;
    /**
     * Quantity upper bound used by onFocusChange; it starts at 1000 and keeps the last value
     * computed for any row, so it stays at 1000 only while Target is null.
     */
    private int MaxValue = 1000;

    /**
     * Creates the image loader on first use with two drawable resources and reuses it after that.
     */
    public ImageLoader getLoader() {
        if (loader == null) {
            loader = new ImageLoader(getActivity(), R.drawable.ic_launcher, R.drawable.ic_snapcamera);
        }
        return loader;

    }


    /**
     * Static, so it is shared by all instances and each onCreateView points it at its own layout's
     * KeyboardView.
     */
    private static KeyboardView mKeyboardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auditsku, null);
        // SHOP and SHOPFRAME are used later without null checks, so the caller must put both into
        // the arguments.
        STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT", true);
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        SHOPFRAME = (ShopFrameInfo) getArguments().getSerializable("SHOPFRAME");

        viewProductMoreDialog = new ViewProductMoreDialog(getActivity());

        lvAnswer = (ListView) v.findViewById(R.id.lvAnswer);
        acontroller = new AuditController(getActivity());
        apcontroller = new PhotoController(getActivity());
        slcontroller = new StoreListController(getActivity());

        txtCountPhoto = (TextView) v.findViewById(R.id.txtCountPhoto);

        layout_photos = (LinearLayout) v.findViewById(R.id.layout_photos);
        // Opens the photo list for the same shop, frame and input flag that this fragment
        // received.
        txtCountPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhotoListActivity.class);
                intent.putExtra("SHOP", SHOP);
                intent.putExtra("SHOPFRAME", SHOPFRAME);
                intent.putExtra("STATUS_INPUT", STATUS_INPUT);
                startActivity(intent);
            }
        });
        layout_photos.setVisibility(View.VISIBLE);

        imgFrame = (ImageView) v.findViewById(R.id.imgFrame);
        imgCheck = (TextView) v.findViewById(R.id.imgCheck);
        layout_photos = (LinearLayout) v.findViewById(R.id.layout_photos);

        // In read-only mode the camera and filter toggles stop responding.
        imgFrame.setEnabled(STATUS_INPUT);
        imgCheck.setEnabled(STATUS_INPUT);
        imgFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCamera(SHOPFRAME.FrameId);
            }
        });

        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the filter tag between "1" and "0" and changes the label with it, then
                // reloads the list; a tag with any other value keeps its label but the list is
                // still reloaded.
                if (view.getTag().toString().equals("1")) {
                    ((TextView) view).setText("KPI chưa nhập");
                    view.setTag("0");
                } else if (view.getTag().toString().equals("0")) {
                    ((TextView) view).setText("Danh sách KPI");
                    view.setTag("1");
                }
                Bind_Data();
            }
        });
        // Looked up once per view creation, so a change to the frame target is seen only when the
        // view is rebuilt.
        Target = slcontroller.getTargetFrame(SHOPFRAME.FrameId);

        // The keys come from R.xml.symbols, and their codes must match the constants that onKey
        // compares against.
        Keyboard mKeyboard = new Keyboard(getActivity(), R.xml.symbols);
        mKeyboardView = (KeyboardView) v.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);


        if (!STATUS_INPUT) {
            mKeyboardView.setVisibility(View.GONE);
        } else {
            mKeyboardView.setVisibility(View.VISIBLE);
        }


        // Thêm hàm báo đang tải dữ liệu

        JSONLogin emp = Helper.getUser(getActivity());
        // With no logged-in user EmployeeId stays 0, and neither prefill path runs.
        if (emp != null) {
            EmployeeId = emp.EmployeeId;
        }
        // The progress dialog must exist before Bind_Data runs, because the EmployeeId 3 path
        // shows it in onPreExecute.
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage("Đang chép dữ liệu...");
        Bind_Data();


        return v;
    }

    /**
     * Synchronized on the fragment, so two taps cannot enter CameraUtils.takePhoto at the same
     * moment.
     */
    public synchronized void startCamera(int frameId) {
        CameraUtils.takePhoto(getActivity(), frameId);
    }

    @Override
    public void onResume() {
        // Counts today's photos for this shop, promotion, promotion number and frame; it runs on
        // every resume so the count is updated after returning from the camera or the photo list.
        List listPhoto = apcontroller.getPhotoByPromotionByFrame(SHOP.ShopId, DateTime.today(), SHOPFRAME.PromotionId, SHOPFRAME.NumOfPromotion, SHOPFRAME.FrameId);
        if (listPhoto != null && listPhoto.size() > 0) {
            txtCountPhoto.setText("Số lượng hình: " + listPhoto.size());
        } else {
            txtCountPhoto.setText("Số lượng hình: 0");
        }
        super.onResume();
    }

    /**
     * Every call reloads both lstas and listPromotionStore and replaces the adapter, so edits not
     * yet saved through setInput are lost on a toggle.
     */
    protected void Bind_Data() {

        String str = imgCheck.getTag().toString();

        lstas = acontroller.GetProductByFrameByPromotion(SHOPFRAME.AuditId, SHOPFRAME.PromotionId, SHOPFRAME.FrameId,
                SHOP.ShopFormatId, SHOP.SupplierId, str);

        listPromotionStore = acontroller.getPromotionStore(SHOP.ShopId);
        // For EmployeeId 3, each row whose Facing or Quantity is null gets its target, or 0 when
        // the target is blank, and then every row is saved. For example, Facing null with
        // FacingTarget 4.0 becomes 4.0. These saves call setInput directly on the AsyncTask thread
        // rather than going through UPDATECACHE, and the adapter is created only afterwards.
        if (EmployeeId == 3) {
            // Fill empty inputs with their targets and save them in the background
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shown on the UI thread before the background work starts; the dialog is not
                    // cancelable, so the list cannot be used until onPostExecute.
                    dialog.show();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    if (lstas != null && lstas.size() != 0) {
                        for (AuditSKUResult i : lstas) {
                            if (i.Facing == null) {
                                i.Facing = StringUtils.IsNullOrWhiteSpace(i.FacingTarget) ? 0 : i.FacingTarget;
                            }
                            if (i.Quantity == null) {
                                i.Quantity = StringUtils.IsNullOrWhiteSpace(i.QuantityTarget) ? 0 : i.QuantityTarget;
                            }
                            acontroller.setInput(i);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // hide() rather than dismiss() keeps the same dialog ready for the next
                    // Bind_Data call.
                    dialog.hide();
                    adapter = new ProductListAdapter();
                    lvAnswer.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }.execute();


        } else {
            // The other users see the rows as loaded, with nothing prefilled and nothing saved.
            adapter = new ProductListAdapter();
            lvAnswer.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a dialog at least as large as the screen and loads the helper photo for AnswerId into
     * it. The dialog opens even when there is no photo, and the local dialog hides the progress
     * dialog field.
     */
    public void ViewHelper(long AnswerId) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_fulll_screen_photo,
                null);
        ImageView imgview = (ImageView) layout.findViewById(R.id.imgFullView);

        layout.setMinimumHeight(height);
        layout.setMinimumWidth(width);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(layout);
        dialog.setTitle("Hình minh họa");
        HelperInfo as = acontroller.getHelper(AnswerId);
        // The image is loaded only when the helper record has a non-empty photo path.
        if (as != null && as.Photo != null && as.Photo.length() > 0) {
            getLoader().DisplayImage(as.Photo, imgview);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Edits whichever EditText has focus directly. The row inputs use TYPE_NULL, so this keyboard
     * is their only way to enter text.
     */
    protected KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {


        @Override
        public void onKey(int i, int[] ints) {
            View view = getActivity().getWindow().getCurrentFocus();
            // This is an exact class comparison, so focused views of any EditText subclass are
            // ignored.
            if (view == null || view.getClass() != EditText.class)
                return;

            EditText edittext = (EditText) view;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();

            // The cancel key is accepted but does nothing.
            if (i == Keyboard.KEYCODE_CANCEL) {
            } else if (i == Keyboard.KEYCODE_DELETE) {
                // Backspace removes the single character before the cursor; when the cursor is at
                // position 0 nothing is removed.
                if (editable != null && start > 0)
                    editable.delete(start - 1, start);
            } else if (i == CodeClear) {
                // Clears the whole field regardless of the cursor position.
                if (editable != null) {
                    editable.clear();
                }
            } else if (i == CodeLeft) {
                // Moves the cursor by one position, staying within 0 and the text length.
                if (start > 0) {
                    edittext.setSelection(start - 1);
                }
            } else if (i == CodeRight) {
                if (start < edittext.length()) {
                    edittext.setSelection(start + 1);
                }
            } else if (i == CodeAllLeft) {
                // These two keys jump to the start or the end of the text.
                edittext.setSelection(0);
            } else if (i == CodeAllRight) {
                edittext.setSelection(edittext.length());
            } else if (i == CodePrev) {
                //-----------  Previous
                View nextView = edittext.focusSearch(View.FOCUS_BACKWARD);
                // Moving focus to another view makes the field lose focus, which runs the
                // adapter's onFocusChange and saves its value.
                if (nextView != null) nextView.requestFocus();
            } else if (i == CodeNext) {
                //----------------- Next
                View nextView = edittext.focusSearch(View.FOCUS_FORWARD);
                // Next works the same way in forward order, so stepping through fields also
                // validates and queues each one in turn.
                if (nextView != null) nextView.requestFocus();
                Log.d("CHECK_INPUT_A", "Next Press!!!");
            } else if (i == 69) {
                // Key code 69 inserts a '-' only into an empty field, so the sign can only lead
                // the number.
                if (editable.length() == 0)
                    editable.insert(0, Character.toString('-'));
            } else {
                // Any selected text is deleted first, and because the inputs select all on focus,
                // typing a digit replaces the whole value: a field showing "12.0" fully selected
                // becomes "5" after pressing code 53.
                editable.delete(start, edittext.getSelectionEnd());
                int pos = edittext.getSelectionStart();
                // Code 158 inserts '.' unless the text already has one; for example, on "3.5" the
                // key is ignored, after the selection has already been deleted.
                if (i == 158) {
                    //Decimal
                    String val = edittext.getText().toString();
                    if (!Functions.IsNullOrWhiteSpace(val)) {
                        if (val.contains(".")) {
                            return;
                        }
                    }
                    editable.insert(pos, Character.toString('.'));
                } else {
                    // Every other code is inserted as the char with that value, so code 48 inserts
                    // '0'.
                    editable.insert(pos, Character.toString((char) i));
                }
            }
        }

        // The remaining callbacks are required by the interface and do nothing; only onKey acts.
        @Override
        public void onPress(int i) {

        }

        @Override
        public void onRelease(int i) {

        }

        @Override
        public void onText(CharSequence charSequence) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }


        // The custom codes must equal the codes declared in R.xml.symbols for the Prev, Next,
        // Left, Right, Home, End and Clear keys.
        public static final int CodePrev = 55000;
        public static final int CodeLeft = 55002;
        public static final int CodeAllLeft = 55001;
        public static final int CodeRight = 55003;
        public static final int CodeAllRight = 55004;
        public static final int CodeNext = 55005;
        public static final int CodeClear = 55006;
        // These equal Keyboard.KEYCODE_CANCEL and KEYCODE_DELETE, which onKey compares against
        // directly.
        public static final int CodeCancel = -3;
        public static final int CodeDelete = -5;


    };

    /**
     * Binds each lstas row to a recycled item view and, as the focus listener of the text inputs,
     * validates and stores what was typed.
     */
    private class ProductListAdapter extends BaseAdapter implements View.OnFocusChangeListener {


        public ProductListAdapter() {
        }

        /**
         * With no rows loaded the list is empty, and getItem returns null.
         */
        @Override
        public int getCount() {
            if (lstas != null)
                return lstas.size();
            return 0;
        }

        @Override
        public long getItemId(int position) {
            if (lstas != null)
                return position;
            return 0;
        }

        @Override
        public AuditSKUResult getItem(int position) {
            if (lstas != null)
                return lstas.get(position);
            return null;
        }

        /**
         * Because item views are reused, every branch below resets the text, visibility, colour
         * and tag it touches, so nothing carries over from the row that used the view before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(R.layout.item_product_frame, parent, false);
            } else {
                view = convertView;
            }

            final AuditSKUResult item = lstas.get(position);

            final TextView txtMore = (TextView) view.findViewById(R.id.txtMore);
            final TextView btnViewMore = (TextView) view.findViewById(R.id.btnViewMore);
            try {
                // If the extra-info lookup throws, the extra text and its button are hidden for
                // this row.
                final ProductMoreInfo pm = slcontroller.GetPMore(item.PromotionId, item.ProductId);

                // The button shows the full ProductName in the dialog.
                btnViewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!StringUtils.IsNullOrWhiteSpace(pm.ProductName)) {
                            viewProductMoreDialog.showContent(pm.ProductName);
                        }
                    }
                });

                if (pm != null) {
                    if (!StringUtils.IsNullOrWhiteSpace(pm.ProductName)) {
                        txtMore.setText(pm.ProductName);
                        txtMore.setVisibility(View.VISIBLE);
                        // Names longer than 250 characters are cut to three lines with an ellipsis
                        // and get a view-more button; a 300-character name therefore shows both.
                        if (pm.ProductName.length() > 250) {
                            btnViewMore.setVisibility(View.VISIBLE);
                            txtMore.setMaxLines(3);
                            txtMore.setEllipsize(TextUtils.TruncateAt.END);
                        } else {
                            btnViewMore.setVisibility(View.GONE);
                        }
                    } else {
                        txtMore.setText("");
                        txtMore.setVisibility(View.GONE);
                        btnViewMore.setVisibility(View.GONE);
                    }

                } else {
                    txtMore.setText("");
                    txtMore.setVisibility(View.GONE);
                    btnViewMore.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                txtMore.setText("");
                txtMore.setVisibility(View.GONE);
                btnViewMore.setVisibility(View.GONE);
            }


            RadioGroup llCheck = (RadioGroup) view.findViewById(R.id.rbgCheck);
            // For MarketId 90 the row uses the yes/no radio group instead of the number fields,
            // which are hidden further down.
            if (item.MarketId == 90) {
                llCheck.setVisibility(View.VISIBLE);
                // The tag is replaced on every bind, so the listener always updates the row at
                // this view's current position.
                llCheck.setTag(new FocusItem(position, "OSA", item, view));
                llCheck.setEnabled(STATUS_INPUT);
                for (int i = 0; i < llCheck.getChildCount(); i++) {
                    ((RadioButton) llCheck.getChildAt(i)).setEnabled(STATUS_INPUT);
                }
                // The listener and tag are set before check() below, so a check made while binding
                // also fires the listener and queues a save of the shown value.
                llCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // clearCheck() reports id -1, which finds no button; the null check skips
                        // that case.
                        RadioButton btnSelected = (RadioButton) radioGroup.findViewById(i);
                        if (btnSelected != null) {
                            Integer tagValue = Integer.parseInt(btnSelected.getTag().toString());
                            FocusItem tagRb = (FocusItem) radioGroup.getTag();
                            lstas.get(tagRb.Position).Facing = (double) tagValue;
                            AuditSKUResult itemTag = tagRb.Itemi;
                            itemTag.Facing = tagRb.Itemi.Facing.doubleValue();
                            startUpdate(itemTag);
                        }
                    }
                });
                // Facing 0 selects No and Facing 1 selects Yes (1.0 has intValue 1); a null Facing
                // or any other value leaves both unchecked.
                if (item.Facing != null && item.Facing.intValue() == 0) {
                    llCheck.check(R.id.rbANo);
                } else if (item.Facing != null && item.Facing.intValue() == 1) {
                    llCheck.check(R.id.rbAYes);
                } else {
                    llCheck.clearCheck();
                }

            } else {
                llCheck.setVisibility(View.GONE);
            }


            TextView lbProductName = (TextView) view.findViewById(R.id.lbProductName);

            //Facing
            EditText txtFacing = (EditText) view.findViewById(R.id.txtFacing);
            txtFacing.setEnabled(STATUS_INPUT);
            // "OSA" marks the facing input and "SSDT" the quantity input; onFocusChange picks its
            // validation branch by this string.
            txtFacing.setTag(new FocusItem(position, "OSA", item, view));
            LinearLayout llfacing = (LinearLayout) view.findViewById(R.id.llFacing);

            LinearLayout llQuantity = (LinearLayout) view.findViewById(R.id.llQuantity);
            // The facing input appears only when FacingTarget is above 0 and the row is not
            // MarketId 90; a target of 0 or null hides it.
            if (item.FacingTarget != null && item.FacingTarget > 0 && item.MarketId != 90) {
                llfacing.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txtFacingHidden)).setVisibility(View.GONE);
                txtFacing.setVisibility(View.VISIBLE);
                if (item.Facing != null) {
                    txtFacing.setText(String.valueOf(item.Facing));
                } else {
                    txtFacing.setText("");
                }
                txtFacing.setOnFocusChangeListener(this);

                // TYPE_NULL keeps the system soft keyboard away, and select-all-on-focus lets the
                // next key replace the old value.
                txtFacing.setInputType(InputType.TYPE_NULL);
                txtFacing.setSelectAllOnFocus(true);
                // Returning false lets the EditText still take focus and place the cursor from the
                // touch.
                txtFacing.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        view.setFocusable(true);
                        return false;
                    }
                });
            } else {
                llfacing.setVisibility(View.GONE);

            }

            //Quantity
            EditText txtQuantity = (EditText) view.findViewById(R.id.txtQuantiy);
            // The tag is set even when the field is hidden, because the facing handler looks this
            // field up through the row view.
            txtQuantity.setTag(new FocusItem(position, "SSDT", item, view));
            txtQuantity.setEnabled(STATUS_INPUT);
            if (item.QuantityTarget != null && item.QuantityTarget > 0 && item.MarketId != 90) {
                llQuantity.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txtQuantiyHidden)).setVisibility(View.GONE);
                txtQuantity.setVisibility(View.VISIBLE);
                txtQuantity.setOnFocusChangeListener(this);
                if (item.Quantity != null)
                    txtQuantity.setText(String.valueOf(item.Quantity));
                else
                    txtQuantity.setText("");

                // For EmployeeId 2 the shown quantity is always the target, or "0", whatever
                // Quantity holds; the row changes only when the field loses focus.
                if (EmployeeId == 2) {
                    txtQuantity.setText(item.QuantityTarget != null ? item.QuantityTarget.toString() : "0");
                }
                txtQuantity.setInputType(InputType.TYPE_NULL);
                txtQuantity.setSelectAllOnFocus(true);
                txtQuantity.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        view.setFocusable(true);
                        return false;
                    }
                });
            } else {
                llQuantity.setVisibility(View.GONE);

            }
            LinearLayout llitemproduct = (LinearLayout) view.findViewById(R.id.llitemproduct);
            String text = "";

            // Rows with a positive ProductIdOOS are painted yellow and get a suffix; the others
            // are reset to white, which clears a colour left by a reused view.
            if (item.ProductIdOOS != null && item.ProductIdOOS.intValue() > 0) {
                llitemproduct.setBackgroundColor(Color.YELLOW);
                text = " (hết hàng)";
            } else {
                llitemproduct.setBackgroundColor(Color.WHITE);
            }


            lbProductName.setText(item.ProductName + text);
            lbProductName.setTag(item);
            // For MarketId 90 rows, tapping the name opens the cached photo for this promotion and
            // product in an external viewer, typed as image/png.
            if (item.MarketId == 90) {
                lbProductName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuditSKUResult auditSKUResult = (AuditSKUResult) v.getTag();
                        HelperInfo helperInfo = acontroller.getPosm(auditSKUResult.PromotionId, auditSKUResult.ProductId);
                        if (helperInfo != null && helperInfo.Photo != null && helperInfo.Photo.length() > 0) {
                            vn.com.quademex.umer.core.ImageLoader imageLoader = new vn.com.quademex.umer.core.ImageLoader(getActivity());
                            File file = imageLoader.GetFileCache(helperInfo.Photo);
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "image/png");
                            startActivity(intent);
                        }

                    }
                });
            }
            // Market and brand labels are hidden when blank, so empty rows take no space.
            TextView lblMarket = (TextView) view.findViewById(R.id.lblMarket);
            if (!StringUtils.IsNullOrWhiteSpace(item.Market_vi)) {
                lblMarket.setText(item.Market_vi);
                lblMarket.setVisibility(View.VISIBLE);
            } else {
                lblMarket.setText("");
                lblMarket.setVisibility(View.GONE);
            }

            TextView lblBrand = (TextView) view.findViewById(R.id.lblBrand);
            if (!StringUtils.IsNullOrWhiteSpace(item.Brand)) {
                lblBrand.setText(item.Brand);
                lblBrand.setVisibility(View.VISIBLE);
            } else {
                lblBrand.setText("");
                lblBrand.setVisibility(View.GONE);
            }
            TextView lbTarget = (TextView) view.findViewById(R.id.lbTarget);
            // The target line is hidden only when the promotion's show_target is 0; for a
            // promotion that is not listed, getPSByPromotionId returns 1 and the line is shown.
            String strTarget = "CT số mặt :" + item.FacingTarget + ";CT số lượng:" + item.QuantityTarget;
            lbTarget.setText(getPSByPromotionId(item.PromotionId) != 0 ? strTarget : "");


            return view;
        }

        /**
         * Gaining focus only sets select-all. Losing focus parses the text, validates it against
         * the row's targets and the other field, writes it into lstas, rewrites the field and
         * queues the row.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            FocusItem focusItem = (FocusItem) view.getTag();
            Log.d("CHECK_RESULT", "CHANGE QTY");
            Log.e("StartChange", focusItem.TargetType);
            if (hasFocus) {
                // Skipped for the first row.
                if (focusItem.Position != 0)
                    ((EditText) view).setSelectAllOnFocus(true);
            } else {
                // The list may have been reloaded with fewer rows since this view was bound, so a
                // position past the end is dropped without saving.
                if (lstas == null) return;

                if (lstas != null) {
                    if (lstas.size() - 1 < focusItem.Position) return;
                }
                boolean blnSaveData = true;
                EditText editText = (EditText) view;

                Double value = null;

                // Blank or unparsable text leaves value null; a lone "-" throws
                // NumberFormatException, so it is treated like an empty field.
                try {
                    String result = editText.getText().toString();

                    if (!StringUtils.IsNullOrWhiteSpace(result)) {
                        double number = Double.parseDouble(result);
                        value = number;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // When Target is known, MaxValue becomes this row's QuantityTarget * Target,
                // truncated to int: 2.5 * 3 = 7.5 gives 7. Exceptions here are ignored and
                // MaxValue keeps its previous value.
                try {
                // For QUantity
                  if (Target != null) {
                    if (lstas.get(focusItem.Position).QuantityTarget != null) {
                        MaxValue = (int) (lstas.get(focusItem.Position).QuantityTarget * Target);
                    }
                    if (lstas.get(focusItem.Position).FacingTarget != null){
                        Double FacingTarget = lstas.get(focusItem.Position).FacingTarget;
                        Double MinFacing = FacingTarget * Target;

                    }
                  }
                } catch (Exception e){

                }
                // A quantity above MaxValue is cleared with a message and nothing is stored or
                // saved; with MaxValue 7, an input of 8 is rejected.
                if (editText.getId() == R.id.txtQuantiy)
                    if (value != null && value > MaxValue) {
                        editText.setText(null);

                        Toast.makeText(getActivity(), "Dữ liệu bạn nhập phải nhỏ hơn hoặc bằng " + MaxValue + ". Vui lòng nhập lại!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                if (focusItem.TargetType.equals("OSA")) {
                    try {
                        // Validate value
                        if (lstas.get(focusItem.Position).ProductIdOOS != null) {   // Sản phẩm out of stocks
                            if (value != null && value < lstas.get(focusItem.Position).FacingTarget) {
                                editText.setText(null);
                                Toast.makeText(getActivity(), "Dữ liệu bạn nhập không đúng. Giá trị nhỏ nhất = " + lstas.get(focusItem.Position).FacingTarget, Toast.LENGTH_SHORT)
                                        .show();
                                value = null;
                            }
                        }
                        // Facing may not exceed a quantity already stored, and may not be 0 when
                        // that quantity is positive. With Quantity 5, both 6 and 0 are rejected
                        // without a save.
                        if (lstas.get(focusItem.Position).Quantity != null && value != null) {
                            if (value > lstas.get(focusItem.Position).Quantity) {

                                editText.setText(null);
                                Toast.makeText(getActivity(), "Dữ liệu bạn nhập không đúng. Vui lòng nhập lại!", Toast.LENGTH_SHORT).show();

                                return;

                            } else if (lstas.get(focusItem.Position).Quantity > 0 && value == 0) {

                                editText.setText(null);
                                Toast.makeText(getActivity(), "Dữ liệu bạn nhập không đúng. Vui lòng nhập lại!", Toast.LENGTH_SHORT).show();

                                return;
                            }
                        }
                        // If the same row's quantity field is empty and the facing is positive,
                        // the facing is copied into it as text (for example "4.0"); the row's
                        // Quantity changes only when that field itself loses focus.
                        EditText txtQ = (EditText) focusItem.Parent.findViewById(R.id.txtQuantiy);
                        Log.d("CHECK_INPUT_A", "." + txtQ.getText().toString() + " target: " + lstas.get(focusItem.Position).QuantityTarget + " input:" + value);
                        if (txtQ.getText().toString().equalsIgnoreCase("") && value != null && value > 0) {
                            txtQ.setText("" + value);
                            Double qt = lstas.get(focusItem.Position).QuantityTarget;
                        }

                        // A null value, from blank input or the out-of-stock rejection, clears the
                        // stored facing.
                        lstas.get(focusItem.Position).Facing = value;
                    } catch (Exception ex) {
                        Log.d("CHECK_INPUT_A_ERROR", "ERR: " + ex.toString());
                        // Any exception in the OSA checks, such as a null target, skips the save.
                        // The field is still rewritten below.
                        blnSaveData = false;
                    }

                } else if (focusItem.TargetType.equals("SSDT")) {    //Quantity
                    // The cap is checked again here for the quantity field, with its own message,
                    // and a rejection returns without saving.
                    if (Target != null) {
                        MaxValue = (int) (lstas.get(focusItem.Position).QuantityTarget * Target);
                        if (value != null && value > MaxValue) {
                            editText.setText(null);

                            Toast.makeText(getActivity(), "Dữ liệu bạn nhập phải nhỏ hơn < " + MaxValue + ". Vui lòng nhập lại!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    try {

                        // On out-of-stock rows a quantity below QuantityTarget is rejected and
                        // nothing is saved, unlike the facing branch, which saves null.
                        if (lstas.get(focusItem.Position).ProductIdOOS != null) {   // Sản phẩm out of stocks
                            if (value != null && value < lstas.get(focusItem.Position).QuantityTarget) {
                                editText.setText(null);
                                Toast.makeText(getActivity(), "Dữ liệu bạn nhập không đúng. Giá trị nhỏ nhất = " + lstas.get(focusItem.Position).QuantityTarget, Toast.LENGTH_SHORT)
                                        .show();

                                return;
                            }
                        }

                        // Quantity may not be below a stored facing, and must stay 0 when the
                        // facing is 0. With facing 3, an input of 2 is rejected; with facing 0, an
                        // input of 4 is rejected.
                        if (lstas.get(focusItem.Position).Facing != null && value != null) {
                            if (value < lstas.get(focusItem.Position).Facing) {

                                editText.setText(null);
                                Toast.makeText(getActivity(), "Dữ liệu bạn nhập không đúng. Vui lòng nhập lại!", Toast.LENGTH_SHORT).show();

                                return;

                            } else if (lstas.get(focusItem.Position).Facing == 0 && value > 0) {

                                editText.setText(null);
                                Toast.makeText(getActivity(), "Dữ liệu bạn nhập không đúng. Vui lòng nhập lại!", Toast.LENGTH_SHORT).show();

                                return;
                            }
                        }

                        lstas.get(focusItem.Position).Quantity = value;
                    } catch (Exception ex) {
                        blnSaveData = false;
                    }
                } else {
                    // A tag of any other type is never saved.
                    blnSaveData = false;
                }
                // The field is rewritten in Double form, so "5" becomes "5.0", and a null value
                // empties it.
                if (value == null)
                    editText.setText(null);
                else
                    editText.setText(String.valueOf(value));


                // Only the row object is queued, so the save uses whatever the row holds when the
                // worker reaches it.
                if (blnSaveData) {
                    AuditSKUResult itemTag = lstas.get(focusItem.Position);

                    startUpdate(itemTag);
                }

                Log.e("EndChange", focusItem.TargetType);
            }

        }

        /**
         * Tag payload that links an input or radio group to its list position, its field type
         * ("OSA" or "SSDT"), the row object and the row's root view.
         */
        public class FocusItem {
            public int Position;
            public final String TargetType;
            public final AuditSKUResult Itemi;
            public final View Parent;

            public FocusItem(int position, String targetType, AuditSKUResult item, View parent) {
                this.Position = position;
                this.TargetType = targetType;
                this.Itemi = item;
                this.Parent = parent;
            }
        }
    }

    /**
     * Returns show_target of the first entry whose PromotionId matches, or 1 when none matches.
     * listPromotionStore must already be loaded, which Bind_Data does before it sets an adapter.
     */
    private int getPSByPromotionId(int PID) {
        int iRet = 1;
        for (int i = 0; i < listPromotionStore.size(); i++) {
            if (listPromotionStore.get(i).PromotionId == PID) {
                iRet = listPromotionStore.get(i).show_target;
                break;
            }
        }
        return iRet;
    }

    /**
     * Appends the row, then ensures a worker exists: it creates one when there is none, starts one
     * still in NEW, or replaces one that has TERMINATED. A worker that is still running picks the
     * new row up in its loop.
     */
    public void startUpdate(AuditSKUResult item) {
        UPDATECACHE.add(item);
        if (thread == null) {
            thread = new Thread(UpdateRunnable, "UPDATECACHE");
            thread.start();
        } else if (thread.getState() == Thread.State.NEW) {
            thread.start();
        } else if (thread.getState() == Thread.State.TERMINATED) {
            thread = new Thread(UpdateRunnable, "UPDATECACHE");
            thread.start();
        }
    }

    int showQuit = 0;
    /**
     * Drains UPDATECACHE oldest first and saves each row through setInput. A failure shows an
     * alert on the UI thread and the loop goes on with the next row. The lock on this Runnable
     * serialises threads that run this fragment's runnable.
     */
    private Runnable UpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // In read-only mode the worker exits at once, and queued rows stay in the static
            // cache.
            if (!STATUS_INPUT) return;
            synchronized (this) {
                while (UPDATECACHE.size() > 0) {
                    try {
                        // Removing index 0 saves rows in the order they were queued.
                        final AuditSKUInfo AuditItem = UPDATECACHE.remove(0);
                        Log.i("UPDATE", AuditItem._toString());
                        acontroller.setInput(AuditItem);
                    } catch (final Exception ex) {
                        // If the fragment is no longer attached, getActivity() returns null and
                        // the error is only dropped, not shown.
                        final android.app.Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Alert(R.drawable.ic_launcher, "Thông báo", ex.toString());
                                }
                            });
                        }
                    }
                }
            }
        }
    };

}
