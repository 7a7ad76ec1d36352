/*
 * Shows, for one shop's audit, the tasks under a parent task as a vertical list with one row per
 * task. onCreateView reads the shop, the audit result and the parent id from the arguments, then
 * bindData asks CommandoController for that parent's tasks in the shop. Each row shows the task's
 * CTName. Binding a row also queries the POSM records for the shop, audit date, set code, result
 * id and task id, but that list is only written to the log as JSON. The inner adapter reads
 * controller, SHOP and COMMANDO_RESULT from the enclosing fragment, so these must be set before
 * any row binds.
 */
package vn.com.quademex.umer.commando;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoTaskList;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.entities.PosmModel;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YFragment;

public class ComPosmSummaryFragment extends YFragment implements View.OnClickListener {
    private CommandoController controller;

    private StoreListInfo SHOP;
    private CommandoResultInfo COMMANDO_RESULT;
    private Boolean STATUS_INPUT;
    private View view;
    private RecyclerView list_sku;
    private int PARENT_ID;
    private SKUAdapter apdater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_com_posm_summary, container,
                false);
        // getArguments() must be non-null and carry these keys; getInt falls back to 0 when
        // PARENT_ID is absent.
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        COMMANDO_RESULT = (CommandoResultInfo) getArguments().getSerializable("COMMANDO_RESULT");
        PARENT_ID = getArguments().getInt("PARENT_ID");

        list_sku = (RecyclerView) view.findViewById(R.id.lvPOSMResult);
        controller = new CommandoController(getActivity());
        // Runs only after list_sku and controller are assigned, because bindData uses both.
        bindData();

        return view;
    }

    public void bindData() {
        try {

            List<CommandoTaskList> lstTask = controller.getCommandoTaskListByParentId(PARENT_ID, SHOP.ShopId);

            // A null result leaves the RecyclerView with no adapter, while an empty list installs
            // one that shows zero rows; any exception during the lookup is caught and also leaves
            // no adapter.
            if (lstTask != null) {

                apdater = new SKUAdapter(lstTask, getActivity(), list_sku);
                apdater.setHasStableIds(true);
                list_sku.setAdapter(apdater);
            }
        } catch (Exception ex) {
            String s = ex.getMessage();
        }
    }

    @Override
    public void onClick(View view) {

    }

    public class SKUAdapter extends RecyclerView.Adapter<SKUAdapter.ViewHolder> {
        List<CommandoTaskList> list;
        Activity activity;
        RecyclerView rcl;

        public SKUAdapter(List<CommandoTaskList> list, Activity activity,
                          RecyclerView rcl) {
            this.list = list;
            this.activity = activity;
            this.rcl = rcl;

            // The constructor also gives the passed RecyclerView its vertical, non-reversed layout
            // manager, so creating the adapter is enough to prepare the list.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity,
                    RecyclerView.VERTICAL, false);
            this.rcl.setLayoutManager(mLayoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_com_posm_summary_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.tvSetName.setText(list.get(i).CTName);

            try {
                List<PosmModel> PosmList = new ArrayList<PosmModel>();
                // Each query depends on both the fragment-level result (AuditDate, _id) and the
                // row's task (SetCode, CTId), so it is repeated for every bound row.
                PosmList = controller.getPosmByStoreAndPOSMSET_CMD(SHOP.ShopId, COMMANDO_RESULT.AuditDate, list.get(i).SetCode, COMMANDO_RESULT._id, list.get(i).CTId);
                Log.d("CHECK_CMD_POSM", "**************************************** 1 2 3 ******* ");
                String json = JsonUtils.toJson(PosmList);
                Log.d("CHECK_CMD_POSM", json);
            } catch (Exception ex) {
                Log.d("BUG", ex.toString());
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        /**
         * Returning the position gives every row its own view type, so a holder created for one
         * position is never handed to another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvSetName;

            public ViewHolder(View view) {
                super(view);

                this.tvSetName = view.findViewById(R.id.tvSetName);

                // Together with the per-position view type, this keeps each holder tied to the row
                // it was created for.
                this.setIsRecyclable(false);
            }
        }

    }


}
