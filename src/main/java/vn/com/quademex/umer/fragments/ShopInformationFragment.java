package vn.com.quademex.umer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.StoreListInfo;

/**
 * The shop's details page of the merchandiser's visit (argument SHOP): the shop fields and its
 * display programmes, as commando.ShopInformationFragment shows them without the commando notes.
 */
public class ShopInformationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopinformation, container, false);
        StoreListInfo SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        setText(R.id.lbl_shopcode, String.valueOf(SHOP.ShopId), view);
        setText(R.id.lbl_shopname, SHOP.ShopName, view);
        setText(R.id.lbl_shopaddress, SHOP.Address, view);
        setText(R.id.lbl_distric, SHOP.District, view);
        setText(R.id.lbl_city, SHOP.Province, view);
        setText(R.id.lbl_region, SHOP.Area, view);
        List<PromotionStoreInfo> promotions = new AuditController(getActivity()).getPromotionByShop(SHOP.ShopId);
        if (promotions != null) {
            String data = "";
            for (PromotionStoreInfo i : promotions) {
                if (i.PromotionName != null && !data.contains(i.PromotionName))
                    data += i.PromotionName + ",";
            }
            setText(R.id.tvdsCtrinh, data, view);
        }
        return view;
    }

    private void setText(int resId, String value, View view) {
        ((TextView) view.findViewById(resId)).setText(value);
    }
}
