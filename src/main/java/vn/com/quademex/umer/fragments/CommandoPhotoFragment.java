/*
 * Lists the frame items of the "FRAMECOMAN" master list, each row with a before and an after photo
 * slot for the current shop and today, and shows saved photos in those slots. Tapping a slot
 * starts the camera with the slot's view id, but only once an overview photo exists for today.
 * Both slots are disabled when today's commando result for the shop has Save equal to 1.
 * Separately, a static queue of input details is drained by a background thread that writes each
 * item through RequestContext.setInput when STATUS_INPUT is true.
 */
package vn.com.quademex.umer.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.CommandoPhoto;
import vn.com.quademex.umer.entities.CommandoResult;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.Preferences;

public class CommandoPhotoFragment extends YFragment implements View.OnClickListener {
	private ListView lvOtherKPI;
	private RequestContext rc;
	private static AuditResultInfo auditresult;
	private List<MasterListInfo> data;
	private CommandoResult com;
	private StoreListAdapter adapter;
	private ImageLoader loader;
	private StoreListInfo SHOP;
	private CommandoController comCtrl;
	private AuditController auditController;
	private List<CommandoPhoto> photoList;
	private PhotoController photoCtr;
	private Boolean STATUS_INPUT;
	private boolean enable = true;
	/**
	 * Static, so it is shared by every instance; startUpdate appends and the runnable removes from
	 * the front, so items are written in the order they were added.
	 */
	public static List<RequestResultDetailInfo> UPDATECACHE = Collections
			.synchronizedList(new ArrayList<RequestResultDetailInfo>());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photo_otherkpi_fragment, container,
				false);
		lvOtherKPI = (ListView) v.findViewById(R.id.lvOtherKPI3);
		auditController = new AuditController(getActivity());
		SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");

		STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT", true);
		rc = new RequestContext(getActivity());
		Preferences.create(getActivity(), "Photo");

		comCtrl = new CommandoController(getActivity());
		// May be null when nothing is stored for today, in which case the photo slots stay
		// enabled.
		com = comCtrl.Get(SHOP.ShopId, DateTime.today());

		photoCtr = new PhotoController(getActivity());

		// enable is read by getView as rows are built, so it has to be set before bind_data runs
		// below.
		if (com != null && com.Save == 1)
			enable = false;

		v.findViewById(R.id.imgOverView3).setVisibility(View.GONE);

		bind_data();

		return v;
	}


	/**
	 * Creates the loader on the first call only and returns the same instance afterwards.
	 */
	public ImageLoader getLoader() {
		if (loader == null)
			loader = new ImageLoader(getActivity(), R.drawable.ic_launcher,
					R.drawable.ic_snapcamera);
		return loader;
	}
	
	@Override
	public void onClick(final View v) {
		// An overview photo must be taken before any frame photo
		photoList = photoCtr.getCommandoPhotoByPhotoNote(SHOP.ShopId,
				DateTime.today(), "OVERVIEW");
		// A null list and an empty list both count as no overview photo, so the camera does not
		// start.
		if (!(photoList != null && photoList.size() != 0)) {
			Alert("Thông báo", "Bạn phải chụp hình Overview trước");
			return;
		}

		// The view id tells the camera which frame and slot the photo is for; for frame Id 7 the
		// before slot has id 7 and the after slot has id 700.
		startCamera(v.getId());
	}
	/**
	 * Calls are serialized on the fragment instance; the id is passed unchanged to
	 * CameraUtils.takePhoto.
	 */
	public synchronized void startCamera(int id)
	{
		CameraUtils.takePhoto(getActivity(), id);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void bind_data() {
		List<MasterListInfo> temp = auditController
				.getMasterList("FRAMECOMAN");

		try {
			// The adapter reads this field directly, so it must be set before the adapter is
			// attached.
			data = temp;
			adapter = new StoreListAdapter(getActivity());
			lvOtherKPI.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Reads the outer data field for its rows; the constructor ignores its context.
	 */
	private class StoreListAdapter extends BaseAdapter {
		public StoreListAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public MasterListInfo getItem(int position) {
			return data != null ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return data != null ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d("COMPHOTOS", "PositionIndex:" + position);

			MasterListInfo on = getItem(position);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, so the ids, listeners and images below are set
			// fresh for each row.
			View view = inflater.inflate(R.layout.item_comman_photo, parent,
					false);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView);
			ImageView imageView1 = (ImageView) view
					.findViewById(R.id.imageView1);
			imageView.setOnClickListener(CommandoPhotoFragment.this);
			imageView.setId(on.Id);

			// The local list shadows the field and holds only today's photos for this frame.
			List<CommandoPhoto> photoList = photoCtr
					.getCommandoPhotoByFrame(SHOP.ShopId, DateTime.today(),
							on.Id);

			// Both slots first get the camera icon; a record with a matching PhotoType and note
			// BEFORE or AFTER then replaces it, and when several match, the last one in the list
			// is shown.
			if (photoList != null) {
				
				imageView.setImageResource(R.drawable.ic_camera);
				imageView1.setImageResource(R.drawable.ic_camera);
				
				for (int i = 0; i < photoList.size(); i++) {
					if (photoList.get(i).PhotoType == on.Id
							&& photoList.get(i).PhotoNote.equalsIgnoreCase("BEFORE")) {
						// GetBitMap returns null when the file cannot be read, and BitmapFactory
						// returns null for bytes it cannot decode.
						Bitmap bitmap = GetBitMap(photoList.get(i).Photo);
						imageView.setImageBitmap(bitmap);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					if (photoList.get(i).PhotoType == on.Id
							&& photoList.get(i).PhotoNote.equalsIgnoreCase("AFTER")) {
						Bitmap bitmap = GetBitMap(photoList.get(i).Photo);
						imageView1.setImageBitmap(bitmap);
						imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}
			} else {
				imageView.setImageResource(R.drawable.ic_camera);
				imageView1.setImageResource(R.drawable.ic_camera);
			}
			imageView1.setOnClickListener(CommandoPhotoFragment.this);
			// The "after" view uses the frame id times 100 as its id
			imageView1.setId(on.Id * 100);

			// Both slots are disabled when today's result was saved, as decided in onCreateView.
			imageView.setEnabled(enable);
			imageView1.setEnabled(enable);

			TextView qs = (TextView) view.findViewById(R.id.txtPhotoName);
			qs.setText(on.Name);
			return view;

		}

	}

	/**
	 * Reads the whole file into memory and decodes it in one step; any exception is printed and
	 * gives null.
	 */
	public Bitmap GetBitMap(String photo){
		
		byte[] myPhotoData;
		try {
			myPhotoData = Utility.readFile(new File(photo));
			return BitmapFactory.decodeByteArray(myPhotoData, 0, myPhotoData.length);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Thread thread;
	private Runnable UpdateRunnable = new Runnable() {

		@Override
		public void run() {
			// When input is off the queue is left as it is, so queued items stay in UPDATECACHE.
			if (!STATUS_INPUT)
				return;
			// Locks the runnable object itself, so two threads running this runnable drain the
			// queue one after the other.
			synchronized (this) {
				while (UPDATECACHE.size() > 0) {
					// Removing index 0 takes the oldest queued item.
					final RequestResultDetailInfo data = UPDATECACHE.remove(0);
					Log.i("UPDATE", data._toString());
					try {
						rc.setInput(data, SHOP.ShopId, DateTime.today());
					} catch (Exception e) {
						// A failed write is logged to a file and the item is dropped; the loop
						// goes on with the next one.
						rc.writeToFile(e.getMessage(),
								false);
					}
				}
			}

		}
	};

	/**
	 * Queues the item, then starts a worker thread on the first call, or a new one after the
	 * previous thread has terminated; in any other thread state no new thread is started.
	 */
	public void startUpdate(RequestResultDetailInfo data) {

		UPDATECACHE.add(data);
		if (thread == null) {
			thread = new Thread(this.UpdateRunnable, "UPDATECACHE");
			thread.start();
		} else if (thread.getState() == Thread.State.NEW) {
			thread.start();
		} else if (thread.getState() == Thread.State.TERMINATED) {
			thread = new Thread(this.UpdateRunnable, "UPDATECACHE");
			thread.start();
		}
	}
}
