/*
 * Shows today's per-KPI request rows for one shop in a list where each row can carry a yes/no
 * choice, free text, a number typed on an on-screen keyboard, and camera and photo-list links.
 * onCreateView reads the shop and the input flag from the fragment arguments, loads the shop's top
 * audit result, then bind_data loads the rows through RequestContext using a query built by the
 * calculator from the shop's promotion ids. Text and number edits are saved directly through
 * rc.setInput when a field loses focus, while radio choices go through the static UPDATECACHE
 * queue, which a background thread drains. The audit result and STATUS_INPUT together decide which
 * row controls are enabled.
 */
package vn.com.quademex.umer.fragments;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.quademex.umer.PhotoListActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Functions;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.quademex.umercalculator.ICalculator;
import vn.com.welrinix.library.core.Preferences;
import vn.com.welrinix.library.core.StringUtils;

public class OtherKPI_v2_Fragment extends YFragment {
    /**
     * Queue of rows waiting to be saved: startUpdate appends and UpdateRunnable removes from the
     * front, so saves happen in the order the choices were made. Because it is static, every
     * instance of this fragment shares it.
     */
    public static List<RequestResultDetailInfo> UPDATECACHE = Collections.synchronizedList(new ArrayList());
    /**
     * Static, so it is replaced on each onCreateView with the first entry of GetAuditResultTop and
     * read by every getView call.
     */
    private static AuditResultInfo auditresult;
    /**
     * Static view set in onCreateView; getView shows or hides it depending on value fields and
     * STATUS_INPUT.
     */
    private static KeyboardView mKeyboardView = null;
    private ListView lvOtherKPI;
    private RequestContext rc;
    private List<RequestResultDetailInfo> data;
    private StoreListAdapter adapter;
    private StoreListInfo SHOP;
    private AuditController auditController;
    private ICalculator calculator;
    /**
     * Read from the arguments with a default of true; it drives enabling of all row controls and
     * whether queued updates are written at all.
     */
    private Boolean STATUS_INPUT;
    /**
     * Handles the custom keyboard's keys by editing whichever view currently has focus in the
     * activity window.
     */
    protected KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        // Key codes compared against primaryCode in onKey; any code not matched here, and not 69
        // or 158, is inserted as a character.
        public static final int CodePrev = 55000;
        public static final int CodeAllLeft = 55001;
        public static final int CodeLeft = 55002;
        public static final int CodeRight = 55003;
        public static final int CodeAllRight = 55004;
        public static final int CodeNext = 55005;
        public static final int CodeClear = 55006;
        public static final int CodeCancel = Keyboard.KEYCODE_CANCEL;
        public static final int CodeDelete = Keyboard.KEYCODE_DELETE;


        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = OtherKPI_v2_Fragment.this.getActivity().getWindow().getCurrentFocus();
            // Compares the exact class, so only a plain EditText is edited; a subclass of EditText
            // makes every key a no-op.
            if (focusCurrent == null || focusCurrent.getClass() != EditText.class) {
                return;
            }
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();
            // Apply the key to the edittext
            if (primaryCode == CodeCancel) {
                // cancel key does nothing
            } else if (primaryCode == CodeDelete) {
                // Removes the character just before the cursor; with the cursor at 0 nothing
                // happens.
                if (editable != null && start > 0) editable.delete(start - 1, start);
            } else if (primaryCode == CodeClear) {
                if (editable != null) editable.clear();
            } else if (primaryCode == CodeLeft) {
                // Moves the cursor one step, e.g. from 3 to 2; the bounds checks keep it inside
                // 0..length.
                if (start > 0) edittext.setSelection(start - 1);
            } else if (primaryCode == CodeRight) {
                if (start < edittext.length()) edittext.setSelection(start + 1);
            } else if (primaryCode == CodeAllLeft) {
                edittext.setSelection(0);
            } else if (primaryCode == CodeAllRight) {
                edittext.setSelection(edittext.length());
            } else if (primaryCode == CodePrev) {
                // Prev and Next move focus to the nearest focusable view above or below, such as
                // the field of a neighbouring row; if there is none, focus stays put.
                View focusNew = edittext.focusSearch(View.FOCUS_UP);
                if (focusNew != null) {
                    focusNew.requestFocus();
                }
            } else if (primaryCode == CodeNext) {
                View focusNew = edittext.focusSearch(View.FOCUS_DOWN);
                if (focusNew != null) {
                    focusNew.requestFocus();
                }
            } else if (primaryCode == 69) {
                if (editable.length() == 0)
                    editable.insert(0, Character.toString('-'));

            } else {
                // Any selected text is deleted first, so with select-all-on-focus the first key
                // replaces the whole value; the cursor is read again because the deletion moves
                // it.
                editable.delete(start, edittext.getSelectionEnd());
                start = edittext.getSelectionStart();
                if (primaryCode == 158) // decimal point, only one allowed
                {

                    String value = edittext.getText().toString();
                    // Adds a dot only when the text has none yet, e.g. "12" becomes "12." but
                    // "12.5" is left unchanged.
                    if (Functions.IsNullOrWhiteSpace(value) || !value.contains(".")) {
                        editable.insert(start, Character.toString('.'));
                    }
                } else {
                    // Other codes are inserted as the character with that code, e.g. 49 inserts
                    // '1'.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
        }

        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    };

    private Thread thread;
    /**
     * Drains UPDATECACHE and writes each row for the shop and today; when STATUS_INPUT is false it
     * returns at once and queued rows stay in the cache.
     */
    private Runnable UpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!STATUS_INPUT)
                return;
            // Locks on the runnable itself, so two threads running this same runnable cannot drain
            // the queue at the same time.
            synchronized (this) {
                while (UPDATECACHE.size() > 0) {
                    RequestResultDetailInfo obj = UPDATECACHE.remove(0);
                    Log.i("UPDATE", obj._toString());
                    try {
                        rc.setInput(obj, SHOP.ShopId, DateTime.today());
                    } catch (Exception ex) {
                        // A failing row is logged to file by message only and the loop moves on,
                        // so that row is not retried.
                        rc.writeToFile(ex.getMessage(), false);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.otherkpi_v2_fragment, container, false);

        lvOtherKPI = (ListView) view.findViewById(R.id.lvOtherKPI);
        auditController = new AuditController(getActivity());

        // The arguments must hold a serializable "SHOP"; get(0) needs at least one audit result
        // for the shop today.
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        auditresult = auditController.GetAuditResultTop(SHOP.ShopId, DateTime.today()).get(0);

        STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT", true);

        rc = new RequestContext(getActivity());

        Preferences.create(getActivity(), "Photo");
        // Must run after lvOtherKPI, auditController, SHOP and rc are set, since bind_data uses
        // all four.
        this.bind_data();
        Keyboard mkeyboard = new Keyboard(getActivity(), R.xml.symbols);
        mKeyboardView = (KeyboardView) view.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mkeyboard);
        mKeyboardView.setPreviewEnabled(false);//NOTE Do not show the preview balloons
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a comma list that always starts with "0", e.g. promotion ids 5 and 7 give "0,5,7" and
     * no promotions give "0". Any exception is swallowed, which can leave the list without a new
     * adapter.
     */
    private void bind_data() {
        List<PromotionStoreInfo> listPromotion = auditController.getPromotionByShop(SHOP.ShopId);
        String promotion = "0";
        if (listPromotion != null && listPromotion.size() > 0) {
            for (PromotionStoreInfo promotionItem : listPromotion) {
                promotion += "," + promotionItem.PromotionId;
            }
        }

        try {
            calculator = Helper.createCalculator(getActivity());
            String request = calculator.dynamic_query("REQUEST", promotion);
            data = rc.GetRequestDetailByShopByKPI(SHOP.ShopId, SHOP.Area, DateTime.today(), request);

            adapter = new StoreListAdapter();
            lvOtherKPI.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
        }

    }

    /**
     * Queues the row and makes sure a worker is running: it creates a thread when there is none,
     * starts one still in NEW, and replaces one that has TERMINATED. In any other state no thread
     * is started and the item waits for the existing thread's loop.
     */
    public void startUpdate(RequestResultDetailInfo item) {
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

    /**
     * Registers itself on the given EditText as both touch listener and text watcher; a touch only
     * sets select and returns false so normal touch handling still runs, and the text callbacks do
     * nothing.
     */
    private class onClickHandler implements View.OnTouchListener, TextWatcher {

        private EditText editText;
        private boolean select;

        public onClickHandler(EditText txtValue) {
            editText = txtValue;
            editText.setOnTouchListener(this);
            editText.addTextChangedListener(this);
            select = false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            select = true;
            return false;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Adapter over data that also acts as the focus listener for each row's text and value fields,
     * saving a field's content when it loses focus.
     */
    private class StoreListAdapter extends BaseAdapter implements View.OnFocusChangeListener {
        @Override
        public int getCount() {
            return (data == null) ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return (data == null) ? null : data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row's KPIId as its item id.
            return (data == null) ? 0 : data.get(i).KPIId;
        }


        /**
         * On focus gain it scrolls so the row above the focused one is at the top, or row 0 when
         * position 0 is focused. On focus loss it normalises the text, stores it in the data row
         * and writes it at once.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            FocusItem focusitem = (FocusItem) v.getTag();
            if (hasFocus) {
                if (focusitem.Position == 0) {
                    lvOtherKPI.setSelection(focusitem.Position);
                } else {
                    lvOtherKPI.setSelection(focusitem.Position - 1);
                }
            } else {
                EditText edittext = (EditText) v;
                String value = "";
                try {
                    value = edittext.getText().toString();
                    // Whitespace-only text is treated as empty.
                    if (StringUtils.IsNullOrWhiteSpace(value)) {
                        value = "";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    value = "";
                }

                // Text is stored as typed (blank becomes "") and written synchronously through
                // rc.setInput, unlike radio choices, which go through the queue.
                if (focusitem.targetType == "TEXT") {
                    data.get(focusitem.Position).FieldText = value;
                    RequestResultDetailInfo Itemi = data.get(focusitem.Position);
                    rc.setInput(Itemi, SHOP.ShopId, DateTime.today());
                    edittext.setText(value);
                } else if (focusitem.targetType == "VALUE") {
                    // Blank or unparsable text stores null and clears the field; otherwise the
                    // field is rewritten in Double form, e.g. "5" becomes "5.0" and ".5" becomes
                    // "0.5".
                    Double num = 0d;

                    if (StringUtils.IsNullOrWhiteSpace(value)) {
                        num = null;
                        edittext.setText("");
                    } else {
                        try {
                            num = Double.parseDouble(value);
                            edittext.setText(num + "");
                        } catch (NumberFormatException ex) {
                            num = null;
                            edittext.setText("");
                        }
                    }

                    data.get(focusitem.Position).FieldNumber = num;
                    RequestResultDetailInfo Itemi = data.get(focusitem.Position);

                    rc.setInput(Itemi, SHOP.ShopId, DateTime.today());
                }
            }
        }

        /**
         * Synchronized on the adapter; the image type passed in is the row's RequestId cast to
         * int.
         */
        public synchronized void startCamera(int ImageType) {
            CameraUtils.takePhoto(getActivity(), ImageType);
        }

        /**
         * Inflates a fresh row view on every call without reusing the recycled view, so all tags
         * and listeners are set again from the current item.
         */
        @Override
        public View getView(int porition, View view, ViewGroup parent) {
            RequestResultDetailInfo item = (RequestResultDetailInfo) getItem(porition);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_other_kpi, parent, false);

            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            txtName.setText(item.ItemName);

            try {
                LinearLayout llRequest = (LinearLayout) view.findViewById(R.id.llRequest);
                TextView lblKPI = (TextView) view.findViewById(R.id.lblKPI);
                lblKPI.setText(item.KPIName);

                TextView lblRequest = (TextView) view.findViewById(R.id.lblRequest);
                // The number of photos already taken for this request today is shown after the
                // request title.
                List<RequestPhotoInfo> listPhoto = rc.GetPhotoByShopByRequest(SHOP.ShopId, item.RequestId, DateTime.today());
                int count = 0;
                if(listPhoto != null && listPhoto.size()>0)
                {
                    count = listPhoto.size();
                }
                lblRequest.setText(item.RequestTitle + "(" + count + " hình)");
                if (item.KPIId > 0)
                    lblKPI.setVisibility(View.VISIBLE);
                else
                    lblKPI.setVisibility(View.GONE);

                if (!StringUtils.IsNullOrWhiteSpace(item.RequestTitle))
                    llRequest.setVisibility(View.VISIBLE);
                else
                    llRequest.setVisibility(View.GONE);

                ImageView imgRequest = (ImageView) view.findViewById(R.id.imgRequest);
                imgRequest.setEnabled(STATUS_INPUT);
                imgRequest.setTag(item);
                // The photo button shows for ImageFieldIN of 0 or more, while the radio, text and
                // value fields below need their field values to be greater than 0.
                if (item.ImageFieldIN != null && item.ImageFieldIN >= 0) {
                    imgRequest.setVisibility(View.VISIBLE);
                } else {
                    imgRequest.setVisibility(View.GONE);
                }
                imgRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestResultDetailInfo item = (RequestResultDetailInfo) v.getTag();
                        startCamera((int) item.RequestId);
                    }
                });

                lblRequest.setTag(item);
                lblRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PhotoListActivity.class);
                        intent.putExtra("SHOP", SHOP);
                        intent.putExtra("REQUEST", (RequestResultDetailInfo) v.getTag());
                        intent.putExtra("OTHERKPI", 1);
                        startActivity(intent);
                    }
                });


                // This tag is replaced by a FocusItem further down; the change listener reads that
                // FocusItem.
                RadioGroup rbCheck = (RadioGroup) view.findViewById(R.id.rbCheck);
                rbCheck.setTag(item);
                rbCheck.setEnabled(STATUS_INPUT);
                for (int i = 0; i < rbCheck.getChildCount(); i++) {
                    ((RadioButton) rbCheck.getChildAt(i)).setEnabled(STATUS_INPUT);
                }

                if (item.BooleanFieldIN != null && item.BooleanFieldIN > 0) {
                    rbCheck.setVisibility(View.VISIBLE);
                } else {
                    rbCheck.setVisibility(View.GONE);
                }
                // 0 checks No and 1 checks Yes; other values leave nothing checked. This runs
                // before the listener is attached, so restoring a saved choice does not queue an
                // update.
                if (item.FieldBoolean != null) {
                    if (item.FieldBoolean == 0)
                        rbCheck.check(R.id.rbANo);
                    if (item.FieldBoolean == 1)
                        rbCheck.check(R.id.rbAYes);
                }
                rbCheck.setTag(new FocusItem(porition, "CHECK", item, view));
                rbCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton rb_Value = (RadioButton) group.findViewById(checkedId);
                        if (rb_Value != null) {
                            Integer flag = 0;
                            // A button tagged "1" means yes and any other means no. The item in
                            // the FocusItem is the same object as the data row, since both come
                            // from getItem, and it is then queued for saving.
                            if (rb_Value.getTag().toString().equals("1")) {
                                flag = 1;
                            }
                            FocusItem focusitem = (FocusItem) group.getTag();
                            data.get(focusitem.Position).FieldBoolean = flag;

                            RequestResultDetailInfo Itemi = focusitem.Itemi;
                            Itemi.FieldBoolean = flag;
                            startUpdate(Itemi);
                        }
                    }
                });

                EditText txtText = (EditText) view.findViewById(R.id.txtText);
                txtText.setEnabled(STATUS_INPUT);
                if (item.TextFieldIN != null && item.TextFieldIN > 0) {
                    txtText.setVisibility(View.VISIBLE);
                } else {
                    txtText.setVisibility(View.GONE);
                }
                txtText.setOnFocusChangeListener(this);
                txtText.setTag(new FocusItem(porition, "TEXT", item, view));
                txtText.setText(item.FieldText);

                EditText txtValue = (EditText) view.findViewById(R.id.txtValue);

                // The shared keyboard's visibility is set by each row with a value field, so the
                // last such row bound decides whether it shows.
                if (item.ValueFieldIN != null && item.ValueFieldIN > 0) {
                    txtValue.setVisibility(View.VISIBLE);
                    if (!STATUS_INPUT) {
                        mKeyboardView.setVisibility(View.GONE);
                    } else {
                        mKeyboardView.setVisibility(View.VISIBLE);
                    }
                } else {
                    txtValue.setVisibility(View.GONE);
                }
                txtValue.setOnFocusChangeListener(this);
                // TYPE_NULL keeps the system soft keyboard from opening, so values come only from
                // the custom keyboard.
                txtValue.setInputType(InputType.TYPE_NULL);
                txtValue.setSelectAllOnFocus(true);
                txtValue.setTag(new FocusItem(porition, "VALUE", item, view));
                txtValue.setEnabled(STATUS_INPUT);

                // String.valueOf of a null FieldNumber gives "null", so a null value leaves the
                // field empty.
                String fieldnumber = String.valueOf(item.FieldNumber);
                if (!fieldnumber.equals("null")) {
                    txtValue.setText(fieldnumber);
                }

                // audit result "KTC" locks all inputs
                if (auditresult != null) {
                    // "KTC" disables every control and any other result enables them all,
                    // overriding the earlier STATUS_INPUT settings; a false STATUS_INPUT then
                    // disables them again. With no audit result only the earlier STATUS_INPUT
                    // settings apply.
                    if (auditresult.AuditResult.equals("KTC")) {
                        imgRequest.setEnabled(false);

                        rbCheck.setEnabled(false);
                        view.findViewById(R.id.rbANo).setEnabled(false);
                        view.findViewById(R.id.rbAYes).setEnabled(false);
                        imgRequest.setEnabled(false);
                        txtText.setEnabled(false);
                        txtValue.setEnabled(false);
                    } else {
                        imgRequest.setEnabled(true);

                        rbCheck.setEnabled(true);
                        view.findViewById(R.id.rbANo).setEnabled(true);
                        view.findViewById(R.id.rbAYes).setEnabled(true);
                        imgRequest.setEnabled(true);
                        txtText.setEnabled(true);
                        txtValue.setEnabled(true);
                    }
                    if (!STATUS_INPUT) {
                        imgRequest.setEnabled(false);

                        rbCheck.setEnabled(false);
                        view.findViewById(R.id.rbANo).setEnabled(false);
                        view.findViewById(R.id.rbAYes).setEnabled(false);
                        imgRequest.setEnabled(false);
                        txtText.setEnabled(false);
                        txtValue.setEnabled(false);
                    }
                }
            } catch (Exception ex) {
                // Any failure while setting up the row shows its message in an alert, and the row
                // is returned as far as it was set up.
                Alert("Thông báo", ex.getMessage());
            }
            return view;
        }

        /**
         * Ties a row control to its index in data, its item and its control kind ("CHECK", "TEXT"
         * or "VALUE"), which the listeners use to write values back.
         */
        public class FocusItem {
            public int Position;
            public final RequestResultDetailInfo Itemi;
            public String targetType;

            public FocusItem(int position, String target, RequestResultDetailInfo item, View Parent) {
                this.Position = position;
                this.Itemi = item;
                this.targetType = target;
            }
        }
    }
}
