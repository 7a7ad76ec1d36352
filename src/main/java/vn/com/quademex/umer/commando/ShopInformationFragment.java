/*
 * Shows one shop's details and lets the user edit the note and comment fields stored on a
 * CommandoResultInfo. onCreateView reads the shop, the result object and the input flag from the
 * arguments. It then fills the read-only labels, lists the shop's promotion names, and wires four
 * edit fields to write into that result and save it through CommandoController. The three note
 * fields save when they lose focus, and the comment saves on every text change. Stored values are
 * then put back into the fields, and all four are disabled when input is not allowed.
 */
package vn.com.quademex.umer.commando;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.entities.PromotionStoreInfo;
import vn.com.quademex.umer.entities.StoreListInfo;

public class ShopInformationFragment extends Fragment {

    private CommandoController controller;
    private StoreListInfo SHOP;
    private CommandoResultInfo commando;
    private AuditController auditController;
    private EditText edt_note_shopcode;
    private EditText edt_note_shopname;
    private EditText edt_note_shopaddress;
    private EditText edit_Comment;
    /**
     * This defaults to true, but getBoolean below returns false when the key is absent, so a
     * bundle without it gives a read-only screen.
     */
    private boolean STATUS_INPUT = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopinformation_commando, container, false);
        this.controller = new CommandoController(this.getActivity());


        // lay du lieu tu arguments
        try {
            // Any exception here is ignored and the fields keep their defaults. SHOP and commando
            // must still be present, because both are used below without null checks.
            SHOP = (StoreListInfo) this.getArguments().getSerializable("SHOP");
            commando  = (CommandoResultInfo) this.getArguments().getSerializable("COMMANDO_RESULT");
            STATUS_INPUT = this.getArguments().getBoolean("STATUS_INPUT");
        } catch (Exception e) {}

        auditController = new AuditController(getActivity());
        // gan thong tin sieu thi
        setText(R.id.lbl_shopcode, String.valueOf(SHOP.ShopId), view);
        setText(R.id.lbl_shopname, SHOP.ShopName , view);
        setText(R.id.lbl_shopaddress, SHOP.Address , view);
        setText(R.id.lbl_distric, SHOP.District , view);
        setText(R.id.lbl_city, SHOP.Province , view);
        setText(R.id.lbl_region, SHOP.Area , view);
        setText(R.id.lbl_position, SHOP.Province , view);
        edit_Comment = (EditText) view.findViewById(R.id.edit_Comment);
        edt_note_shopcode = (EditText) view.findViewById(R.id.edt_note_shopcode);
        edt_note_shopname = (EditText) view.findViewById(R.id.edt_note_shopname);
        edt_note_shopaddress = (EditText) view.findViewById(R.id.edt_note_shopaddress);

        List<PromotionStoreInfo> promotions = auditController.getPromotionByShop(SHOP.ShopId);
        if(promotions != null &&  promotions.size() > 0) {
            // Builds a comma-joined list of distinct non-null names. For names A, B, A the text is
            // "A,B," with the trailing comma kept.
            String data = "";
            for(PromotionStoreInfo i : promotions) {
                if(i.PromotionName == null) continue;
                else
                    data+= (data.contains(i.PromotionName) ?"" :  i.PromotionName +",");
            }
            // When the shop has no promotions, the label keeps its layout text.
            setText(R.id.tvdsCtrinh,data ,view);
        }

        // Each note field copies its text into commando and saves the whole object only when focus
        // leaves it. A value typed but never unfocused is not saved by this listener.
        edt_note_shopcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    EditText tv = (EditText) view;
                    commando.NoteShopCode = tv.getText() == null ? null : tv.getText().toString();
                    controller.update(commando);
                }
            }
        });

        edt_note_shopname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    EditText tv = (EditText) view;
                    commando.NoteShopName = tv.getText() == null ? null : tv.getText().toString();
                    controller.update(commando);
                }
            }
        });

        edt_note_shopaddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    EditText tv = (EditText) view;
                    commando.NoteShopAddress = tv.getText() == null ? null : tv.getText().toString();
                    controller.update(commando);
                }
            }
        });

        // Unlike the note fields, the comment is saved after every edit, so there is one
        // controller.update per keystroke.
        edit_Comment.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                commando.Comment = s.toString();
                controller.update(commando);
            }
        });


        // The prefill runs after the listeners are attached, so setting the comment text fires
        // afterTextChanged and saves the same value again. The note fields do not save here,
        // because setText does not change focus.
        if(commando.Comment!= null)  edit_Comment.setText(commando.Comment);
        if(commando.NoteShopCode!= null)  edt_note_shopcode.setText(commando.NoteShopCode);
        if(commando.NoteShopName!= null)  edt_note_shopname.setText(commando.NoteShopName);
        if(commando.NoteShopAddress!= null)  edt_note_shopaddress.setText(commando.NoteShopAddress);

        // Disabling comes after the prefill, so read-only mode still shows the stored values.
        if(!STATUS_INPUT) {
            edt_note_shopaddress.setEnabled(false);
            edt_note_shopname.setEnabled(false);
            edt_note_shopcode.setEnabled(false);
            edit_Comment.setEnabled(false);
        }

        return view;
    }

    /**
     * resId must name a TextView inside view. A null value shows as empty text.
     */
    private void setText(int resId, String value, View view) {
        TextView tv = (TextView) view.findViewById(resId);
        tv.setText(value);
    }

}
