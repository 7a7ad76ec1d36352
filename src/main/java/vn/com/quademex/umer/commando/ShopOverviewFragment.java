/*
 * Shows the shop's overview photo and a button that opens the photo capture screen. onCreateView
 * reads the shop and the input flag, shows the time of the first stored overview photo when one
 * exists, and calls displayOverview. displayOverview prefers today's first commando overview photo
 * from disk and falls back to the shop's ImageUrl. The button pulses with a fade animation, is
 * hidden once three or more photos exist, and is disabled when input is not allowed.
 */
package vn.com.quademex.umer.commando;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.ImageLoader;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.Preferences;

public class ShopOverviewFragment extends YFragment implements View.OnClickListener {

	private ImageView imageOverview;
	private ImageButton btnTakePhoto;
	private RelativeLayout rlImage;
	private Animation anamation;
	private TextView txt_image_time;

	private PhotoController controller;
	private List<AuditPhotoInfo> _overview;

	private StoreListInfo SHOP;
	private Boolean STATUS_INPUT = true;

	public ShopOverviewFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so its fields survive when the
		// activity is recreated.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shop_overview_fragemnt, container, false);

		txt_image_time = (TextView) rootView.findViewById(R.id.txt_image_time);
		imageOverview = (ImageView) rootView.findViewById(R.id.imgOverview);
		btnTakePhoto = (ImageButton) rootView.findViewById(R.id.btnTakeOverview);
		btnTakePhoto.clearAnimation();
		// This is the fade animation that displayOverview clears before it hides the button.
		anamation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
		btnTakePhoto.setOnClickListener(this);
		btnTakePhoto.setAnimation(anamation);

		controller = new PhotoController(getActivity());
		Preferences.create(getActivity(), "Photo");

		// Everything in this block is best effort. When there is no overview photo, get(0) throws
		// and the time label keeps its layout visibility.
		try {
			SHOP = (StoreListInfo) this.getArguments().getSerializable("SHOP");
			STATUS_INPUT = this.getArguments().getBoolean("STATUS_INPUT");
			_overview = controller.getOverview(SHOP.ShopId, DateTime.today(), 0);
			Long datetime = Long.valueOf(_overview.get(0).ImageTime);
			if(datetime != null) {
				txt_image_time.setVisibility(View.VISIBLE);
				txt_image_time.setText(DateTime.getTimeString(_overview.get(0).ImageTime));
			}
		} catch (Exception ignore) {}

		// This is applied before displayOverview, which sets the flag again only when photos
		// exist.
		if(!STATUS_INPUT) {
			btnTakePhoto.setEnabled(false);
		}

		rlImage = (RelativeLayout) rootView.findViewById(R.id.rlImage);
		displayOverview();

		return rootView;
	}

	public void displayOverview() {
		if(this.SHOP != null) {
			// This is the same query PromotionFragment uses to require an overview before it opens
			// a task.
			List<CommandoPhotoInfo> photos = controller.getOverviewCommando(this.SHOP.ShopId, DateTime.today(), 1);
			if(photos == null || photos.size() <= 0) {
				// With no photo yet, the shop's remote image is shown if it has one, and the
				// button state set earlier is kept.
				if (this.SHOP.ImageUrl != null && this.SHOP.ImageUrl.length() > 0) {
					ImageLoader loader = new ImageLoader(getActivity());
					loader.DisplayImage(this.SHOP.ImageUrl, imageOverview);

					imageOverview.setTag(this.SHOP.ImageUrl);
					imageOverview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			} else {
				try {
					// The whole file is read into memory and decoded at full size. A read or
					// decode failure is only logged, and the previous image stays.
					File file = new File(photos.get(0).PhotoPath);
					byte[] data = Utility.readFile(file);
					Bitmap b1 = BitmapFactory.decodeByteArray(data, 0, data.length);
					imageOverview.setImageBitmap(b1);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Three or more photos hide the button. The animation is cleared first so the
				// hidden view stops animating.
				if (photos.size() >= 3) {
					btnTakePhoto.clearAnimation();
					btnTakePhoto.setVisibility(View.GONE);
				}

				btnTakePhoto.setEnabled(STATUS_INPUT);

				// The tag holds the shown source: a file path here, or the URL in the other
				// branch.
				imageOverview.setTag(photos.get(0).PhotoPath);
				imageOverview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// R.id values are not constants in this build, so the switch over them is an if.
		if (view.getId() == R.id.btnTakeOverview) {
				// SHOP and IMAGETYPE go to the capture screen. The image shown here changes only
				// when displayOverview runs again.
				Intent intent = new Intent(getActivity(), ComAttendantActivity.class);
				intent.putExtra("SHOP",SHOP);
				intent.putExtra("IMAGETYPE",500);
				startActivity(intent);
		}
	}
}
