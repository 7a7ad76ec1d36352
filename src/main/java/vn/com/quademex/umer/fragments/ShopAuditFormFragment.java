/*
 * Shows the SKU rows of one audit, passed as the "AUDIT" argument, as a list of number fields.
 * These fields take keys only from a KeyboardView inside the layout, not from the system keyboard.
 * The key listener edits whichever EditText has focus and moves focus between fields. Edited rows
 * go through startUpdate into the shared UPDATECACHE list, and a background thread writes them to
 * AuditController.setInput unless the audit is locked. onResume reloads the audit and its lock
 * state, and hides the keyboard once the audit is locked.
 */
package vn.com.quademex.umer.fragments;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.Functions;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.AuditSKUInfo;
import vn.com.quademex.umer.entities.AuditSKUResult;

public class ShopAuditFormFragment extends Fragment {

	/**
	 * Static, so it is shared by every instance: items queued by any instance wait here until a
	 * worker thread removes them from the front, in the order they arrived.
	 */
	public static List<AuditSKUInfo> UPDATECACHE = Collections
			.synchronizedList(new ArrayList<AuditSKUInfo>());
	/**
	 * The worker that empties UPDATECACHE; startUpdate replaces it only when it is missing or
	 * finished, so each fragment runs at most one worker at a time.
	 */
	private Thread thread;
	private AuditResultInfo AUDIT = null;
	private AuditAdapter adapter;
	private AuditController controller;

	/**
	 * Pairs a shop code with a reference flag; equals compares only the codes, ignoring case, and
	 * never looks at Reference.
	 */
	public class ItemFunc {

		public ItemFunc() {

		}

		public ItemFunc(String code, Boolean isref) {
			ShopCode = code;
			// A null isref is stored as false.
			Reference = isref == null ? false : isref.booleanValue();
		}

		public String ShopCode;
		public boolean Reference;

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			ItemFunc x = (ItemFunc) obj;
			// Two null codes count as equal, and a null code never matches a non-null one.
			if (ShopCode == null && x.ShopCode == null) {
				return true;
			}
			if (ShopCode == null || x.ShopCode == null) {
				return false;
			}
			return ShopCode.equalsIgnoreCase(x.ShopCode);
		}

		@Override
		public int hashCode() {
			return ShopCode.hashCode() * 1000;
		}
	}

	Map<Functions.FuncType, Map<Long, ArrayList<ItemFunc>>> Cache = null;

	/**
	 * Shows a long, centered toast built from view_toast, with the title in control01 and the
	 * message in control02. A blank message shows nothing, and a blank title falls back to the
	 * default heading.
	 */
	public void showToast(String title,String sms){
		if(Functions.IsNullOrWhiteSpace(sms)){
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.view_toast,null);
		if(Functions.IsNullOrWhiteSpace(title)){
			title="Thông báo";
		}

		TextView text = (TextView) layout.findViewById(R.id.control01);
		text.setText(title);

		TextView textMsg = (TextView) layout.findViewById(R.id.control02);
		textMsg.setText(sms);

		Toast toast = new Toast(getActivity());
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();



	}


	public Double getInput(Functions.FuncType type, AuditSKUResult item, Double val) {
		if (val == null) {
			return null;
		}

		if (type == Functions.FuncType.SSDT) {
			return null;
		}
		return null;
	}

	private Runnable UpdateRunnable = new Runnable() {

		@Override
		public void run() {
			// The lock is read before anything is written; if the audit is locked, the thread
			// returns at once and the queued items stay in UPDATECACHE.
			AUDIT.isLocked = controller.isLocked(AUDIT.ShopId, AUDIT.AuditDate,
					AUDIT.PromotionId, AUDIT.NumOfPromotion);
			if (AUDIT.isLocked) {
				return;
			}
			// This locks the Runnable itself, which is the single instance every worker thread of
			// this fragment runs, so two workers cannot empty the list at the same time.
			synchronized (this) {
				// The loop checks the size again after each write, so items added while the worker
				// is running are written by the same thread.
				while (UPDATECACHE.size() > 0) {
					AuditSKUInfo item = UPDATECACHE.remove(0);
					Log.i("UPDATE", item._toString());
					controller.setInput(item);
				}
			}

		}

	};

	public void startUpdate(AuditSKUResult item) {
		// Queues the item, then starts a worker only if none exists yet or the last one has
		// finished; if a worker is still running, its loop picks up the new item. Example: three
		// quick edits made while a worker runs are all written by that one thread.
		UPDATECACHE.add(item);
		if (ShopAuditFormFragment.this.thread == null) {
			ShopAuditFormFragment.this.thread = new Thread(UpdateRunnable,
					"UPDATECACHE");
			ShopAuditFormFragment.this.thread.start();
		} else {
			if (ShopAuditFormFragment.this.thread.getState() == Thread.State.NEW) {
				ShopAuditFormFragment.this.thread.start();
			} else if (ShopAuditFormFragment.this.thread.getState() == Thread.State.TERMINATED) {
				ShopAuditFormFragment.this.thread = new Thread(UpdateRunnable,
						"UPDATECACHE");
				ShopAuditFormFragment.this.thread.start();
			}
		}
	}

	/**
	 * Static, so it refers to the keyboard of the most recently created view; onResume hides that
	 * instance.
	 */
	private static KeyboardView mKeyboardView;

	/**
	 * Receives key codes from the R.xml.symbols keyboard. Codes 55000 to 55006 are custom keys
	 * that move the cursor, move focus or clear the field. Any other code is written into the
	 * focused field.
	 */
	protected KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
		public final static int CodeCancel = Keyboard.KEYCODE_CANCEL;
		public final static int CodeDelete = Keyboard.KEYCODE_DELETE;

		public final static int CodePrev = 55000;
		public final static int CodeNext = 55005;

		public final static int CodeLeft = 55002;
		public final static int CodeRight = 55003;
		public final static int CodeAllLeft = 55001;
		public final static int CodeAllRight = 55004;
		public final static int CodeClear = 55006;

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {

			View focusCurrent = getActivity().getWindow().getCurrentFocus();
			// Keys act only when the focused view's class is exactly EditText; any other focused
			// view, including a subclass of EditText, is ignored.
			if (focusCurrent == null
					|| focusCurrent.getClass() != EditText.class) {
				return;
			}
			EditText edittext = (EditText) focusCurrent;
			Editable editable = edittext.getText();
			int start = edittext.getSelectionStart();
			// Handle key
			if (primaryCode == CodeCancel) {
				// nothing
			} else if (primaryCode == CodeDelete) {
				if (editable != null && start > 0)
					editable.delete(start - 1, start);
			} else if (primaryCode == CodeClear) {
				if (editable != null)
					editable.clear();
			} else if (primaryCode == CodeLeft) {
				if (start > 0)
					edittext.setSelection(start - 1);
			} else if (primaryCode == CodeRight) {
				if (start < edittext.length())
					edittext.setSelection(start + 1);
			} else if (primaryCode == CodeAllLeft) {
				edittext.setSelection(0);
			} else if (primaryCode == CodeAllRight) {
				edittext.setSelection(edittext.length());
			} else if (primaryCode == CodePrev) {
				// select previous
				View next = edittext.focusSearch(View.FOCUS_BACKWARD);
				if (next != null) {
					next.requestFocus();
				}
			} else if (primaryCode == CodeNext) {
				// select next
				View next = edittext.focusSearch(View.FOCUS_FORWARD);
				if (next != null) {
					next.requestFocus();
				}
			} else {
				if (primaryCode == 69) {// E+ =69
					// On an empty field this key writes a leading minus sign; if the field has
					// text, it does nothing.
					if (editable.length() == 0) {
						char code = '-';
						editable.insert(0, Character.toString(code));
					}
				} else {
					// Any selected text is replaced: it is deleted first and the cursor is read
					// again, so the new character lands where the selection began. Example: with
					// "125" and the "2" selected, typing 7 gives "175".
					editable.delete(start, edittext.getSelectionEnd());
					start = edittext.getSelectionStart();
					if (primaryCode == 158) {
						String value = edittext.getText().toString();
						// The point is inserted only if the field is blank or has no point yet, so
						// a field never holds more than one.
						if (Functions.IsNullOrWhiteSpace(value)
								|| !value.contains(".")) {
							char code = '.';
							editable.insert(start, Character.toString(code));
						}
					} else {
						// Any other code is inserted as the character with that code value.
						char code = (char) primaryCode;
						editable.insert(start, Character.toString(code));
					}
				}

			}
		}

		@Override
		public void onPress(int arg0) {
			// nothing
		}

		@Override
		public void onRelease(int primaryCode) {
			// nothing
		}

		@Override
		public void onText(CharSequence text) {
			// nothing
		}

		@Override
		public void swipeDown() {
			// nothing
		}

		@Override
		public void swipeLeft() {
			// nothing
		}

		@Override
		public void swipeRight() {
			// nothing
		}

		@Override
		public void swipeUp() {
			// nothing
		}
	};

	/**
	 * Builds a fresh row view on every getView call and never reuses convertView. The lock state
	 * is read once in the constructor, so notifyDataSetChanged does not change which fields are
	 * enabled.
	 */
	private class AuditAdapter extends BaseAdapter implements
			View.OnFocusChangeListener {
		private final Context context;
		private final List<AuditSKUResult> data;
		private final ListView listView;
		boolean isLocked = false;

		public List<AuditSKUResult> getData() {
			return data;
		}

		public AuditAdapter(Context context, ListView listView,
				List<AuditSKUResult> data) {
			this.context = context;
			this.listView = listView;
			// The passed list is used directly as the adapter's rows.
			this.data = data;
			listView.setAdapter(this);

			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator(',');
			DecimalFormat formatter = new DecimalFormat("#,###.##",
					otherSymbols);

			isLocked = AUDIT.isLocked != null && AUDIT.isLocked;
		}

		public void setColor(View mainView, AuditSKUResult item) {

		}

		@Override
		public int getCount() {
			return (data == null) ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return (data == null) ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Each row's _id is used as its item id; with no data the id is 0.
			return (data == null) ? 0 : data.get(position)._id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AuditSKUResult data = (AuditSKUResult) getItem(position);

			LayoutInflater inflater= LayoutInflater.from(context);
			View mainView = inflater.inflate(R.layout.view_listviewitem,
					parent, false);

			setColor(mainView, data);

			EditText control02 = (EditText) mainView
					.findViewById(R.id.control02);
			// An input type of 0 stops the system keyboard from opening, which leaves the
			// in-layout KeyboardView as the only source of keys for this field.
			control02.setInputType(0);// disable keyboard
			control02.setEnabled(!isLocked);

			EditText control04 = (EditText) mainView
					.findViewById(R.id.control04);
			control04.setInputType(0);// disable keyboard
			control02.setSelectAllOnFocus(true);
			control04.setEnabled(!isLocked);

			EditText control06 = (EditText) mainView
					.findViewById(R.id.control06);
			control06.setInputType(0);// disable keyboard
			control06.setEnabled(!isLocked);

			EditText control08 = (EditText) mainView
					.findViewById(R.id.control08);
			control08.setInputType(0);// disable keyboard
			control08.setEnabled(!isLocked);

			return mainView;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AUDIT = (AuditResultInfo) getArguments().getSerializable("AUDIT");
		// Without an audit argument, no view is created at all.
		if (AUDIT == null) {
			return null;
		}
		View v = inflater.inflate(R.layout.fragment_shopauditform, container,
				false);

		ListView listView1 = (ListView) v.findViewById(R.id.listView1);

		Keyboard mKeyboard = new Keyboard(getActivity(), R.xml.symbols);

		mKeyboardView = (KeyboardView) v.findViewById(R.id.keyboardview);

		mKeyboardView.setKeyboard(mKeyboard);

		mKeyboardView.setPreviewEnabled(false);

		mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);

		// A null lock flag counts as unlocked, so the keyboard is shown.
		if (AUDIT.isLocked != null && AUDIT.isLocked == true) {

			mKeyboardView.setVisibility(View.GONE);
		} else {
			mKeyboardView.setVisibility(View.VISIBLE);
		}

		controller = new AuditController(getActivity());

		// The adapter attaches itself to listView1 in its constructor, so this line only has to
		// keep the reference.
		adapter = new AuditAdapter(getActivity(), listView1,
				controller.getAuditSKUs(AUDIT._id, AUDIT.ShopId,
						AUDIT.PromotionId));

		StoreListController storeCtrl = new StoreListController(getActivity());

		storeCtrl.byShopCode(AUDIT.ShopId);

		return v;
	}

	@Override
	public void onResume() {
		// Replaces AUDIT with a fresh copy and then works out its lock state again. This method
		// only hides the keyboard and never shows it, so once it is hidden it stays hidden until
		// onCreateView runs again.
		AUDIT = controller.getAudit(AUDIT.ShopId, AUDIT.AuditDate,
				AUDIT.PromotionId, AUDIT.NumOfPromotion, false);
		AUDIT.isLocked = controller.isLocked(AUDIT.ShopId, AUDIT.AuditDate,
				AUDIT.PromotionId, AUDIT.NumOfPromotion);
		if (AUDIT.isLocked) {
			mKeyboardView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		super.onResume();
	}

}
