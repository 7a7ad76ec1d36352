/*
 * Shows a spinner of POSM types and a button that builds a PosmQR record for the selected type and
 * for the shop passed in the "SHOP" argument. The types come from QRPosmController under the
 * "POSMTYPE" key. onAttach keeps the host activity, and onCreate records today's date.
 * onCreateView inflates the layout once, wires the button and creates the controller before InitUi
 * runs. InitUi runs on every onCreateView call, so the type list is reloaded even when the cached
 * view is reused.
 */
package vn.com.quademex.umer.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.QRPosmController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.PosmQR;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.ListViewItem;
import vn.com.quademex.umer.ui.YFragment;

public class PosmSurveyFragment extends YFragment {
	View v;
	Spinner spnPosmType;
	Button btnAddPosm;
	DDLAdapter adapter_PosmType;
	QRPosmController QRPOSMController;
	private Activity activity;
	private StoreListInfo SHOP;
	private int TODAY;
	private Context contextMaster;
	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
		// The context is cast to Activity, so this fragment must be attached to an Activity host,
		// or the cast throws before the try block is reached.
		this.activity = (Activity) context;
		try {
			this.contextMaster = context;
		} catch (Exception e) {
			e.toString();
		}
	}
	/**
	 * Created together with the view in onCreateView; InitUi depends on it, so InitUi must not run
	 * before the first onCreateView call.
	 */
	QRPosmController posmCtrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TODAY = DateTime.today();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			// The arguments must contain a serializable StoreListInfo under "SHOP"; if that key is
			// missing, SHOP stays null, and AddNewPosm reads it.
			SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
			v = inflater.inflate(R.layout.fragment_posm_survey, container,
					false);
			spnPosmType = (Spinner) v.findViewById(R.id.spnPosmType);
			btnAddPosm = (Button) v.findViewById(R.id.btnAddPosm);

			btnAddPosm.setOnClickListener(v1 -> {
				AddNewPosm();
			});

			posmCtrl = new QRPosmController(activity);

		}
		// This call sits outside the null check, so the type list is fetched again and a new
		// spinner adapter is built on every call.
		InitUi();
		return v;
	}

	private void InitUi() {
		//Init Ui. Use Controller here

		List<MasterListInfo> lstPosmType =  posmCtrl.getPosmMaster("POSMTYPE");
		adapter_PosmType = DDLAdapter.create(getActivity(), spnPosmType,new ArrayList<ListViewItem>());
		// The placeholder row has value 0 and sits at index 0, so the real types follow from index
		// 1 in the order the controller returns them.
		adapter_PosmType.addItem(null, "-- Chọn Loại POSM --", 0);
		if (lstPosmType != null) {
			for (int i = 0; i < lstPosmType.size(); i++) {
				MasterListInfo item = lstPosmType.get(i);
				adapter_PosmType.addItem(null, item.Name, item.Id);
			}

		}

	}

    private void AddNewPosm() {
        ListViewItem CurrentPOSM = (ListViewItem) spnPosmType.getSelectedItem();
		Log.d("CHECK_POSMA", JsonUtils.toJson(CurrentPOSM));
        PosmQR newPosm = new PosmQR();
        // Example: shop 42 with a selected type whose value is 7 gives "NOCODE_42_7"; with the
        // placeholder selected, the last part is 0.
        newPosm.QRCode = "NOCODE_" + SHOP.ShopId + "_" + CurrentPOSM.getValue();
        newPosm.PosmName = CurrentPOSM.getLable() + "";
        newPosm.ShopId = (int) SHOP.ShopId;

	}
}
