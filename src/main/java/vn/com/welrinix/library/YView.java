/*
 * Wraps one Android View so callers can look up child views and set text, images, adapters,
 * listeners and visibility through a single chained interface. Instances come only from the find
 * and from methods. Each of them checks for null first and returns null instead of a wrapper, so
 * every YView holds a non-null view. Most setters test the view's runtime type, do nothing when it
 * does not match, and return this so calls can be chained. setValue sends a loosely typed value to
 * the number, text or image setters, and the As accessors return the cast view or null.
 */
package vn.com.welrinix.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;

import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;

public class YView {

	/**
	 * The wrapped view, set once in the constructor and never null, because every path that builds
	 * a YView checks for null first.
	 */
	private final View view;

	/**
	 * Private, so the only way in is through find and from, which return null when there is no
	 * view; callers must null-check their results.
	 */
	private YView(View v) {
		this.view = v;
	}

	protected View findViewById(int ViewID) {
		return view.findViewById(ViewID);
	}

	public YView find(int ViewID) {
		View v = findViewById(ViewID);
		if (v == null)
			return null;
		return new YView(v);
	}

	/**
	 * Try find view, returns this YView if not existed
	 * 
	 * @param ViewID
	 *            The id of View
	 * @return If View existed, a new YView instance, else this instance of
	 *         YView
	 * @see #find(int)
	 */
	public YView tryFind(int ViewID) {
		// On a miss the caller gets this same wrapper back, so any chained setter then acts on the
		// parent view instead of the missing child.
		YView result = find(ViewID);
		return result == null ? this : result;
	}

	public YView find(String ViewName) {
		int id = getIdByName(ViewName);
		// getIdentifier returns 0 when no resource has that name, so a name with no id returns
		// null without searching the view tree.
		if (id == 0)
			return null;
		return find(id);
	}

	public YView tryFind(String ViewName) {
		YView result = find(ViewName);
		return result == null ? this : result;
	}

	/**
	 * The lookup uses the package name from the view's context, so only ids in the app's own
	 * resources resolve; any other name gives 0.
	 */
	public int getIdByName(String name) {
		return view.getResources().getIdentifier(name, "id",
				view.getContext().getPackageName());
	}

	public String getStringByName(String name, String def) {
		int id = view.getResources().getIdentifier(name, "string",
				view.getContext().getPackageName());
		// For example, a name with no matching string resource gives id 0, and def is returned
		// unchanged.
		return id == 0 ? def : view.getResources().getString(id);
	}

	public static YView find(View view, int viewId) {
		View v = view.findViewById(viewId);
		if (v == null)
			return null;
		return new YView(v);
	}
	
	public static YView find(Activity activity, int viewId) {
		View v = activity.findViewById(viewId);
		if (v == null)
			return null;
		return new YView(v);
	}

	public static YView from(Activity activity) {
		// android.R.id.content is the activity's content frame, so the wrapper covers the whole
		// layout set with setContentView.
		View v = activity.findViewById(android.R.id.content);
		if (v == null)
			return null;
		return new YView(v);
	}
	
	public static YView from(View view) {
		if (view == null)
			return null;

		return new YView(view);
	}

	public static YView from(Context context, int layoutResID, ViewGroup root) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot false, root only supplies layout parameters; the caller must add the
		// inflated view to a parent.
		View v = inflater.inflate(layoutResID, root, false);
		if (v == null)
			return null;
		return new YView(v);
	}

	public static YView from(LayoutInflater inflater, int layoutResID,
			ViewGroup root) {
		View v = inflater.inflate(layoutResID, root, false);
		if (v == null)
			return null;
		return new YView(v);
	}

	public static YView from(LayoutInflater inflater, int layoutResID) {
		// With a null root, the layout parameters declared on the XML root element are not applied
		// to the inflated view.
		View v = inflater.inflate(layoutResID, null, false);
		if (v == null)
			return null;
		return new YView(v);
	}

	public static YView from(Context context, int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(layoutResID, null, false);
		if (v == null)
			return null;
		return new YView(v);
	}

	public YView setText(String value) {
		// EditText is a subclass of TextView, so both branches make the same call; views that do
		// not show text ignore the value.
		if (view instanceof EditText) {
			((EditText) view).setText(value);
		} else if (view instanceof TextView) {
			((TextView) view).setText(value);
		}

		return this;
	}

	public YView setValue(Object value) {
		// A null value leaves the view unchanged, whereas setText(null) would clear the text.
		if (value == null)
			return this;
		try {
			// getClass on a boxed value returns the wrapper class, so only Integer, Long, Double
			// and Float reach this branch; other Number types such as Short fall through to the
			// toString branch.
			if (value.getClass().isAssignableFrom(int.class)
					|| value.getClass().isAssignableFrom(Integer.class)
					|| value.getClass().isAssignableFrom(long.class)
					|| value.getClass().isAssignableFrom(Long.class)
					|| value.getClass().isAssignableFrom(double.class)
					|| value.getClass().isAssignableFrom(Double.class)
					|| value.getClass().isAssignableFrom(float.class)
					|| value.getClass().isAssignableFrom(Float.class)) {

				Number v = (Number) value;
				// On image views a number is used as a drawable resource id; a Long is narrowed
				// with intValue first.
				if (view instanceof ImageView || view instanceof ImageButton)
					setImage(v.intValue());
				else if (v instanceof Integer)
					setText((Integer) v);
				else
					setText(v);

			} else if (value.getClass().isAssignableFrom(boolean.class)
					|| value.getClass().isAssignableFrom(Boolean.class)) {
				Boolean v = (Boolean) value;
				// Booleans are shown as the literal words "True" or "False".
				setText(v == null ? null : (v ? "True" : "False"));

			} else if (value.getClass().isAssignableFrom(Date.class)) {
				// Dates are left as they are

			} else {
				// Any other object is turned into a string; on image views that string is parsed
				// as a Uri and loaded with setImageURI.
				String v = value.toString();

				if (view instanceof ImageView || view instanceof ImageButton) {
					setImage(Uri.parse(v));
				} else {
					setText(v);
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a failed cast or a failed image load, is printed and
			// swallowed, so the method still returns this.
			ex.printStackTrace();
		}

		return this;
	}

	public YView setHint(String value) {
		if (view instanceof EditText) {
			((EditText) view).setHint(value);
		} else if (view instanceof TextView) {
			((TextView) view).setHint(value);
		}

		return this;
	}

	public YView setText(Integer value) {
		String v = null;
		if (value != null) {
			// A null Integer clears the text; otherwise Helper.format produces the displayed
			// string.
			v = Helper.format(value);
		}
		if (view instanceof EditText) {
			((EditText) view).setText(v);
		} else if (view instanceof TextView) {
			((TextView) view).setText(v);
		}

		return this;
	}

	public YView setText(Number value) {
		String v = null;
		if (value != null) {
			v = Helper.format(value);
		}
		if (view instanceof EditText) {
			((EditText) view).setText(v);
		} else if (view instanceof TextView) {
			((TextView) view).setText(v);
		}

		return this;
	}

	public YView setAdapter(BaseAdapter adapter) {
		// Adapter views other than GridView, ListView and Spinner ignore the adapter.
		if (view instanceof GridView)
			((GridView) view).setAdapter(adapter);
		else if (view instanceof ListView)
			((ListView) view).setAdapter(adapter);
		else if (view instanceof Spinner)
			((Spinner) view).setAdapter(adapter);
		return this;
	}

	public <T extends ListAdapter & Filterable> YView setAdapterFilter(
			T adapter) {
		// The type bound requires an adapter that is both a ListAdapter and Filterable, which is
		// what AutoCompleteTextView.setAdapter accepts.
		if (view instanceof AutoCompleteTextView) {
			((AutoCompleteTextView) view).setAdapter(adapter);
		}
		return this;
	}

	public YView setEnabled(boolean enabled) {
		view.setEnabled(enabled);
		return this;
	}

	public YView setVisibility(int visibility) {
		view.setVisibility(visibility);
		return this;
	}

	public void requestLayout() {
		view.requestLayout();
	}

	public YView addView(View child) {
		// If the wrapped view is not a container, the child is not added anywhere.
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(child);
		}
		return this;
	}

	public YView addView(View child, int index) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(child, index);
		}
		return this;
	}

	public YView addView(View child, ViewGroup.LayoutParams params) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(child, params);
		}
		return this;
	}

	public YView removeAllViews() {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).removeAllViews();
		}
		return this;
	}

	public YView removeViewAt(int index) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).removeViewAt(index);
		}
		return this;
	}

	public YView removeView(View view) {
		// The parameter hides the field, so this.view is used for the container and view is the
		// child being removed.
		if (this.view instanceof ViewGroup) {
			((ViewGroup) this.view).removeView(view);
		}
		return this;
	}

	public YView setTag(Object obj) {
		view.setTag(obj);
		return this;
	}

	public YView setBackgroundColor(int color) {
		view.setBackgroundColor(color);
		return this;
	}

	public YView setBackgroundDrawable(Drawable d) {
		view.setBackgroundDrawable(d);
		return this;
	}

	public YView setBackgroundResource(int resid) {
		view.setBackgroundResource(resid);
		return this;
	}

	public YView setImage(Bitmap value) {
		// ImageButton is a subclass of ImageView, so an ImageButton passes both checks and gets
		// the same bitmap twice; the same holds for the other setImage overloads.
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(value);
		}

		if (view instanceof ImageButton) {
			((ImageButton) view).setImageBitmap(value);
		}
		return this;
	}

	public YView setImage(Drawable value) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(value);
		}

		if (view instanceof ImageButton) {
			((ImageButton) view).setImageDrawable(value);
		}
		return this;
	}

	public YView setImage(int value) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(value);
		}

		if (view instanceof ImageButton) {
			((ImageButton) view).setImageResource(value);
		}
		return this;
	}

	public YView setImage(Uri value) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageURI(value);
		}

		if (view instanceof ImageButton) {
			((ImageButton) view).setImageURI(value);
		}
		return this;
	}

	public YView setChecked(boolean value) {
		// Only CheckBox and RadioButton are handled; other compound buttons, such as Switch, are
		// left unchanged.
		if (view instanceof CheckBox) {
			((CheckBox) view).setChecked(value);
		}

		if (view instanceof RadioButton) {
			((RadioButton) view).setChecked(value);
		}
		return this;
	}

	public boolean isChecked() {
		if (view instanceof CheckBox) {
			return ((CheckBox) view).isChecked();
		}

		if (view instanceof RadioButton) {
			return ((RadioButton) view).isChecked();
		}
		// Any other view type reports false, the same as an unchecked box.
		return false;
	}

	public YView show() {
		view.setVisibility(View.VISIBLE);
		return this;
	}

	public YView hide() {
		// GONE removes the view from layout, so its space collapses, unlike INVISIBLE.
		view.setVisibility(View.GONE);
		return this;
	}

	public YView setOnClickListener(View.OnClickListener listener) {
		view.setOnClickListener(listener);
		return this;
	}

	public YView setOnLongClickListener(View.OnLongClickListener listener) {
		view.setOnLongClickListener(listener);
		return this;
	}

	public YView setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		view.setOnFocusChangeListener(listener);
		return this;
	}

	public YView setOnKeyListener(View.OnKeyListener listener) {
		view.setOnKeyListener(listener);
		return this;
	}

	public YView setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Only GridView and ListView receive the listener.
		if (view instanceof GridView) {
			((GridView) view).setOnItemClickListener(listener);
		} else if (view instanceof ListView) {
			((ListView) view).setOnItemClickListener(listener);
			// This logs the listener, or "null" when it is being cleared.
			Log.i("setOnItemClickListener", String.valueOf(listener));
		} else if (view instanceof Spinner) {
			// Spinner does not support item-click listeners, so nothing is set here.
		}
		return this;
	}

	public YView setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		if (view instanceof GridView) {
			((GridView) view).setOnItemLongClickListener(listener);
		} else if (view instanceof ListView) {
			((ListView) view).setOnItemLongClickListener(listener);
		} else if (view instanceof Spinner) {
			((Spinner) view).setOnItemLongClickListener(listener);
		}
		return this;
	}

	public YView setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		if (view instanceof GridView) {
			((GridView) view).setOnItemSelectedListener(listener);
		} else if (view instanceof ListView) {
			((ListView) view).setOnItemSelectedListener(listener);
		} else if (view instanceof Spinner) {
			((Spinner) view).setOnItemSelectedListener(listener);
		}
		return this;
	}

	public YView setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Only the AbsListView subclasses GridView and ListView accept scroll listeners, so
		// Spinner is not handled.
		if (view instanceof GridView) {
			((GridView) view).setOnScrollListener(listener);
		} else if (view instanceof ListView) {
			((ListView) view).setOnScrollListener(listener);
		}
		return this;
	}

	public YView setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		if (view instanceof CheckBox) {
			((CheckBox) view).setOnCheckedChangeListener(listener);
		}

		if (view instanceof RadioButton) {
			((RadioButton) view).setOnCheckedChangeListener(listener);
		}
		return this;
	}

	public YView addTextChangedListener(TextWatcher watcher) {
		// Only EditText receives the watcher; a plain TextView is skipped.
		if (view instanceof EditText) {
			((EditText) view).addTextChangedListener(watcher);
		}
		return this;
	}

	public YView removeTextChangedListener(TextWatcher watcher) {
		if (view instanceof EditText) {
			((EditText) view).removeTextChangedListener(watcher);
		}
		return this;
	}

	public ImageView AsImageView() {
		// Each As accessor returns null on a type mismatch instead of throwing, so its result
		// needs a null check.
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		return null;
	}

	public ImageButton AsImageButton() {
		if (view instanceof ImageButton) {
			return (ImageButton) view;
		}
		return null;
	}

	public Button AsButton() {
		// CheckBox and RadioButton are subclasses of Button, so they are returned here too.
		if (view instanceof Button) {
			return (Button) view;
		}
		return null;
	}

	public GridView AsGridView() {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		return null;
	}
	
	public ListView AsListView() {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		return null;
	}

	public Spinner AsSpinner() {
		if (view instanceof Spinner) {
			return (Spinner) view;
		}
		return null;
	}

	public EditText AsEditText() {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		return null;
	}

	public TextView AsTextView() {
		// EditText, Button, CheckBox and RadioButton all extend TextView, so any of them is
		// returned here.
		if (view instanceof TextView) {
			return (TextView) view;
		}
		return null;
	}

	public View getView() {
		return view;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T AsView() {
		// The cast is unchecked; a wrong T shows up only as a ClassCastException where the caller
		// assigns the result.
		return (T) view;
	}

	public String getText() {
		// Non-text views give null, while an empty field gives an empty string.
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString();
		} else if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		} else if (view instanceof RadioButton) {
			return ((RadioButton) view).getText().toString();
		} else if (view instanceof CheckBox) {
			return ((CheckBox) view).getText().toString();
		}
		return null;
	}

	public Integer getAsInteger() throws ParseException {
		String value = null;
		if (view instanceof EditText) {
			value = ((EditText) view).getText().toString();
		} else if (view instanceof TextView) {
			value = ((TextView) view).getText().toString();
		}
		// Empty or whitespace text, and views that are not text views, give null instead of a
		// parse; a ParseException from Helper.parseInteger passes on to the caller.
		if (StringUtils.IsNullOrWhiteSpace(value))
			return null;
		else
			return Helper.parseInteger(value);
	}
	
	public Number getAsNumber() throws ParseException {
		String value = null;
		if (view instanceof EditText) {
			value = ((EditText) view).getText().toString();
		} else if (view instanceof TextView) {
			value = ((TextView) view).getText().toString();
		}
		// Same flow as getAsInteger, except that Helper.parseNumber produces a Number instead of
		// an Integer.
		if (StringUtils.IsNullOrWhiteSpace(value))
			return null;
		else
			return Helper.parseNumber(value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getTag() {
		// Like AsView, the unchecked cast only fails at the caller's assignment when the tag has a
		// different type.
		return (T) view.getTag();
	}
}
