/*
 * Shows today's stores for the signed-in user, marks each store's progress, lets the user search
 * the list and opens a shop screen chosen by the user's TypeId when a row is tapped. onResume
 * loads today's stores and audit rows and sets done and process flags on each store. It then
 * builds a fresh StoreListAdapter, which binds itself to the list view. Text typed in the search
 * box reaches the adapter's filter through afterTextChanged; the filter narrows the shown list and
 * keeps the full list for resets. A tap can be refused while storeMissing reports an unfinished
 * store, and TypeId 10 users are also refused while a different store is in progress.
 */
package vn.com.quademex.umer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.ItemResult3;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.StoreListResult;
import vn.com.quademex.umer.ui.YActivity;
import vn.com.quademex.umer.ui.YFragmentActivity;
import vn.com.welrinix.library.core.StringUtils;

public class StoreListActivity extends YActivity implements TextWatcher {
	private StoreListAdapter adapter;
	private EditText txt_search;
	private StoreListController controller;
	private CommandoController cmdCtrl;
	private PhotoController pcontroller;
	/**
	 * List index restored on resume; nothing in this class changes it from 0, so the list opens at
	 * the top.
	 */
	private int selectedPosition = 0;
	/**
	 * Optional SHOPCODE extra; when set, onResume puts it in the search box so the list opens
	 * already filtered to that shop.
	 */
	private String mSHOPCODE = null;
	private ImageView imgMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storelist);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		mSHOPCODE = getIntent().getStringExtra("SHOPCODE");

		controller = new StoreListController(this);
		pcontroller = new PhotoController(this);
		cmdCtrl = new CommandoController(this);
		txt_search = (EditText) findView(R.id.txt_search);
		txt_search.addTextChangedListener(this);
		imgMap = (ImageView) findViewById(R.id.imgMap);
		// The map icon opens MapsActivity with no extras.
		imgMap.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(getApplicationContext(), MapsActivity.class);
				startActivity(mapIntent);
			}
		});
		setTitle("Lịch làm việc");
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so progress marks and the adapter are rebuilt from
		// the controllers each time instead of being kept from before.
		ListView listView = (ListView) findView(R.id.listView1);
		List<StoreListResult> list = controller.byDate(System.currentTimeMillis());

		// Regular audit status for today; TypeId 10 users replace it below with commando audit
		// rows, and if reading the user throws, the regular list is kept.
		List<ItemResult3> listAudit = new AuditController(this).CheckAudit(System.currentTimeMillis());
		try{
			//kiem tra thong tin user
			if(Helper.getUser(getApplicationContext()).TypeId==10){
				//kiem tra shop commando audit
				listAudit = new CommandoController(this).CheckCommandoAudit(System.currentTimeMillis());
			}
		}catch (Exception ex){
			ex.getMessage();
		}


		// Each store is checked against every audit row with its ShopId. A row with Unlocked 0 and
		// Locked above 0 marks the store done with process 2 and ends the search. A row whose
		// Locked is not 1 sets process 1 when today's overview photos or a commando overview
		// exist, and the search goes on. For example, Locked 2 with Unlocked 0 gives done, while
		// Locked 0 leads to the photo check.
		if (list != null && listAudit != null) {

			for (StoreListInfo item : list) {
				for (ItemResult3 itemAudit : listAudit) {
					if (itemAudit.ShopId == item.ShopId && itemAudit.Unlocked == 0 && itemAudit.Locked > 0) {
						item.setDone(true);
						item.setProcess(2);
						break;
					} else if (itemAudit.ShopId == item.ShopId && itemAudit.Locked != 1) {
						List<AuditPhotoInfo> list2 = null;

						// TypeId 4 reads overview photos of kind 3; every other user reads kind 0.
						if (Helper.getUser(getApplicationContext()).TypeId == 4) {
							list2 = pcontroller.getOverview(item.ShopId, DateTime.today(), 3);
						} else {
							list2 = pcontroller.getOverview(item.ShopId, DateTime.today(), 0);
						}

						if (list2 != null && list2.size() > 0) {
							item.setProcess(1);
						}
						// commando task
						if (pcontroller.getOverviewCommando(item.ShopId, DateTime.today() , 1) != null) {
							item.setProcess(1);
						}

					}
				}
			}
		}

		// The constructor attaches the adapter and its click listener to listView, so no further
		// wiring is needed here.
		adapter = new StoreListAdapter(this, listView, list);
		try {
			// setSelection may throw for an index outside the new list; the error is ignored so
			// resume carries on.
			listView.setSelection(selectedPosition);
		} catch (Exception e) {
		}
		if (mSHOPCODE != null && adapter != null) {
			// setText also fires afterTextChanged on this activity, which runs the same filter.
			txt_search.setText(mSHOPCODE);
			adapter.getFilter().filter(mSHOPCODE);
		}
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation goes to MainActivity and finishes this screen so Back does not return
			// to the store list.
			Intent last = new Intent(getApplicationContext(), MainActivity.class);
			last.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(last);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Moves a date by whole days through Calendar, which rolls months and years; a negative count
	 * goes back, so the first of a month minus 1 gives the last day of the month before.
	 */
	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days); // minus number would decrement the days
		return cal.getTime();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		try {
			// Blank or whitespace text passes null, which performFiltering treats as no constraint
			// and so restores the full list; any error, such as no adapter yet, is only printed.
			if (StringUtils.IsNullOrWhiteSpace(arg0.toString()))
				adapter.getFilter().filter(null);
			else
				adapter.getFilter().filter(arg0.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	private class StoreListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Filterable {
		private final Context context;
		private List<StoreListResult> data;
		private final ListView listView;
		private List<StoreListResult> _data;

		public StoreListAdapter(Context context, ListView listView, List<StoreListResult> data) {
			this.context = context;
			this.listView = listView;
			_data = data;
			this.data = _data;
			// Binding itself here means creating the adapter is enough to show the list and
			// receive taps.
			listView.setAdapter(this);
			listView.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			if (data == null)
				return 0;
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			if (data == null)
				return null;
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the store's _id, not its position.
			if (data == null)
				return 0;
			return data.get(position)._id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final StoreListResult item = (StoreListResult) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.view_storelistitem, parent, false);
			}
			TextView label = (TextView) YFragmentActivity.findView(convertView, R.id.lbl_shopname);


			TextView lbl_shopaddress = (TextView) YFragmentActivity.findView(convertView, R.id.lbl_shopaddress);
			lbl_shopaddress.setText(item.Address);

			ImageView img = (ImageView) YFragmentActivity.findView(convertView, R.id.imageView1);
			// Icon priority: done shows the complete icon, otherwise process 1 shows the tick,
			// otherwise the plain shop icon.
			if (item.isDone()) {
				img.setImageResource(R.drawable.comple_icon);
			} else {
				if (item.isProcess() != null && item.isProcess() == 1)
					img.setImageResource(R.drawable.tick_icon);
				else
					img.setImageResource(R.drawable.ic_shops);
			}
			// Done rows get a blue background; every other row is reset to transparent because
			// convertView may be recycled from a done row.
			if (item.isDone()) {
				convertView.setBackgroundColor(Color.BLUE);
			} else
				convertView.setBackgroundColor(Color.TRANSPARENT);
			String prior = "";
			// Status sets the label colour and a suffix. Status 1 shows the beat-plan date one day
			// back and Status 2 two days back, each moved one more day back when it falls on a
			// Sunday (getDay() 0). Status above 3 adds a fixed note in purple. For example, Status
			// 1 on a Monday lands on Sunday, so Saturday is shown.
			try {
				if (item.Status == null)
					label.setTextColor(Color.BLACK);
				else if (item.Status == 0)
					label.setTextColor(Color.BLACK);
				else if (item.Status == 1) {
					prior = "";
					try {
						Integer dt = DateTime.today();
						DateFormat fromFormat = new SimpleDateFormat("yyyyMMdd");
						// DateTime.today() is parsed as a yyyyMMdd number turned into text.
						Date date = fromFormat.parse(dt.toString());
						date = addDays(date, -1);
						try {
							if (date.getDay() == 0) {
								date = addDays(date, -1);
							}
						} catch (Exception ex) {
							ex.getMessage();
						}
						DateFormat toFormat = new SimpleDateFormat("dd/MM/yyyy");
						String convert = toFormat.format(date);
						convert = "(Beat Plan " + convert + ")";
						prior = convert;
					} catch (Exception ex) {
					}
					label.setTextColor(Color.MAGENTA);
				} else if (item.Status == 2) {
					Integer dt = DateTime.today();
					DateFormat fromFormat = new SimpleDateFormat("yyyyMMdd");

					// Unlike Status 1, a parse failure here jumps to the outer catch, which
					// empties the suffix and leaves the label colour as it was.
					Date date = fromFormat.parse(dt.toString());
					date.getDay();
					// Two days back: on a Tuesday this lands on Sunday and is moved to Saturday.
					date = addDays(date, -2);
					try {
						if (date.getDay() == 0) {
							date = addDays(date, -1);
						}
					} catch (Exception ex) {
						ex.getMessage();
					}
					DateFormat toFormat = new SimpleDateFormat("dd/MM/yyyy");
					String convert = toFormat.format(date);
					convert = "(Beat Plan " + convert + ")";
					prior = convert;
					label.setTextColor(Color.RED);
				} else if (item.Status > 3) {
					prior = "( Nợ Beat KTC)";
					label.setTextColor(Color.parseColor("#6a1b9a"));
				}
			} catch (Exception e) {
				prior = "";

			}
			// Empty names are replaced on the item itself, so later filtering by name also sees
			// the default text.
			if (item.ShopName == null || item.ShopName.isEmpty()) {
				item.ShopName = "Cửa hàng";
			}

			// The label shows position/count, id, name and suffix, such as 3/10. 125/ followed by
			// the name and any beat-plan note; count is the size of the filtered list.
			label.setText((position + 1) + "/" + getCount() + ". " + item.ShopId + "/ " + item.ShopName + prior);

			return convertView;
		}

		@Override
		public Filter getFilter() {

			// A new Filter is built on each call; it reads _data and writes data, so the full list
			// stays intact across searches.
			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {

					// With no match, data is left as it was and the list view is only told its
					// data is invalid.
					if (results.count == 0)
						notifyDataSetInvalidated();
					else {
						data = (List<StoreListResult>) results.values;
						notifyDataSetChanged();
					}
				}

				// constraint is the result from text you want to filter
				// against.
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					// Matching is a case-insensitive substring test in the default locale on
					// ShopId, then ShopName, then Address; a store whose test throws, for example
					// on a null name or address, is left out.
					if (constraint != null && constraint.length() != 0) {
						// Get filtered
						ArrayList<StoreListResult> tempList = new ArrayList<StoreListResult>();
						for (StoreListInfo item : _data) {
							try {
								if (String.valueOf(item.ShopId).toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())) || item.ShopName.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())) || item.Address.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
									tempList.add((StoreListResult) item);
								}
							} catch (Exception e) {
							}
						}

						filterResults.values = tempList;
						filterResults.count = tempList.size();
					} else {
						// No constraint hands back the full _data list, so the next publish shows
						// every store again.
						filterResults.values = _data;
						filterResults.count = _data.size();
					}

					return filterResults;
				}
			};
			return filter;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Position indexes data, the filtered list, so it matches the row shown.
			StoreListInfo item = (StoreListInfo) getItem(position);

			// Gate: if the tapped shop has no overview today, storeMissing reports a store, and
			// the tapped shop's audit is missing or not done, an alert names that store and the
			// tap stops here.
			StoreListInfo item_ktc = controller.storeMissing(DateTime.today(), 0);

			AuditResultInfo item_audit_ktc = controller.getAudit(item.ShopId, DateTime.today());
			if (!controller.hasOverview(item.ShopId, DateTime.today(), 0)) {
				if (item_ktc != null) {
					if (item_audit_ktc == null || item_audit_ktc.isDone == null || !item_audit_ktc.isDone) {
						Alert(R.drawable.ic_launcher, "Thông báo", "Bạn chưa hoàn thành checkout store : " + item_ktc.ShopId);
						return;
					}
				}
			}
			// USER is read again on every tap; a null user makes the tap do nothing.
			USER = Helper.getUser(StoreListActivity.this);
			if (USER != null) {
				// save the current tab index to shared preferences
				try {
					SharedPreferences yeMobilePrefs = context.getSharedPreferences("acacyumer", MODE_PRIVATE);
					SharedPreferences.Editor edit = yeMobilePrefs.edit();
					// Resets the stored tab index to 0 before navigating; commit writes
					// synchronously.
					edit.putInt("CURRENTTAB", 0);
					edit.commit();
				} catch (Exception e2) {
				}
				// Routing by TypeId: 5 and 4 open different shop screens, 10 opens the commando
				// shop screen, and any other type does nothing.
				if (USER.TypeId == 5) {
					final StoreListInfo item1 = (StoreListInfo) getItem(position);
					if (item1 != null) {
						Intent intent = new Intent(StoreListActivity.this, ShopInfomationActivity.class);
						intent.putExtra("SHOP", item1);
						startActivity(intent);
					}
				} else if (USER.TypeId == 4) {
					final StoreListInfo item1 = (StoreListInfo) getItem(position);
					if (item1 != null) {
						Intent intent = new Intent(StoreListActivity.this, LeaderShopsActivity.class);
						intent.putExtra("SHOP", item1);
						startActivity(intent);
					}
				}else if (USER.TypeId == 10) {
					Log.d("CHECK_COM_RES", JsonUtils.toJson(cmdCtrl.get_Current_Commando_Working(DateTime.today()))+" "+DateTime.today());
					final StoreListInfo item1 = (StoreListInfo) getItem(position);
					// another store still in progress must be finished first
					for (StoreListResult sli : data) {
						Log.d("CHECK_STORE_PROG",sli.isProcess()+" "+sli.isDone()+" "+ sli.ShopId+" "+sli.AuditDate);
						if (sli.isProcess()!=null&&sli.isProcess()==1&& sli.ShopId != item.ShopId) {
							Alert("Thông báo", "Vui lòng hoàn thành cửa hàng đang làm " + sli.ShopName + " - " + sli.ShopId);
							return;
						}
					}
					if (item1 != null) {
						Intent intent = new Intent(StoreListActivity.this, vn.com.quademex.umer.commando.CommandoShopActivity.class);
						intent.putExtra("SHOP", item1);
						startActivity(intent);
					}
				}
			}
		}
	}
}
