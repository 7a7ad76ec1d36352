/*
 * Shows a grid of commando tasks for one shop and opens the matching entry screen when a task's
 * button is tapped. onCreateView reads the shop, the input flag and the commando result from the
 * fragment arguments. onResume loads the shop's task list, appends one fixed POSM entry and binds
 * a fresh DisplayAdapter to the grid. Each row's button first requires at least one overview photo
 * for the shop today. It then starts PosmComActivity for POSMV2 tasks or AuditSkuActivity for
 * every other type, forwarding the same three values plus the task's CTId as PARENT_ID.
 */
package vn.com.quademex.umer.commando;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoTaskList;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YFragment;

public class PromotionFragment extends YFragment {

    private CommandoController controller;
    private GridView gird_promotion;
    private CommandoResultInfo COMMANDO_RESULT;
    private StoreListInfo ShopInfo;
    private Boolean STATUS_INPUT = true;


    public PromotionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_promotion2, container, false);
        // These three values are read once per view and later copied, under the same keys, into
        // the extras of every screen a row click launches.
        ShopInfo = (StoreListInfo) getArguments().getSerializable("SHOP");
        STATUS_INPUT =  (Boolean) getArguments().getSerializable("STATUS_INPUT");
        COMMANDO_RESULT = (CommandoResultInfo) getArguments().getSerializable("COMMANDO_RESULT");
        gird_promotion = (GridView) v.findViewById(R.id.gird_promotion);
        // The controller needs the activity as context and is created here so it exists before
        // onResume, which runs after onCreateView, queries it.
        controller = new CommandoController(getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from a task screen rebuilds the grid from the
        // controller's current data. A null result is replaced by an empty list so that the fixed
        // entry below is still shown.
        List<CommandoTaskList> items = controller.getCommandoTaskListByShop(ShopInfo.ShopId);
        if(items == null){
            items = new ArrayList<>();
        }


        // The fixed entry goes at the end of the list. Its CTType POSMV2 sends clicks to
        // PosmComActivity, and its CTId is passed on as PARENT_ID.
        CommandoTaskList accesscom = new CommandoTaskList();
        accesscom.CTName = "Nh\u00e2\u0323p s\u00f4\u0301 l\u0103\u0301p \u0111\u0103\u0323t POSM";
        accesscom.CTId = 20230718;
        accesscom.CTType = "POSMV2";
        items.add(accesscom);

        if(items != null){
            // The adapter attaches itself to the grid in its constructor, so this new instance
            // needs no field to hold it.
            new DisplayAdapter(this.getActivity(), gird_promotion, items);
        }

    }


    /**
     * Adapts the task list to grid cells, and each item id is the task's CTId.
     */
    private class DisplayAdapter extends BaseAdapter	{

        private List<CommandoTaskList> data;
        private final GridView gridView;

        public DisplayAdapter(Context context, GridView gridView, List<CommandoTaskList> data) {
            this.gridView = gridView;
            this.data = data;
            notifyDataSetChanged();
            // Setting the adapter makes the grid call getCount and getView to draw the cells.
            this.gridView.setAdapter(this);
        }

        @Override
        public int getCount() {
            if(data==null) return 0;
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            if(data==null) return null;
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            if(data==null) return 0;
            return data.get(arg0).CTId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Cells are reused: convertView is inflated only when null. The label and click
            // listener are set on every bind so that a recycled cell always acts for its current
            // item.
            final CommandoTaskList item = (CommandoTaskList) getItem(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.view_commando_display_item, arg2, false);

            }


            ((TextView) convertView.findViewById(R.id.lbl_displayname)).setText(item.CTName);

            View btnGo = (Button) convertView.findViewById(R.id.btnGo);
            btnGo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Callback is called on Main thread

                    try {
                        // This is the same overview query ShopOverviewFragment uses to choose its
                        // image. A null or empty result blocks every task, the fixed one included,
                        // until an overview photo exists for today.
                        List<CommandoPhotoInfo> overview = controller.getOverviewCommando(ShopInfo.ShopId, DateTime.today(), 1);
                        if(overview == null || overview.size() == 0) {
                            Alert("Th\u00f4ng b\u00e1o", "B\u1ea1n ch\u01b0a ch\u1ee5p \u1ea3nh overview.");
                            return;
                        }

                        // A task whose CTType is null throws here and ends in the error alert
                        // below.
                        if(item.CTType.equalsIgnoreCase("POSMV2")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SHOP",ShopInfo);
                            bundle.putBoolean("STATUS_INPUT",STATUS_INPUT);
                            bundle.putInt("PARENT_ID", item.CTId);
                            bundle.putSerializable("COMMANDO_RESULT", COMMANDO_RESULT);
                            Intent intent = new Intent(getActivity(), PosmComActivity.class);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SHOP",ShopInfo);
                            bundle.putBoolean("STATUS_INPUT",STATUS_INPUT);
                            bundle.putInt("PARENT_ID", item.CTId);
                            bundle.putSerializable("COMMANDO_RESULT", COMMANDO_RESULT);
                            Intent intent = new Intent(getActivity(), AuditSkuActivity.class);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any failure while checking or launching, including the activity start,
                        // is shown to the user as an alert with the exception text.
                        Alert("Th\u00f4ng b\u00e1o l\u00f4\u0303i PromotionFrag",e.toString());
                        e.getMessage();
                    }

                }
            });

            return convertView;
        }

    }

}
