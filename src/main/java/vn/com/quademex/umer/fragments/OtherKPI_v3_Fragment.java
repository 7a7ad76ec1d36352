/*
 * Shows today's request and KPI items for one shop in a RecyclerView and saves the user's edits.
 * onCreateView must run first: it sets SHOP, auditresult, STATUS_INPUT, rc and the dialog, which
 * the adapter, the listeners and UpdateRunnable read later. Each row shows a yes/no checkbox pair,
 * a text field and a number field, each only where the item's matching *FieldIN flag allows. An
 * edit changes the item in place and passes it to startUpdate. startUpdate queues the item in the
 * static UPDATECACHE, and a worker thread drains that queue into RequestContext.setInput.
 */
package vn.com.quademex.umer.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.quademex.umer.PhotoListActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.RequestPhotoInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.CheckBoxItemHandler_View;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.quademex.umercalculator.ICalculator;
import vn.com.welrinix.library.core.Preferences;
import vn.com.welrinix.library.core.StringUtils;

public class OtherKPI_v3_Fragment extends YFragment
{
	/**
	 * Static, so every instance of this fragment shares one queue. Each add or remove locks the
	 * list, but the size check and the remove in the drain loop are separate calls.
	 */
	public static List<RequestResultDetailInfo> UPDATECACHE = Collections.synchronizedList(new ArrayList<RequestResultDetailInfo>());
	private List<RequestResultDetailInfo> data;
	private RequestContext rc;
	private ICalculator calculator;
	private ProgressDialog dialog;
	private StoreListAdapter adapter;
	private StoreListInfo SHOP;
	/**
	 * Read from the arguments, with true as the default. When it is false, UpdateRunnable returns
	 * at once, so queued items stay in UPDATECACHE.
	 */
	private Boolean STATUS_INPUT;
	/**
	 * Worker that drains UPDATECACHE. startUpdate replaces it only once it has TERMINATED.
	 */
	private Thread thread;
	private AuditController auditController;
	/**
	 * Static, so the most recent onCreateView sets it for every instance. It is read in
	 * onBindViewHolder to enable or disable the input controls.
	 */
	private static AuditResultInfo auditresult;
	private RecyclerView lvOtherKPI;
	private RecyclerView.LayoutManager mLayoutManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState)
	{
		View rootview = inflater.inflate(R.layout.otherkpi_v2_fragment, container,
				false);
		lvOtherKPI = rootview.findViewById(R.id.lvOtherKPI);

		auditController = new AuditController(getActivity());

		// Needs a "SHOP" argument; the getArguments() result is not null-checked.
		SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
		List<AuditResultInfo> listAudit = auditController.GetAuditResultTop(SHOP.ShopId, DateTime.today());
		// With no audit result for this shop today, auditresult is left null.
		auditresult = (listAudit != null && listAudit.size() > 0) ? listAudit.get(0) : null;

		STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT", true);

		rc = new RequestContext(getActivity());

		Preferences.create(getActivity(), "Photo");

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Đang ghi dữ liệu..");
		dialog.setCancelable(false);

		bind_data();

		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void bind_data()
	{
		mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
		lvOtherKPI.setLayoutManager(mLayoutManager);

		List<PromotionStoreInfo> prmo_shop = auditController.getPromotionByShop(SHOP.ShopId);
		// Starts with "0", so the list passed to dynamic_query is never empty. For example,
		// promotions 5 and 7 give "0,5,7".
		String shop_prmo = "0";
		if(prmo_shop != null && prmo_shop.size() > 0){
			for(PromotionStoreInfo p : prmo_shop){
				shop_prmo += ","+p.PromotionId;
			}
		}
		// Any failure here (creating the calculator, building the query, loading rows) is
		// swallowed. data may then stay null, which getItemCount turns into an empty list.
		try
		{
			calculator = Helper.createCalculator(getActivity());

			String query = calculator.dynamic_query("REQUEST", shop_prmo);

			data = rc.GetRequestDetailByShopByKPI(SHOP.ShopId, SHOP.Area, DateTime.today(), query);
		} catch (Exception ex)
		{
			ex.toString();
		}

		adapter = new StoreListAdapter(data);
		adapter.setHasStableIds(true);
		lvOtherKPI.setAdapter(adapter);
	}

	/**
	 * Adds the item to the queue, then makes sure a worker is running. If the current thread is
	 * still alive, no new thread starts; the running loop picks up the item if it is still
	 * looping. Called from an AsyncTask background thread for checkboxes and from the main-thread
	 * handler for text fields.
	 */
	public void startUpdate(RequestResultDetailInfo item)
	{
		UPDATECACHE.add(item);

		if (thread == null)
		{
			thread = new Thread(UpdateRunnable, "UPDATECACHE");
			thread.start();
		} else
		{
			if (thread.getState() == Thread.State.NEW)
			{
				thread.start();
			} else if (thread.getState() == Thread.State.TERMINATED)
			{
				thread = new Thread(UpdateRunnable, "UPDATECACHE");
				thread.start();
			}
		}
	}

	/**
	 * Takes items from the front of the queue until it is empty. synchronized(this) locks this
	 * Runnable object, so two threads running it never drain at the same time. Each item is
	 * removed before setInput runs, so a failed write is only logged through writeToFile and the
	 * item is not retried.
	 */
	private Runnable UpdateRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(!STATUS_INPUT)
				return;

			synchronized (this)
			{

				while (UPDATECACHE.size() > 0){
					RequestResultDetailInfo item = UPDATECACHE.remove(0);
					Log.i("UPDATE", item._toString());
					try
					{
						rc.setInput(item, SHOP.ShopId, DateTime.today());
					}catch (Exception ex){
						rc.writeToFile(ex.getMessage(), false);
					}
				}
			}
		}
	};

	private class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder>
	{
		private final List<RequestResultDetailInfo> data;

		public StoreListAdapter(List<RequestResultDetailInfo> data)
		{
			this.data = data;
		}

		@Override
		public int getItemCount()
		{
			// A null list shows as zero rows.
			return data != null ? data.size() : 0;
		}

		@Override
		public long getItemId(int position)
		{
			// Uses the position as the stable id. This holds only while the list keeps its order,
			// which this class never changes.
			return data != null ? position : 0;
		}

		@Override
		public void setHasStableIds(boolean hasStableIds)
		{
			super.setHasStableIds(hasStableIds);
		}

		class ViewHolder extends RecyclerView.ViewHolder
		{
			public TextView txtName;
			public LinearLayout llRequest;
			public TextView lblKPI;
			public TextView lblRequest;
			public LinearLayout rbgCheck;
			public CheckBox rbAYes;
			public CheckBox rbANo;
			public EditText txtText;
			public EditText txtValue;
			public ImageView imgRequest;

			public ViewHolder(View itemView)
			{
				super(itemView);

				txtName = itemView.findViewById(R.id.txtName);
				llRequest = itemView.findViewById(R.id.llRequest);
				lblKPI = itemView.findViewById(R.id.lblKPI);
				lblRequest = itemView.findViewById(R.id.lblRequest);
				rbgCheck = itemView.findViewById(R.id.rbCheck);
				rbAYes = itemView.findViewById(R.id.rbAYes);
				rbANo = itemView.findViewById(R.id.rbANo);

				txtText = itemView.findViewById(R.id.txtText);
				txtValue = itemView.findViewById(R.id.txtValue);

				imgRequest = itemView.findViewById(R.id.imgRequest);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(getActivity()).
					inflate(R.layout.item_other_kpi_v2 , parent, false);

			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			RequestResultDetailInfo item = data.get(position);

			holder.txtName.setText(item.ItemName);
			// Photo count is read from rc on every bind. For example, three photos show "Title(3
			// hình)".
			List<RequestPhotoInfo> photos = rc.GetPhotoByShopByRequest(SHOP.ShopId, item.RequestId, DateTime.today());
			int imagecount = 0;
			if(photos != null && photos.size() > 0){
				imagecount = photos.size();
			}
			if(item.KPIId > 0){
				holder.lblKPI.setVisibility(View.VISIBLE);
			}else{
				holder.lblKPI.setVisibility(View.GONE);
			}
			holder.lblRequest.setText(item.RequestTitle+"("+imagecount+" hình)");

			if(!StringUtils.IsNullOrWhiteSpace(item.RequestTitle)){
				holder.llRequest.setVisibility(View.VISIBLE);
			}else{
				holder.llRequest.setVisibility(View.GONE);
			}

			holder.imgRequest.setTag(item);
			// Zero counts as enabled here, unlike the other *FieldIN flags, which need a value
			// above zero.
			if(item.ImageFieldIN != null && item.ImageFieldIN >= 0){
				holder.imgRequest.setVisibility(View.VISIBLE);
			}else{
				holder.imgRequest.setVisibility(View.GONE);
			}
			// The click reads the item back from the view's tag. The tag is reset on every bind,
			// so a recycled view opens the camera for its current row, using RequestId cast to
			// int.
			holder.imgRequest.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					RequestResultDetailInfo req = (RequestResultDetailInfo)v.getTag();
					CameraUtils.takePhoto(getActivity(), (int)req.RequestId);
				}
			});

			holder.lblRequest.setTag(item);
			holder.lblRequest.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Opens the photo list for this shop and request; OTHERKPI=1 goes along as an
					// extra.
					Intent intent = new Intent(getActivity(), PhotoListActivity.class);
					intent.putExtra("SHOP", SHOP);
					intent.putExtra("REQUEST", (RequestResultDetailInfo)view.getTag());
					intent.putExtra("OTHERKPI", 1);
					startActivity(intent);
				}
			});

			if(item.BooleanFieldIN != null && item.BooleanFieldIN > 0){
				holder.rbgCheck.setVisibility(View.VISIBLE);
			}else{
				holder.rbgCheck.setVisibility(View.GONE);
			}
			// A null value clears both boxes. Any value other than 0 or 1 leaves them as the
			// recycled view had them.
			if(item.FieldBoolean != null){
				if(item.FieldBoolean == 0){
					holder.rbAYes.setChecked(false);
					holder.rbANo.setChecked(true);
				}
				else if(item.FieldBoolean == 1){
					holder.rbAYes.setChecked(true);
					holder.rbANo.setChecked(false);
				}
			}else{
				holder.rbAYes.setChecked(false);
				holder.rbANo.setChecked(false);
			}
			// The callback maps the handler's value to FieldBoolean: null stays null, true becomes
			// 1 and false becomes 0. The field is set in onPreExecute on the main thread while the
			// dialog shows. The dialog is dismissed once the item is queued, not once it is
			// written.
			new CheckBoxItemHandler_View(position, item,  holder.rbAYes, holder.rbANo, new CheckBoxItemHandler_View.OnCheckBoxChange()
			{
				@Override
				public void onChange(final Object tag, int position, final Boolean value)
				{
					final RequestResultDetailInfo update = (RequestResultDetailInfo)tag;

					new AsyncTask<Void,Void,Void>()
					{
						@Override
						protected void onPreExecute()
						{
							super.onPreExecute();
							dialog.show();
							if(value == null)
								update.FieldBoolean = null;
							else
							update.FieldBoolean = (value == true?1:0);
						}

						@Override
						protected Void doInBackground(Void... voids)
						{
							startUpdate(update);
							return null;
						}

						@Override
						protected void onPostExecute(Void mVoid)
						{
							super.onPostExecute(mVoid);
							dialog.dismiss();
						}
					}.execute();
				}

			});

			// The old watcher is removed before setText so that rebinding neither fires an update
			// nor writes into the previous row's item. When the field is hidden, no new watcher is
			// attached.
			if(holder.txtText.getTag() instanceof TextWatcher)
				holder.txtText.removeTextChangedListener((TextWatcher) holder.txtText.getTag());
			if(item.TextFieldIN != null && item.TextFieldIN > 0){
				holder.txtText.setVisibility(View.VISIBLE);
				holder.txtText.setText(item.FieldText);
				// Each bind replaces the text watcher of the previous bind on the recycled
				// EditText; the current watcher is kept in its tag.
				holder.txtText.setTag(new OnTextChange(holder, item));
			}else{
				holder.txtText.setVisibility(View.GONE);
			}
			if(holder.txtValue.getTag() instanceof TextWatcher)
				holder.txtValue.removeTextChangedListener((TextWatcher) holder.txtValue.getTag());
			if(item.ValueFieldIN != null && item.ValueFieldIN > 0){
				holder.txtValue.setVisibility(View.VISIBLE);
				// FieldNumber is boxed, so a null value prints as "null" and the field is cleared.
				if(!String.valueOf(item.FieldNumber).equals("null")){
					// Rounds to a whole number using DecimalFormat's default HALF_EVEN rounding.
					// For example, 12.6 shows "13" and 12.5 shows "12".
					DecimalFormat df = new DecimalFormat("#");
					df.setMaximumFractionDigits(0);
					holder.txtValue.setText(df.format(item.FieldNumber));
				}else{
					holder.txtValue.setText("");
				}
				holder.txtValue.setTag(new OnValueChange(holder, item));
			}else{
				holder.txtValue.setVisibility(View.GONE);
			}

			// Enabled state is set only when an audit result exists. With none today, controls
			// keep whatever state the layout or the recycled view had, and the STATUS_INPUT check
			// below is also skipped.
			if(auditresult != null)
			{
				if(auditresult.AuditResult.equals("KTC")){
					holder.imgRequest.setEnabled(false);
					holder.rbgCheck.setEnabled(false);
					holder.rbANo.setEnabled(false);
					holder.rbAYes.setEnabled(false);
					holder.imgRequest.setEnabled(false);
					holder.txtText.setEnabled(false);
					holder.txtValue.setEnabled(false);
				}else{
					holder.imgRequest.setEnabled(true);
					holder.rbgCheck.setEnabled(true);
					holder.rbANo.setEnabled(true);
					holder.rbAYes.setEnabled(true);
					holder.imgRequest.setEnabled(true);
					holder.txtText.setEnabled(true);
					holder.txtValue.setEnabled(true);
				}

				// Applied after the audit check, so a false STATUS_INPUT disables input even when
				// the result is not "KTC".
				if(!STATUS_INPUT){
					holder.imgRequest.setEnabled(false);
					holder.rbgCheck.setEnabled(false);
					holder.rbANo.setEnabled(false);
					holder.rbAYes.setEnabled(false);
					holder.imgRequest.setEnabled(false);
					holder.txtText.setEnabled(false);
					holder.txtValue.setEnabled(false);
				}
			}

		}
	}

	/**
	 * Watches txtText for one bound item; the constructor attaches itself as both touch listener
	 * and text watcher. select becomes true only after a touch-down, so text changes made before
	 * the user touches the field are ignored. Each change posts its own save 100 ms later on the
	 * main looper, with no debouncing. Typing "ab" therefore queues the item twice, and each run
	 * reads the editable's text at that moment.
	 */
	private class OnTextChange implements View.OnTouchListener, TextWatcher
	{
		private StoreListAdapter.ViewHolder holder;
		private RequestResultDetailInfo item;
		private Handler handler = new Handler(Looper.getMainLooper());
		private Runnable runnable;
		private boolean select;
		public OnTextChange(StoreListAdapter.ViewHolder holder, RequestResultDetailInfo item){
			this.holder = holder;
			this.holder.txtText.setOnTouchListener(this);
			this.holder.txtText.addTextChangedListener(this);
			this.item = item;
			select = false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				select = true;
			}
			return false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(final Editable editable)
		{
			if (select)
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						item.FieldText = editable.toString();

						startUpdate(item);
					}
				}, 100);
			}
		}
	}

	/**
	 * Same touch-then-edit rule and 100 ms delayed save as OnTextChange, but for the numeric
	 * txtValue. The text is parsed into FieldNumber before the item is queued.
	 */
	private class OnValueChange implements View.OnTouchListener, TextWatcher
	{
		private StoreListAdapter.ViewHolder holder;
		private RequestResultDetailInfo item;
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable runnable;
		private boolean select;
		public OnValueChange(StoreListAdapter.ViewHolder holder, RequestResultDetailInfo item){
			this.holder = holder;
			this.holder.txtValue.setOnTouchListener(this);
			this.holder.txtValue.addTextChangedListener(this);
			this.item = item;
			select = false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				select = true;
			}
			return false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(final Editable editable)
		{
			if (select)
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// The 0 is always overwritten: blank input gives null, and a parsed value
						// replaces it otherwise. For example, "12.5" stores 12.5, while "1e"
						// returns without saving.
						Double FieldNumber = 0d;
						String v = editable.toString();
						// A blank field stores null rather than 0. Input that is not a number
						// is not saved.
						if (StringUtils.IsNullOrWhiteSpace(v))
							FieldNumber = null;
						else
						{
							try
							{
								FieldNumber = Double.parseDouble(v);
							} catch (NumberFormatException ex)
							{
								return;
							}
						}

						item.FieldNumber = FieldNumber;

						startUpdate(item);
					}
				}, 100);
			}
		}
	}
}
