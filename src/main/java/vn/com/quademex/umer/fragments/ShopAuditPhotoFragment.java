/*
 * Shows the photos of type 2 for one audit in a grid, with an extra "add" tile at the front while
 * the audit is unlocked. onResume reads the lock state and the photo list again and builds a new
 * adapter each time, so returning from the camera shows newly taken photos. Each tap checks the
 * lock again. The untagged add tile opens the camera, and a photo tile opens its image file in
 * FulllScreenPhotoActivity.
 */
package vn.com.quademex.umer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.umer.FulllScreenPhotoActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.CommandoResult;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.Preferences;

public class ShopAuditPhotoFragment extends Fragment implements
		View.OnClickListener {
	GridView gridView;
	private final int IMAGE_TYPE = 2;
	public List<AuditPhotoInfo> PHOTOS = new ArrayList<>();
	private ImageLoader loader;
	private CommandoController comCtrl;
	private CommandoResult com;

	/**
	 * Positions shift by one while the audit is unlocked: position 0 is the add tile and photo i
	 * sits at position i+1. When the audit is locked, position i is photo i.
	 */
	private class PhotoAdapter extends BaseAdapter {
		private final Context context;
		private final GridView gridView;

		public PhotoAdapter(Context context, GridView gridView) {
			this.context = context;
			this.gridView = gridView;
			gridView.setAdapter(this);
		}

		@Override
		public int getCount() {
			int count = 0;
			count = (PHOTOS != null) ? PHOTOS.size() : 0;
			// Example: 3 photos with the lock unset or false give 4 tiles; a locked audit gives 3.
			if (AUDIT.isLocked == null || AUDIT.isLocked == false) {
				count = count + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 1;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {

			AuditPhotoInfo data = null;
			if (AUDIT.isLocked != null && AUDIT.isLocked == true) {
				data = PHOTOS.get(pos);
			} else if (pos == 0) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View mainView = inflater.inflate(R.layout.view_addphoto, null,
						false);
				mainView.setOnClickListener(ShopAuditPhotoFragment.this);
				return mainView;
			} else {
				data = PHOTOS.get(pos - 1);
			}

			LayoutInflater inflater = LayoutInflater.from(context);
			View mainView = inflater.inflate(R.layout.view_addphoto, null,
					false);
			ImageView imageView = (ImageView) mainView
					.findViewById(R.id.imageView1);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			getLoader().DisplayImage(data.ImagePath, imageView);

			// The time label is filled only when Utility finds a tag for the image file; the text
			// is ImageTime formatted as hours, minutes and seconds.
			if (new Utility().getTagPhoto(data.ImagePath) != null) {

				String timeStamp = new SimpleDateFormat("HH:mm:ss")
						.format(new Date(data.ImageTime));
				TextView textView1 = (TextView) mainView
						.findViewById(R.id.textView1);
				textView1.setText(timeStamp);

			}

			mainView.setOnClickListener(ShopAuditPhotoFragment.this);
			// The tag marks a photo tile; onClick treats any view without a tag as the add tile.
			mainView.setTag(data);

			return mainView;
		}
	}

	public ShopAuditPhotoFragment() {

	}

	public ImageLoader getLoader() {
		// The loader is created on first use and then shared by every tile.
		if (loader == null) {
			loader = new ImageLoader(getActivity(), R.drawable.ic_launcher,
					R.drawable.ic_snapcamera);
		}
		return loader;
	}

	private PhotoAdapter adapter;

	private AuditResultInfo AUDIT = null;
	private PhotoController controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AUDIT = (AuditResultInfo) getArguments().getSerializable("AUDIT");
		// Without an audit argument, no view is created at all.
		if (AUDIT == null) {
			return null;
		}
		controller = new PhotoController(getActivity());
		comCtrl = new CommandoController(getActivity());
		View v = inflater.inflate(R.layout.fragment_shopauditphoto, container,
				false);
		gridView = (GridView) v.findViewById(R.id.gridView1);
		Preferences.create(getActivity(), "ShopAuditPhoto");
		return v;
	}

	@Override
	public void onResume() {
		AuditController auditCtrl = new AuditController(getActivity());
		AUDIT.isLocked = auditCtrl.isLocked(AUDIT.ShopId, AUDIT.AuditDate,
				AUDIT.PromotionId, AUDIT.NumOfPromotion);
		Log.d("AUDIT.isLocked", AUDIT.isLocked + "");

		PHOTOS = controller.getPhoto(AUDIT.ShopId, AUDIT.AuditDate,
				AUDIT.PromotionId, AUDIT.NumOfPromotion, IMAGE_TYPE);
		// A null result is replaced with an empty list, so getCount and getView can index PHOTOS
		// without checking for null.
		if (PHOTOS == null) {
			PHOTOS = new ArrayList<>();
		}

		// The new adapter sets itself on gridView in its constructor, so every resume shows the
		// latest photos.
		adapter = new PhotoAdapter(getActivity(), gridView);
		super.onResume();
	}

	/**
	 * Synchronized on the fragment, so two calls cannot run takePhoto at the same time.
	 */
	public synchronized void startCamera() {
		CameraUtils.takePhoto(getActivity(), 500);
	}

	@Override
	public void onClick(View btn) {

		AuditController auditCtrl = new AuditController(getActivity());
		// The lock is checked again on every tap because it may have changed since the grid was
		// built. If the audit is now locked, tapping the add tile only refreshes the grid, and the
		// add tile then drops out because getCount and getView read the new lock state.
		AUDIT.isLocked = auditCtrl.isLocked(AUDIT.ShopId, AUDIT.AuditDate,
				AUDIT.PromotionId, AUDIT.NumOfPromotion);

		if (this.AUDIT.isLocked == null || this.AUDIT.isLocked == false) {
			if (btn.getTag() == null) {
				startCamera();
				return;
			}
		}

		if (btn.getTag() != null) {
			AuditPhotoInfo data = (AuditPhotoInfo) btn.getTag();
			Intent i = new Intent(getActivity(), FulllScreenPhotoActivity.class);
			i.putExtra("PhotoUrl", data.ImagePath);
			ShopAuditPhotoFragment.this.startActivity(i);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

}
