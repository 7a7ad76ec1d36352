/*
 * Shows one shop's audit frame for today: a list of questions with editable comments and a
 * thumbnail of the saved overview photo. onCreateView reads the shop and frame ids from the
 * arguments and builds a FrameResultsController that every later read and write goes through. It
 * then checks the upload and lock state before loading the photo and binding the list. Each
 * comment edit is written back at once. Tapping the photo decrypts it and opens it in an external
 * viewer. The button checks free space before starting the camera.
 */
package vn.com.quademex.umer.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.Date;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.FrameResultsController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.FrameResultItemsInfo;
import vn.com.welrinix.library.core.Preferences;

public class LeaderShopsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Identify which shop's and frame's results are read and written for today's date.
	 */
	private long ShopId;
	private int FrameId;
	private FrameResultsController Frame;
	private List<FrameResultItemsInfo> data;
	private ListView listQuestion;
	private ImageView imgsnap;
	private ImageButton btnTakeOverview;
	/**
	 * Holds 1 when today's results for this shop are already uploaded; the adapter reads it to
	 * disable comment fields.
	 */
	int isUploaded;
	private Preferences pref = null;
	/**
	 * Becomes false when the controller reports the shop as locked, and is then passed to
	 * setEnabled on every comment field.
	 */
	private Boolean locked = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_leadershopspanel,
				container, false);
		// getArguments must be non-null with both keys set, or this line throws.
		ShopId = getArguments().getLong("ShopId");
		FrameId = getArguments().getInt("FrameId");
		listQuestion = (ListView) view.findViewById(R.id.listQuestion);
		imgsnap = (ImageView) view.findViewById(R.id.imgsnap);
		btnTakeOverview = (ImageButton) view
				.findViewById(R.id.btnTakeOverview);
		btnTakeOverview.setOnClickListener(this);
		Frame = new FrameResultsController(view.getContext());
		
		pref = Preferences.create(getActivity(), "leadershopspanel");
		
		// Must run before bindItem so that rows built by the adapter see the upload state.
		isUploaded = Frame.isUploaded(ShopId, Utility.TODAY());
		if (isUploaded == 1) {
			btnTakeOverview.setVisibility(View.GONE);
		}
		getPhoto();
		bindItem();
		// Runs after bindItem, but the list builds its rows later, so they still see the updated
		// locked value.
		if (Frame.isLocked(ShopId, Utility.TODAY())) {
			locked = false;
			btnTakeOverview.setEnabled(false);
		}
		return view;
	}

	private void bindItem() {
		// Replaces the adapter's data source; getCount returns 0 while data is null.
		data = Frame.getFrameQuestions(ShopId, Utility.TODAY(), FrameId);
		listQuestion.setAdapter(adapter);
	}

	private void getPhoto() {
		final AuditPhotoInfo photo = Frame.getPhoto(FrameId, ShopId,
				Utility.TODAY());
		if (photo != null) {
			try {
				// The stored photo file is encrypted, so it is decrypted before BitmapFactory can
				// decode it.
				byte[] image = Utility.readFile(new File(photo.ImagePath));
				image = Utility.Decrypt(image, "IMAGE_KEY_PLACEHOLDER");
				Bitmap bmp = BitmapFactory.decodeByteArray(image, 0,
						image.length);
				// Keeps the aspect ratio at a height of 256, e.g. 1024x768 gives 1024*256/768 =
				// 341 in integer division. A failed decode gives a null bitmap, and that exception
				// is caught below.
				int x = bmp.getWidth() * 256 / bmp.getHeight();
				bmp = Bitmap.createScaledBitmap(bmp, x, 256, false);
				imgsnap.setImageBitmap(bmp);
				imgsnap.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads and decrypts the file again on each tap rather than keeping the
						// bytes in memory.
						byte[] image=null;
						try {
							image = Utility.readFile(new File(photo.ImagePath));
							image = Utility.Decrypt(image, "IMAGE_KEY_PLACEHOLDER");
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						// Write the decrypted image in app-private storage and open it in an external viewer through the FileProvider
						File sdCard = new File(getActivity().getFilesDir(),"Unime");
			    	    if(!sdCard.exists()){
			    	    	sdCard.mkdir();
			    	    }
						// The same fixed name is used on every tap, so each view overwrites the
						// previous copy.
						final File newFile = new File(sdCard, "view.jpg");
						if (!sdCard.exists()) {
							sdCard.delete();
						}
						String fullName = newFile.getPath();
						BufferedOutputStream stream;
						try {
							stream = new BufferedOutputStream(
									new FileOutputStream(fullName));
							try {
								stream.write(image);
								stream.flush();
								stream.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} catch (FileNotFoundException e2) {
							e2.printStackTrace();
						}
						// The read grant lets the external viewer open the content URI without
						// storage permissions.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "vn.com.quademex.umer", new File(fullName)),
								"image/png");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(intent);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnTakeOverview) {
			startCamera();
		}
	}
	private File newPhoto() {
		File dir = Utility.getSystemFile();
		// getFreeSpace counts bytes, so this only blocks a capture when under 1 KB is left.
		if (dir.getFreeSpace() < 1024) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.create();
			dialog.setTitle(R.string.lbl_alert);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setCancelable(false);
			dialog.setMessage("Dung lượng chứa đã hết, vui lòng kiểm tra dung lượng chứa thẻ nhớ hoặc dung lượng chứa của máy.");
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();

			return null;
		}

		// Names look like IMAGE_<yyyyMMdd>_<millis>.frame; on a clash a counter goes after the
		// date, e.g. IMAGE_<date>1_<millis>.
		String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File f = new File(dir, "IMAGE_" + dateStr + "_"
				+ System.currentTimeMillis() + ".frame");
		int count = 0;
		while (f.exists()) {
			f = new File(dir, "IMAGE_" + dateStr + (++count) + "_"
					+ System.currentTimeMillis() + ".frame");
		}

		return f;
	}

	/**
	 * Returns early without launching the camera when newPhoto shows the low-space alert and
	 * returns null.
	 */
	public synchronized void startCamera() {
		File f = newPhoto();
		if (f == null)
			return;
		CameraUtils.takePhoto(getActivity(), FrameId);
	}

	private final BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameResultItemsInfo item = (FrameResultItemsInfo) this
					.getItem(position);
			View newView = convertView;
			// Text, listeners and enabled state are set only when a row is first inflated; a
			// recycled convertView is returned as it is.
			if (newView == null) {

				newView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.activity_leadershopsitems, parent, false);
				TextView lbRequestName = (TextView) newView
						.findViewById(R.id.lbRequestName);
				final EditText txtComment = (EditText) newView
						.findViewById(R.id.txtComment);
				// Copied into finals so the watcher saves to this row's question even after the
				// row scrolls.
				final int FrameId = item.FrameId;
				final int QuestionId = item.QuestionId;
				lbRequestName.setText(item.QuestionName);
				txtComment.setText(item.Comment);
				if (isUploaded == 1) {
					txtComment.setEnabled(false);
				}

				txtComment.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Saves on every keystroke, keyed by frame, shop, question and today's
						// date.
						Frame.UpdateFrameResults(FrameId, ShopId, QuestionId,
								Utility.TODAY(), s.toString());
					}
				});
				txtComment.setEnabled(locked);
				if (!locked){
					txtComment.setBackgroundResource(R.drawable.disable_bg);
				}
			}
			return newView;
		}

		@Override
		public long getItemId(int position) {
			// Falls back to 0 when no data is bound; otherwise the row's database id.
			if (data == null) {
				return 0;
			}
			return data.get(position)._id;
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

	};
	
}
