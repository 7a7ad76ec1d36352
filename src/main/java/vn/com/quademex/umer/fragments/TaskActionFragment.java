/*
 * Shows one shop's task actions for today as a one-column RecyclerView with one row per promotion,
 * where the user picks a status in a spinner, ticks sub-tasks in a multi-choice list and taps the
 * before/after images to open the camera. onCreateView reads the shop and the input flag from the
 * arguments, asks TaskActionController to generate the day's rows (initData) and then loads them
 * (initListViewTaskAction), and wires the save and cancel buttons. Each row edit is written
 * straight through the controller, keyed by shop id and today's date. onResume reads the stored
 * done flag and locks or unlocks the inputs. STATUS_INPUT is shared state that view holders read
 * only when they are built, so it must be set before the adapter is rebuilt. Finishing or
 * cancelling tells the host activity through ChangeTabTADone.
 */
package vn.com.quademex.umer.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.LeaderShopsActivity;
import vn.com.quademex.umer.R;
import vn.com.quademex.umer.ShopInfomationActivity;
import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.PhotoController;
import vn.com.quademex.umer.controllers.TaskActionController;
import vn.com.quademex.umer.core.CameraUtils;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Preferences;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.AuditPhotoInfo;
import vn.com.quademex.umer.entities.AuditResultInfo;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.entities.TaskAction;
import vn.com.quademex.umer.entities.TaskActionDetails;
import vn.com.quademex.umer.entities.models.TaskActionModel;
import vn.com.quademex.umer.ui.DDLAdapter;
import vn.com.quademex.umer.ui.ListViewItem;
import vn.com.quademex.umer.ui.YFragment;

public class TaskActionFragment extends YFragment implements View.OnClickListener {
    private PhotoController photoController;

    /**
     * Read from the "SHOP" argument in onCreateView; its ShopId is cast or parsed to int for every
     * controller call.
     */
    private StoreListInfo SHOP;
    private LinearLayout ln_ta_overview, ln_ta_save, ln_ta_kpi, ln_ta_lbl_done;
    private Button btnSaveTA, btnCancelTA;
    private Context contextMaster;
    /**
     * Day key from DateTime.today(), set once in onCreateView and passed to every controller read
     * and write, so all work stays on that day.
     */
    private int TODAY;
    private Activity activity;
    /**
     * When false, holders built afterwards disable their spinner, images and sub-task list. It
     * starts from the argument and is then overwritten in onResume from the stored done flag.
     */
    private boolean STATUS_INPUT = true;
    private DDLAdapter adapter_SP;
    /**
     * Counts save presses since the last onResume. It is raised before the dialog opens, so the
     * first press shows "(1)", and onResume sets it back to 0.
     */
    private int isPassDone = 0;
    private AuditResultInfo auditresult;
    private List<AuditPhotoInfo> _overview;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an Activity; the field later supplies the application context for
        // each row's spinner adapter.
        activity = (Activity) context;
        try {
            contextMaster = context;
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Forwards to whichever of the two known host activities is showing this fragment; under any
     * other host nothing happens.
     */
    void ChangeTabTADone() {

        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof LeaderShopsActivity) {
            ((LeaderShopsActivity) getActivity()).ChangeTabTADone();
        } else if (hostActivity instanceof ShopInfomationActivity) {
            ((ShopInfomationActivity) getActivity()).ChangeTabTADone();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_taskaction, container, false);
        // Both arguments must be present; a missing "STATUS_INPUT" is unboxed from null and
        // throws.
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        STATUS_INPUT = (boolean) getArguments().getSerializable("STATUS_INPUT");
        TODAY = DateTime.today();
        Log.d("CHECK_TA_ST", "STATUS_INPUT: " + STATUS_INPUT);

        // Controllers are created before initData and initListViewTaskAction, which both use
        // taskActionController.
        auditController = new AuditController(getActivity());
        photoController = new PhotoController(getActivity());
        taskActionController = new TaskActionController(getActivity());
        lvTaskAction = v.findViewById(R.id.lvTaskAction);
        lvTaskAction.setAnimation(null);
        // Rows must be generated for the shop and day before initListViewTaskAction reads them
        // back.
        initData();
        initListViewTaskAction();
        ln_ta_overview = v.findViewById(R.id.ln_ta_overview);
        ln_ta_save = v.findViewById(R.id.ln_ta_save);
        ln_ta_kpi = v.findViewById(R.id.ln_ta_kpi);

        ln_ta_lbl_done = v.findViewById(R.id.ln_ta_lbl_done);
        btnSaveTA = v.findViewById(R.id.btnSaveTA);
        btnCancelTA = v.findViewById(R.id.btnCancelTA);
        // Each press opens a confirmation. On confirm, CheckDoneTaskAction runs, showing its own
        // alert when it fails. On success the done flag is written as 1, inputs are locked, the
        // list is rebuilt and the tab changes; otherwise the flag is written as 0. The count only
        // reaches 7 if there is no onResume between the presses.
        btnSaveTA.setOnClickListener(vv -> {
            isPassDone += 1;
            Confirm("Tác vụ", "Tác vụ sẽ khoá khi hoàn thành. (" + isPassDone + ")",(dialog, id) -> {
                // the seventh press marks the task as done even if the checks fail
                if (CheckDoneTaskAction() == 1 || isPassDone == 7) {
                    taskActionController.UpdateTADone((int) SHOP.ShopId, TODAY,1);
                    Alert("Thông báo", "Đã Hoàn thành Tác vụ.");
                    btnSaveTA.setEnabled(false);
                    ln_ta_kpi.setEnabled(false);
                    lvTaskAction.setEnabled(false);
                    STATUS_INPUT = false;
                    // Rebuilding is needed because holders read STATUS_INPUT only in their
                    // constructor, and it is now false.
                    initListViewTaskAction();
                    // Re-reads the done flag, which is now 1, so the lock holds; it also resets
                    // the press counter to 0.
                    onResume();
                    ChangeTabTADone();
                } else {
                    taskActionController.UpdateTADone((int) SHOP.ShopId, TODAY,0);
                }
            });
        });
        // Marks the day done and writes status 2 to every task of the shop through UpdateTAKTCAll,
        // then switches tabs. The visible list is not rebuilt here.
        btnCancelTA.setOnClickListener(vv ->{
            Confirm("Tác vụ", "Tất cả trạng thái tác vụ sẽ chuyển thành KHÔNG THỰC HIỆN ĐƯỢC.", (dialog, id) -> {
                taskActionController.UpdateTADone((int) SHOP.ShopId, TODAY,1);
                taskActionController.UpdateTAKTCAll((int) SHOP.ShopId, TODAY,2);
                ChangeTabTADone();
            });
        });

        // With no overview photo (type 0) for today, the save and KPI sections are hidden and the
        // overview section is shown; once one exists, it is the other way round.
        _overview = photoController.getOverview(SHOP.ShopId, TODAY, 0);
        if (_overview == null) {
            ln_ta_save.setVisibility(View.GONE);
            ln_ta_kpi.setVisibility(View.GONE);
            ln_ta_overview.setVisibility(View.VISIBLE);
        } else {
            ln_ta_save.setVisibility(View.VISIBLE);
            ln_ta_kpi.setVisibility(View.VISIBLE);
            ln_ta_overview.setVisibility(View.GONE);
        }

        return v;
    }



    @Override
    public void onResume() {
        super.onResume();
        isPassDone = 0;
        // The result is used without a null check, so a TaskAction row must exist for this shop
        // and day.
        TaskAction ta = taskActionController.getTaskAction((int) SHOP.ShopId, TODAY);
        Log.d("CHECK_DONE", JsonUtils.toJson(ta));
        // Only a done flag of 1 locks. Because the adapter is not rebuilt here, rows already built
        // keep the enabled state they had when created.
        if (ta.isDone == 1) {
            btnSaveTA.setEnabled(false);
            ln_ta_kpi.setEnabled(false);
            lvTaskAction.setEnabled(false);
            STATUS_INPUT = false;
        } else {
            btnSaveTA.setEnabled(true);
            ln_ta_kpi.setEnabled(true);
            lvTaskAction.setEnabled(true);
            STATUS_INPUT = true;
        }
    }
    private AuditController auditController;
    private RecyclerView.LayoutManager mLayoutManager;
    private TaskActionAdapter taskActionAdapter;
    private TaskActionController taskActionController;
    private List<TaskActionModel> lstTaskActionData;
    private RecyclerView lvTaskAction;
    public void initListViewTaskAction()
    {
        // A grid with one vertical span lays the rows out as a plain vertical list.
        mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        lvTaskAction.setLayoutManager(mLayoutManager);

        // ShopId goes through its string form to become an int; the returned list is the adapter's
        // data directly.
        lstTaskActionData = taskActionController.getTaskActionList(Integer.parseInt(SHOP.ShopId + ""), TODAY);
        taskActionAdapter = new TaskActionAdapter(lstTaskActionData);
        // The ids are the row positions, as getItemId returns position.
        taskActionAdapter.setHasStableIds(true);
        lvTaskAction.setAdapter(taskActionAdapter);
    }

    public void initData()
    {


        taskActionController.GenerateTaskActionList(Integer.parseInt(SHOP.ShopId + ""), TODAY);
    }

    private class TaskActionAdapter extends RecyclerView.Adapter<TaskActionAdapter.ViewHolder> {
        List<TaskActionModel> data = new ArrayList<>();


        public TaskActionAdapter(List<TaskActionModel> dataSource) {
            data = dataSource;
            // Keeps no spare holders for view type 0. Together with setIsRecyclable(false), each
            // row gets a new holder that reads the current STATUS_INPUT.
            lvTaskAction.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }

        @Override
        public TaskActionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_taskaction, parent, false);
            TaskActionAdapter.ViewHolder vh = new TaskActionAdapter.ViewHolder(v);
            return vh;
        }


        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public void onBindViewHolder(TaskActionAdapter.ViewHolder holder, int position) {
            TaskActionModel model = data.get(position);
            // Stored so the sub-task click listener in the holder changes the model bound to this
            // row.
            holder.itemModel = model;


            Log.d("CHECK_DATA_TA", JsonUtils.toJson(model));

            holder.tvPromotionName.setText((position+1) + ". " + model.PromotionName.toUpperCase());
            // Promotion 13 gets an asterisk: at position 0 with name "abc" the title becomes "1.
            // ABC*".
            if (holder.itemModel.PromotionId == 13) {
                holder.tvPromotionName.setText((position+1) + ". " + model.PromotionName.toUpperCase() + "*");
            }
            // The stored path is read fully into bytes and decoded. Any failure is only logged,
            // and the image keeps whatever it showed before.
            if (model.last_img_before != null) {
                try {

                    byte[] b = Utility.readFile(new File(model.last_img_before));

                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    holder.img_before.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.d("CHECK_TASK", e.toString());
                }
            }
            if (model.last_img_after != null) {
                try {
                    byte[] b = Utility.readFile(new File(model.last_img_after));

                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    holder.img_after.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.d("CHECK_TASK", e.toString());
                }
            }
            // Before is picture type 1 and after is type 2. Both pass the promotion and shop ids
            // to TakePic.
            holder.img_before.setOnClickListener(v -> {
                TakePic(model.PromotionId, Integer.parseInt(SHOP.ShopId + ""), 1);
            });
            holder.img_after.setOnClickListener(v -> {
                TakePic(model.PromotionId, Integer.parseInt(SHOP.ShopId + ""), 2);
            });
            // List entries 0, 1 and 2 show PositionTask, CleanTask and PosmTask; a value of 1
            // means checked.
            holder.lvSelectTask.setItemChecked(0, model.PositionTask == 1);
            holder.lvSelectTask.setItemChecked(1, model.CleanTask == 1);
            holder.lvSelectTask.setItemChecked(2, model.PosmTask == 1);


            // Status 0 (none chosen) or 2 hides the sub-tasks and images and sets no color. Status
            // 1 shows them, green only when both images exist and isCheckList() is non-zero,
            // otherwise yellow.
            if (model.TaskActionStatus == 2 || model.TaskActionStatus == 0) {
                holder.lvSelectTask.setVisibility(View.GONE);
                holder.img_before.setVisibility(View.GONE);
                holder.img_after.setVisibility(View.GONE);
            } else {
                holder.lvSelectTask.setVisibility(View.VISIBLE);
                holder.img_before.setVisibility(View.VISIBLE);
                holder.img_after.setVisibility(View.VISIBLE);
                if (model.last_img_after != null && model.last_img_before != null) {
                    if (model.isCheckList() != 0) {
                        holder.ll_block_task.setBackgroundColor(Color.GREEN);
                    } else {
                        holder.ll_block_task.setBackgroundColor(Color.YELLOW);
                    }
                }else{
                    holder.ll_block_task.setBackgroundColor(Color.YELLOW);
                }

            }

            // The spinner is set up last, after the row's visibility and color are decided.
            ViewListSurvey(holder, model, position);
        }

        /**
         * Builds a new three-item adapter on each bind, with values 0, 1 and 2 in that order.
         * Because of this, setSelection can use TaskActionStatus directly as the item position.
         * The shared adapter_SP field ends up holding the last row's adapter.
         */
        void ViewListSurvey(TaskActionAdapter.ViewHolder holder, TaskActionModel model, int position) {
            adapter_SP = DDLAdapter.create(activity.getApplicationContext(), holder.spStatus, new ArrayList<>());
            adapter_SP.addItem("0", "--- Chọn trạng thái ---", "0");
            adapter_SP.addItem("1", "Thực hiện được", "1");
            adapter_SP.addItem("2", "KHÔNG Thực hiện được", "2");
            holder.spStatus.setAdapter(adapter_SP);
            // This empty listener is replaced within the same call, when OnItemSelected registers
            // itself.
            holder.spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // TaskActionStatus must be 0, 1 or 2 to be a valid position. This selection happens
            // without a touch, so OnItemSelected writes nothing.
            holder.spStatus.setSelection(model.TaskActionStatus, false);
            // Not kept in a field; the spinner holds it as both its selection listener and its
            // touch listener.
            new OnItemSelected(holder.spStatus ,model,holder);
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            long itemId = 0;
            if (data != null) {
                itemId = position;
            }
            return itemId;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TaskActionModel itemModel;

            public TextView tvPromotionName;

            public Spinner spStatus;

            public ImageView img_before, img_after;
            public ListView lvSelectTask;
            public LinearLayout ll_block_task;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                ll_block_task=(LinearLayout) itemView.findViewById(R.id.ll_block_task);
                tvPromotionName = itemView.findViewById(R.id.tvPromotionName);
                spStatus = itemView.findViewById(R.id.spStatus);
                img_before = itemView.findViewById(R.id.img_before);
                img_after = itemView.findViewById(R.id.img_after);
                lvSelectTask = itemView.findViewById(R.id.lvSelectTask);
                // The lock is applied once, at construction, from the fragment's current
                // STATUS_INPUT.
                if (!STATUS_INPUT) {
                    spStatus.setEnabled(false);
                    img_before.setEnabled(false);
                    img_after.setEnabled(false);
                    lvSelectTask.setEnabled(false);
                }
                // list select task
                ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(
                        contextMaster,
                        R.array.names,
                        android.R.layout.simple_list_item_single_choice);
                // Several sub-tasks can be checked at once, even though the row layout is the
                // single-choice one.
                lvSelectTask.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                lvSelectTask.setAdapter(arrayAdapter);
                lvSelectTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String text = (String) parent.getItemAtPosition(position);
                        // All three flags are cleared and then set again from the checked entries.
                        // The collected indexes and the changed model go to UpdateTaskCheckSelect
                        // on every click.
                        itemModel.PosmTask = 0;
                        itemModel.PositionTask = 0;
                        itemModel.CleanTask = 0;
                        SparseBooleanArray  checkedPositions = lvSelectTask.getCheckedItemPositions();
                        List<Integer> taskTypes = new ArrayList<>();
                        for (int i = 0; i < checkedPositions.size(); i++) {
                            if(checkedPositions.valueAt(i)) {

                                taskTypes.add(i);
                                if (i == 0) {
                                    itemModel.PositionTask = 1;
                                }

                                if (i == 1) {
                                    itemModel.CleanTask = 1;
                                }
                                if (i == 2) {
                                    itemModel.PosmTask = 1;
                                }
                            }
                        }
                        taskActionController.UpdateTaskCheckSelect(itemModel, taskTypes);
                    }
                });

                // Together with the empty recycled pool, this stops a holder from being reused for
                // another row.
                setIsRecyclable(false);

            }
        }

        // reacts only to selections that follow a touch by the user
        public class OnItemSelected implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
            TaskActionModel item;
            public Spinner spinner;
            ViewHolder lvh;
            /**
             * Set by onTouch and cleared after a handled selection, so later selections made in
             * code are ignored.
             */
            public boolean isTouch = false;

            public OnItemSelected(Spinner spinner,TaskActionModel item,ViewHolder lvh) {
                this.spinner = spinner;
                this.spinner.setOnItemSelectedListener(this);
                this.spinner.setOnTouchListener(this);
                this.item=item;
                this.lvh=lvh;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the spinner, so its dropdown still opens.
                this.isTouch = true;
                return false;
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (this.isTouch) {
                    ListViewItem l = (ListViewItem)  parent.getSelectedItem();
                    if(item!=null) {
                        TaskActionDetails taskaction = new TaskActionDetails();
                        taskaction.AuditDate = TODAY;
                        taskaction.ShopId = Integer.parseInt(SHOP.ShopId + "");
                        taskaction.PromotionId = item.PromotionId;
                        // The chosen item's value becomes the status: choosing the second item,
                        // value "1", gives 1, both in the record to write and in the bound model.
                        taskaction.TaskActionStatus = Integer.parseInt(l.getValue() + "");
                        item.TaskActionStatus = Integer.parseInt(l.getValue() + "");
                        // Status 2 greys the row and hides its inputs. Status 1 shows them, green
                        // if both image paths are set and yellow otherwise; unlike binding,
                        // isCheckList() is not checked. Status 0 shows them and leaves the color
                        // as it was.
                        if (item.TaskActionStatus == 2) {
                            lvh.lvSelectTask.setVisibility(View.GONE);
                            lvh.img_before.setVisibility(View.GONE);
                            lvh.img_after.setVisibility(View.GONE);
                            lvh.ll_block_task.setBackgroundColor(Color.GRAY);
                        } else {
                            lvh.lvSelectTask.setVisibility(View.VISIBLE);
                            lvh.img_before.setVisibility(View.VISIBLE);
                            lvh.img_after.setVisibility(View.VISIBLE);
                            if (item.TaskActionStatus == 1) {

                                if (item.last_img_before != null && item.last_img_after != null) {
                                    lvh.ll_block_task.setBackgroundColor(Color.GREEN);
                                } else {
                                    lvh.ll_block_task.setBackgroundColor(Color.YELLOW);
                                }
                            }
                        }
                        // Written for any touched selection, including choosing the placeholder,
                        // value 0.
                        taskActionController.UpdateActionTaskStatus(taskaction);
                    }
                    // Cleared only after a touch, so each touch allows one write.
                    this.isTouch = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        }
    }

    @Override
    public void onClick(View v) {

    }

    private void TakePic(int promotionId, int shopId, int PicType) {
        // Stores the promotion, shop, picture type and image type 24 in Preferences, then calls
        // CameraUtils.takePhoto with 1024. Any exception shows an alert that includes the
        // exception text.
        Log.d("CHECK_TASKACTION", promotionId + " " + shopId + " " + PicType);
        try {
            Preferences.put(getActivity(), "PromotionId", promotionId);
            Preferences.put(getActivity(), "ShopId", shopId);
            Preferences.put(getActivity(), "PicType", PicType);
            Preferences.put(getActivity(), "IMAGETYPE", 24);
            CameraUtils.takePhoto(getActivity(), 1024);
        } catch (Exception ex) {
            Alert("Th\u00f4ng ba\u0301o", "Kh\u00f4ng chu\u0323p hi\u0300nh \u0111\u01b0\u01a1\u0323c, vui lo\u0300ng t\u0103\u0301t app m\u01a1\u0309 la\u0323i." + ex.toString());
        }
    }

    /**
     * Returns 1 only when getListTANotDone returns null and getListTADoneWithPhoto is non-zero. A
     * non-null list, even an empty one, fails with an alert, and so does a zero photo count. The
     * save handler then writes the done flag as 0.
     */
    private int CheckDoneTaskAction() {
        List<TaskActionDetails> lstCheckTA = taskActionController.getListTANotDone((int) SHOP.ShopId, TODAY);
        if (lstCheckTA != null) {
            Alert("Thông báo", "Chưa hoàn thành tác vụ");
            Log.d("CHECK_TA", JsonUtils.toJson(lstCheckTA));
            return 0;
        } else {
            Integer TADone = taskActionController.getListTADoneWithPhoto((int) SHOP.ShopId, TODAY);
            if (TADone == 0) {
                Alert("Thông báo", "Chưa chụp đủ hình Tác vụ trước/sau.");
                return 0;
            }
        }
        return 1;
    }
}
