/*
 * Shows one shop's details in a bottom sheet. newInstance stores the shop and its summary as
 * Serializable arguments. onCreateView reads them back into fields, binds the views and wires the
 * two buttons. onViewCreated then fills in the texts and builds one row per promotion and per POSM
 * entry. Both models must be supplied, because onViewCreated and the click listeners read their
 * fields without null checks.
 */
package vn.com.quademex.umer.performance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.performance.model.PosmQRModel;
import vn.com.quademex.umer.performance.model.PromotionModel;
import vn.com.quademex.umer.performance.model.ShopInfoModel;
import vn.com.quademex.umer.performance.model.ShopMapModel;
import vn.com.quademex.umer.ui.WebViewActivity;
import vn.com.welrinix.library.core.StringUtils;

public class ShopInfoBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * newInstance writes and onCreateView reads these Bundle keys, so the two must stay identical.
     */
    private static final String ARG_SHOP_MAP = "SHOP_MAP";
    private static final String ARG_SHOP_SUMMARY = "SHOP_SUMMARY";

    private TextView txt_shop_name;
    private TextView txt_shop_address;
    private Button btnToShop;
    private Button btnViewResult;
    private TextView txt_channel, txt_bonus, txt_qc;
    private LinearLayout layout_list_cttb;
    private LinearLayout layout_list_posm;

    /**
     * These are set in onCreateView, and onViewCreated and both click listeners depend on them.
     */
    private ShopMapModel shop;
    private ShopInfoModel shopSummaryData;

    /**
     * Passing data through the arguments Bundle rather than a constructor lets the framework
     * restore it when it re-creates the fragment. That requires both models to be Serializable.
     */
    public static ShopInfoBottomSheetDialog newInstance(ShopMapModel shopMap, ShopInfoModel shopSummary) {
        ShopInfoBottomSheetDialog fragment = new ShopInfoBottomSheetDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SHOP_MAP, shopMap);
        args.putSerializable(ARG_SHOP_SUMMARY, shopSummary);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.shop_info_map_dialog, container, false);

        // Without arguments, shop and shopSummaryData stay null.
        if (getArguments() != null) {
            shop = (ShopMapModel) getArguments().getSerializable(ARG_SHOP_MAP);
            shopSummaryData = (ShopInfoModel) getArguments().getSerializable(ARG_SHOP_SUMMARY);
        }

        txt_shop_name = view.findViewById(R.id.txt_shop_name);
        txt_shop_address = view.findViewById(R.id.txt_shopAddress);
        txt_channel = view.findViewById(R.id.txt_channel);
        txt_bonus = view.findViewById(R.id.txt_bonus);
        txt_qc = view.findViewById(R.id.txt_qc);

        layout_list_cttb = view.findViewById(R.id.layout_list_cttb);
        layout_list_posm = view.findViewById(R.id.layout_list_posm);
        btnToShop = view.findViewById(R.id.btnToShop);
        btnViewResult = view.findViewById(R.id.btnViewResult);
        // The shop's coordinates are read when the button is tapped, not when the listener is
        // created.
        btnToShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               MapManagementHandel.getInstance().openGoogleMaps(getContext(), shop.Lat, shop.Lng);
            }
        });

        btnViewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the web view with function code 9 and the shop's QRCode passed under the
                // "ShopCode" extra.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("FUNCTION", 9);
                intent.putExtra("ShopCode", shop.QRCode);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the views and both models are already assigned.
        txt_shop_name.setText(shop.ShopName);
        // A null, empty or whitespace-only address leaves whatever text the layout defines.
        if (!StringUtils.IsNullOrWhiteSpace(shop.ShopAddress)) {
            txt_shop_address.setText(shop.ShopAddress);
        }

        if (shopSummaryData.channelQC != null) {
            // channelQC has no default, unlike the two lists, so a summary without it leaves these fields as the layout set them.
            txt_channel.setText(shopSummaryData.channelQC.Channel);
            txt_bonus.setText(shopSummaryData.channelQC.getBonus());
            txt_qc.setText(shopSummaryData.channelQC.getQC());
        }

        // Each promotion appends one row to the freshly inflated layout, so two promotions give
        // exactly two rows and an empty list adds none. The size 13 is in sp and the padding of 10
        // is in pixels.
        for (PromotionModel promotion : shopSummaryData.promotionGroup) {
            TextView textView = new TextView(getContext());
            textView.setText("* " + promotion.PromotionName);
            textView.setTextSize(13);
            textView.setTextSize(13);
            textView.setTextColor(Color.parseColor("#757575"));
            textView.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ) ;
            textView.setLayoutParams(params);
            layout_list_cttb.addView(textView);
        }

        // These rows are built the same way as the promotion rows, but from POSM names and into
        // the POSM container, one row per entry.
        for (PosmQRModel posm : shopSummaryData.posmQRs) {
            TextView textView = new TextView(getContext());
            textView.setText("* " + posm.PosmName);
            textView.setTextSize(13);
            textView.setTextSize(13);
            textView.setTextColor(Color.parseColor("#757575"));
            textView.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ) ;
            textView.setLayoutParams(params);
            layout_list_posm.addView(textView);
        }
    }
}
