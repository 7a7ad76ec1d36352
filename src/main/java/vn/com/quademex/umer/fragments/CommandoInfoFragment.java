/*
 * Shows the "COMREQUEST" master items for one shop and, for each one, shows a text field, a
 * dropdown or a checkbox group, chosen by its Ref_Id. Every edit is written straight away through
 * CommandoController against the _id of today's CommandoResult for the shop. onCreateView must
 * load that result and the enable flag before rows are bound, because each row and listener reads
 * them. The overview image shows the stored OVERVIEW photo, and tapping it opens the camera.
 * Separately, startUpdate queues RequestResultDetailInfo entries in a static list, and a worker
 * thread drains that list into RequestContext.setInput.
 */
package vn.com.quademex.umer.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import vn.com.quademex.umer.entities.CommandoPhoto;
import vn.com.quademex.umer.entities.CommandoResult;
import vn.com.quademex.umer.entities.MasterListInfo;
import vn.com.quademex.umer.entities.RequestResultDetailInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.Preferences;

public class CommandoInfoFragment extends YFragment implements View.OnClickListener {
    /**
     * Used only by the update worker, both to store queued entries and to log their failures to a
     * file.
     */
    private RequestContext rc;
    private StoreListAdapter adapter;
    private AuditController auditController;
    private StoreListInfo SHOP;
    /**
     * Comes from the arguments and defaults to true. When it is false, the worker returns without
     * draining, so queued entries stay in UPDATECACHE.
     */
    private Boolean STATUS_INPUT;
    private ImageView btnOverview;
    private List<MasterListInfo> data;
    private List<CommandoPhoto> photoList;
    private ListView lvOtherKPI;
    private CommandoController comController;
    private PhotoController photoCtr;
    /**
     * Static, so all instances of this fragment share whichever result was loaded last. Listeners
     * read its _id when they fire, not when they are bound.
     */
    private static CommandoResult comresult;
    /**
     * Turns false once the stored result has Save == 1. It is applied to each input as its row is
     * bound, so it must be set before binding.
     */
    private boolean enable = true;

    /**
     * Static and shared by every instance. startUpdate appends at the end and the worker removes
     * from the front, so entries are stored in the order they were queued.
     */
    public static List<RequestResultDetailInfo> UPDATECACHE = Collections.synchronizedList(new ArrayList< RequestResultDetailInfo>());
    private Thread thread;
    private Runnable UpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if(!STATUS_INPUT) return;
            // Locks on the Runnable itself, so this fragment runs at most one drain loop at a
            // time.
            synchronized (this) {
                while (UPDATECACHE.size() > 0) {
                    // The entry leaves the queue before it is stored, so a failed entry is only
                    // logged and never retried.
                    RequestResultDetailInfo rs = UPDATECACHE.remove(0);
                    Log.i("UPDATE", rs._toString());
                    try {
                        // The entry is stored against the current shop and against today's date as
                        // it stands when the entry is drained, not when it was queued.
                        rc.setInput(rs,SHOP.ShopId,DateTime.today());
                    } catch (Exception e) {
                        rc.writeToFile(e.getMessage(),false);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.commando_otherkpi_fragment, container, false);
            lvOtherKPI = (ListView) v.findViewById(R.id.lvOtherKPI2);
            auditController = new AuditController(getActivity());
            comController = new CommandoController(getActivity());
            // The "SHOP" argument must be present, because SHOP.ShopId is read right after this.
            SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
            // The stored result for today decides whether editing is allowed; Save == 1 locks
            // every input. With none stored yet, a new unsaved one is made for the rows to write to.
            comresult = comController.Get(SHOP.ShopId, DateTime.today());
            if (comresult == null) {
                comController.New(SHOP.ShopId);
                comresult = comController.Get(SHOP.ShopId, DateTime.today());
            }
            if (comresult != null) {
                if (comresult.Save == 1) {
                    enable = false;
                }
            }
        STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT", true);
        rc = new RequestContext(getActivity());
        Preferences.create(getActivity(),"Photo");

            // getView also touches btnOverview, which is only assigned below. Rows are built when
            // the list is laid out, after this method has returned.
            bind_data();
            btnOverview = (ImageView) v.findViewById(R.id.imgOverView2);
            btnOverview.setOnClickListener(this);
            photoCtr = new PhotoController(getActivity());
            if (photoCtr.getCommandoPhoto(SHOP.ShopId, DateTime.today()) != null) {
                photoList = photoCtr.getCommandoPhoto(SHOP.ShopId, DateTime.today());
                // Each photo noted OVERVIEW replaces the image, so the last match in the list is
                // the one shown.
                for (int k = 0; k < photoList.size(); k++) {
                    if (photoList.get(k).PhotoNote.equalsIgnoreCase("OVERVIEW"))
                        btnOverview.setImageBitmap(GetBitMap(photoList.get(k).Photo));
                }
            }

        return v;
    }

    /**
     * Reads the whole file into memory and decodes it. Any read or decode error is printed and
     * null is returned, and passing null to setImageBitmap leaves the view with no image.
     */
    public Bitmap GetBitMap(String photo)
    {
        File file = new File(photo);
        Bitmap bitmap = null;
        try{
            byte[] imgBytes = Utility.readFile(file);
            bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        }
        catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any exception while the adapter is set up is swallowed, which leaves the list empty.
     */
    private void bind_data() {
        data = auditController.getMasterList("COMREQUEST");
        try {
            adapter = new StoreListAdapter();
            lvOtherKPI.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Each option is added under its Id with the MasterListInfo as the value. getView casts
     * getValue back to MasterListInfo when it matches the stored selection. A null list leaves the
     * spinner empty.
     */
    private void LoadSpinner(Spinner sp, int ItemId){
        List<MasterListInfo> list =  auditController.getMasterList("COMREQUESTITEM",ItemId);
        final DDLAdapter ddl = DDLAdapter.create(getActivity(), sp, new ArrayList<>());
        if (list != null)
            for (MasterListInfo mistore : list) {
                ddl.addItem("" + mistore.Id, mistore.Name, mistore);
            }
    }

    /**
     * Rebuilds the group from scratch on every bind. Each checkbox takes its option's Id as its
     * view id, and ResetCheckBox matches stored ids against those view ids.
     */
    private void LoadCheckboxList(final LinearLayout llinfo , final int ItemId){
            llinfo.removeAllViews();
            for (final MasterListInfo item  :  auditController.getMasterList("COMREQUESTITEM",ItemId)) {
                final CheckBox checkbox = new CheckBox(getActivity());
                checkbox.setId(item.Id);
                checkbox.setText(item.Name);

                checkbox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(((CheckBox) v).isChecked() == true){
                            // A check adds the option through UpdateCheckBoxInfo and an uncheck
                            // removes it through RemoveUpdateCheckBoxInfo; both pass the option's
                            // Ref_Id and the current result _id.
                            comController.UpdateCheckBoxInfo(item.Ref_Id,"" + item.Id,comresult._id);
                        }
                        else {
                            comController.RemoveUpdateCheckBoxInfo(item.Ref_Id,"" + item.Id,comresult._id);
                        }
                        // Runs the exclusivity rules again after every click, so the group cannot
                        // show the first option together with any other.
                        ResetCheckBox(llinfo,ItemId);
                    }
                });
                checkbox.setEnabled(enable);
                llinfo.addView(checkbox);
            }
        // The first pass restores the checks from the stored value.
        ResetCheckBox(llinfo,ItemId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgOverView2) {
            startCamera(0);
        }

    }
    /**
     * Action 0 is the overview photo; what happens with the photo taken is handled outside this
     * fragment.
     */
    public synchronized void startCamera(int action){
        CameraUtils.takePhoto(getActivity(),action);
    }
    /**
     * The stored value is a list of option ids joined by "@". For example, "12@15" checks the
     * boxes whose view ids are 12 and 15. This step only sets checks and never clears them.
     */
    private void ResetCheckBox(LinearLayout llinfo , int ItemId){

        int ncheckbox = llinfo.getChildCount();
        String value = comController.GetRequestValue(comresult._id,ItemId);
        String[] tmp = value.split("@");
        for(int i = 0 ; i < tmp.length; i++){

            for(int k = 0 ; k < ncheckbox; k++){
                View v = llinfo.getChildAt(k);
                if(tmp[i].equalsIgnoreCase("" + v.getId())){
                    ((CheckBox) v).setChecked(true);
                }
            }
        }
        // The first child acts as an exclusive option. If it is checked, every other box is
        // unchecked and hidden. Otherwise, if any other box is checked, the first is unchecked and
        // hidden. Example: ids [3, 4, 5] with a stored value of "4" give somecheck true and none
        // false, so box 3 is hidden and boxes 4 and 5 stay visible.
        boolean none = false;
        boolean somecheck = false;
        for(int i = 0 ; i < ncheckbox; i++){
        // Every child is cast to CheckBox, which holds because LoadCheckboxList adds nothing else.
        CheckBox ck  = (CheckBox) llinfo.getChildAt(i);
            if(ck.isChecked() == true && i == 0)  none = true;
            if(ck.isChecked() == true && i > 0)  somecheck = true;
        }

        for(int i = 0 ; i < ncheckbox; i++){
            View v = llinfo.getChildAt(i);
            if(none == true){
                if(i == 0){
                    ((CheckBox)v).setChecked(true);
                    ((CheckBox)v).setVisibility(View.VISIBLE);
                }
                else{
                    ((CheckBox)v).setChecked(false);
                    ((CheckBox)v).setVisibility(View.GONE);
                }
            }
            else {
                if (somecheck == true && i == 0) {
                    ((CheckBox) v).setChecked(false);
                    ((CheckBox) v).setVisibility(View.GONE);
                } else ((CheckBox) v).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The entry is always queued first. A new Thread is made when there is none or the last one
     * has terminated, because a terminated Thread cannot be started again. A thread already
     * running is left to pick the entry up in its loop.
     */
    public void startUpdate(RequestResultDetailInfo rs){
        UPDATECACHE.add(rs);
        if(thread == null){
            thread = new Thread(UpdateRunnable,"UPDATECACHE");
            thread.start();
        }
        else if(thread.getState() == Thread.State.NEW){
            thread.start();
        }
        else if(thread.getState() == Thread.State.TERMINATED){
            thread = new Thread(UpdateRunnable,"UPDATECACHE");
            thread.start();
        }
    }

    /**
     * The accessors report an empty list while data is null, so the ListView can be bound before
     * loading succeeds.
     */
    private class StoreListAdapter extends BaseAdapter {

        public StoreListAdapter() {
        }

        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            if (data == null) {
                return null;
            }
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (data == null) {
                return 0;
            }
            return data.get(position).Id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Final because the watcher and listeners below capture it and write under its Id.
            final MasterListInfo item = (MasterListInfo) getItem(position);

            // Views are recycled, so listeners, enabled state and visibility are all set again
            // below for the current item.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_commando_info, parent, false);
            }

            TextView txtNameShop = (TextView) v.findViewById(R.id.txtNameRequest);

            final EditText txtInfo = (EditText) v.findViewById(R.id.txtInfo);
            final Spinner spdInfo = (Spinner) v.findViewById(R.id.spdinfo);
            final LinearLayout llInfo = (LinearLayout) v.findViewById(R.id.llInfo);

            // The watcher from an earlier binding is removed before a new one is added, so a
            // recycled EditText writes only to its current item. Every text change is written
            // straight away.
            TextWatcher oldWatcher = (TextWatcher) txtInfo.getTag();
            if (oldWatcher != null) {
                txtInfo.removeTextChangedListener(oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    comController.UpdateInfo(item.Id, "" + txtInfo.getText(), comresult._id);
                }
            };
            txtInfo.addTextChangedListener(watcher);
            txtInfo.setTag(watcher);

            txtInfo.setEnabled(enable);
            spdInfo.setEnabled(enable);
            llInfo.setEnabled(enable);
            // The overview button follows the same lock as the inputs, and every bound row sets it
            // again.
            btnOverview.setEnabled(enable);

            txtNameShop.setText(item.Name);
            // A null Ref_Id means a text field, 1 means a dropdown and 2 means a checkbox group.
            // Any other value leaves the row's visibility as the recycled view had it.
            if (item.Ref_Id == null) {
                txtInfo.setVisibility(View.VISIBLE);
                spdInfo.setVisibility(View.GONE);
                llInfo.setVisibility(View.GONE);
                // This setText also fires the watcher, which writes the same value back.
                txtInfo.setText(comController.GetRequestValue(comresult._id, item.Id));
            }
            else if (item.Ref_Id == 1) {
                txtInfo.setVisibility(View.GONE);
                spdInfo.setVisibility(View.VISIBLE);
                // Options are loaded before the stored selection is looked up, because the lookup
                // scans the adapter's entries.
                LoadSpinner(spdInfo, item.Id);
                llInfo.setVisibility(View.GONE);
                try {
                    // An empty stored value selects the first entry. Otherwise the entry whose
                    // option id matches the stored value is selected.
                    String stored = comController.GetRequestValue(comresult._id, item.Id);
                    if (stored.equalsIgnoreCase("")) {
                        spdInfo.setSelection(0);
                    } else {
                        for (int p = 0; p < spdInfo.getCount(); p++) {
                            DDLAdapter.ListViewItem lvi = (DDLAdapter.ListViewItem) spdInfo.getItemAtPosition(p);
                            if (stored.equals("" + ((MasterListInfo) lvi.getValue()).Id)) {
                                spdInfo.setSelection(p);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Set after the stored selection is applied, and replaced on every bind, so a
                // recycled spinner writes only to its current item.
                spdInfo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try{
                            DDLAdapter.ListViewItem lviSelected = (DDLAdapter.ListViewItem)parent.getItemAtPosition(position);
                            int value = ((MasterListInfo)lviSelected.getValue()).Id;
                            // Saved under item.Id, with the selected option's Id stored as the
                            // value.
                            comController.UpdateInfo(item.Id, "" + value, comresult._id);
                        }
                        catch (Exception ex){
                            // A failure is shown to the user instead of being written.
                            CommandoInfoFragment.this.Alert("Bugs", ex.toString());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            else if (item.Ref_Id == 2) {
                txtInfo.setVisibility(View.GONE);
                spdInfo.setVisibility(View.GONE);
                llInfo.setVisibility(View.VISIBLE);
                // Visibility is set first and then the checkbox group is rebuilt for this item's
                // options.
                LoadCheckboxList(llInfo, item.Id);
            }
            return v;
        }
    }

}
