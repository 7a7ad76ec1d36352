/*
 * Runs the last step of a store's Commando audit. On creation it reads the shop, the audit result
 * and an input flag from the fragment arguments, then shows the first confirmation photo stored
 * for that result. The overview button and the finish button run the same chain of checks through
 * CommandoController: an overview photo for today, upload data, every frame of each program under
 * each task group, and POSM survey input. Each chain stops with an alert at the first failure. The
 * overview button then opens the capture activity; the finish button also requires a confirmation
 * photo and, after the user agrees, marks the shop done. The summary button opens a dialog that
 * lists the store's POSM items through an inner RecyclerView adapter.
 */
package vn.com.quademex.umer.commando;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.commando.entities.CommandoDetailsInfo;
import vn.com.quademex.umer.commando.entities.CommandoPhotoInfo;
import vn.com.quademex.umer.commando.entities.CommandoResultInfo;
import vn.com.quademex.umer.commando.entities.CommandoTaskList;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.StoreListController;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.PosmModel;
import vn.com.quademex.umer.entities.StoreListInfo;
import vn.com.quademex.umer.ui.YFragment;
import vn.com.welrinix.library.core.StringUtils;

public class CompleteFragment extends YFragment implements View.OnClickListener {
    private Button btn_finish;
    private CommandoController controller;

    private StoreListController storeListController;
    private StoreListInfo SHOP;
    /**
     * When false, onCreateView disables the finish and overview buttons, leaving only the summary
     * button active. The initial true is always overwritten by the argument value.
     */
    private Boolean STATUS_INPUT = true;
    /**
     * Its _id and AuditDate key the confirmation photo, frame detail, frame photo and POSM
     * queries, so it must be set before any click or image load.
     */
    private CommandoResultInfo COMMANDO_RESULT;
    private ImageView imgCMDConfirm;
    private ImageButton btnTakeOverview;
    /**
     * Refilled from the confirmation photo query both when the view is created and when finish is
     * pressed; only its first entry is ever displayed.
     */
    private List<CommandoPhotoInfo> photos;
    /**
     * Assigned only when the summary dialog is built; the adapter constructor reads it, so the
     * assignment must come before the adapter is created.
     */
    private RecyclerView lvPosmKPI;

    private RecyclerView.LayoutManager mLayoutManager;
    private PosmComAdapter posmComAdapter;
    private Button btn_com_summary;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete, container, false);
        // Requires an arguments bundle carrying SHOP and COMMANDO_RESULT, because the click
        // handlers dereference both without null checks.
        SHOP = (StoreListInfo) getArguments().getSerializable("SHOP");
        COMMANDO_RESULT = (CommandoResultInfo) getArguments().getSerializable("COMMANDO_RESULT");
        // Bundle.getBoolean returns false when the key is absent, so a caller that omits
        // STATUS_INPUT gets the read-only mode.
        STATUS_INPUT = getArguments().getBoolean("STATUS_INPUT");
        controller = new CommandoController(getActivity());
        storeListController = new StoreListController(getActivity());
        btn_finish = view.findViewById(R.id.btn_finish);
        btn_com_summary = view.findViewById(R.id.btn_com_summary);
        imgCMDConfirm = view.findViewById(R.id.imgCMDConfirm);
        btnTakeOverview = view.findViewById(R.id.btnTakeOverview);
        btn_finish.setOnClickListener(this);
        btnTakeOverview.setOnClickListener(this);
        btn_com_summary.setOnClickListener(this);
        if (!STATUS_INPUT) {
            btn_finish.setEnabled(false);
            btnTakeOverview.setEnabled(false);
        }
        // Runs last because it needs both controller and COMMANDO_RESULT to be set.
        loadImgConfirm();
        return view;
    }

    /**
     * Looks up confirmation photos by result id and audit date; when the query returns null or an
     * empty list, the image view keeps whatever the layout gave it.
     */
    public void loadImgConfirm() {
        //Load confirmation image
        photos = controller.getCommandoPhotoConfirm(COMMANDO_RESULT._id, COMMANDO_RESULT.AuditDate);
        if (photos != null && photos.size() != 0) {
            displayImage(imgCMDConfirm, photos.get(0).PhotoPath);
        }
    }


    /**
     * Reads the whole file into memory and decodes it in one pass. Any exception, including one
     * from a null path, is turned into its message, and an alert appears only when that message is
     * not null or whitespace. If the bytes are not an image, decodeByteArray returns null and the
     * view is cleared without an alert.
     */
    public void displayImage(ImageView thumbnailImage, String photoPath) {
        Bitmap bmp = null;
        String msgError = null;
        try {
            byte[] fileBytes = Utility.readFile(new File(photoPath));
            bmp = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
            thumbnailImage.setImageBitmap(bmp);
            thumbnailImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (IOException e) {
            msgError = e.getMessage();
        } catch (Exception e) {
            msgError = e.getMessage();
        }

        if (!StringUtils.IsNullOrWhiteSpace(msgError))
            Alert("Thông báo", msgError);
    }

    /**
     * Opens ComAttendantActivity with the shop and a fixed IMAGETYPE of 503; an exception while
     * starting it, such as a missing activity, is shown as an alert holding the exception text.
     */
    public synchronized void startCamera(int id) {
        try {
            Intent intent = new Intent(getActivity(), ComAttendantActivity.class);
            intent.putExtra("SHOP", SHOP);
            intent.putExtra("IMAGETYPE", 503);
            startActivity(intent);
        } catch (Exception ex) {
            Alert("Thông ba\u0301o", ex.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Overview branch: it checks in a fixed order and returns on the first failure, so the
        // capture activity opens only when every check passes.
        if (v.getId() == R.id.btnTakeOverview) {
            //Check hình OverView
            List<CommandoPhotoInfo> photosOverview = controller.getOverviewCommando(SHOP.ShopId, DateTime.today(), 1);
            if (photosOverview == null || photosOverview.size() == 0) {
                Alert("Thông báo", "Bạn chưa chụp ảnh overview.");
                return;
            }
            //Lấy ra COMMANDO_RESULT để check đã hoàn thành những khung nào
            List<CommandoResultInfo> lstCommandoResult = controller.getUploadCommando(SHOP.ShopId, DateTime.today());
            if (lstCommandoResult == null || lstCommandoResult.size() == 0) {
                Alert("Thông báo", "Không có dữ liệu Commando cần hoàn thành.");
                return;
            }

            //CHECK khung
            List<CommandoTaskList> lstCTL = controller.getCommandoTaskListByShop(SHOP.ShopId);
            if (lstCTL != null && lstCTL.size() > 0) {
                for (CommandoTaskList item : lstCTL) {
                    List<CommandoTaskList> lstChild = controller.getCommandoPRomotion(item.CTId, SHOP.ShopId);
                    if (lstChild != null && lstChild.size() > 0) {
                        for (CommandoTaskList ctlItem : lstChild) {
                            //Lấy ra những commando PromotionID truyền vào để check khung chưa làm
                            List<CommandoTaskList> lstTaskGroup = controller.getCommandoTaskListByParentId(ctlItem.CTId, SHOP.ShopId);
                            List<CommandoDetailsInfo> lstCCD = controller.getCommandoDetailsByParent(COMMANDO_RESULT._id, ctlItem.CTId);
                            // Fewer detail rows than frames means at least one frame was never
                            // entered. For example, a program with 3 frames and 2 saved rows stops
                            // here, while 3 rows moves on to the per-row checks.
                            if (lstCCD == null || lstCCD.size() < lstTaskGroup.size()) {
                                AlertNoIcon("Nhóm: " + item.CTName + "\nChương trình: " + ctlItem.CTName, "Ch\u01b0a ho\u00e0n th\u00e0nh \u0111\u1ee7 c\u00e1c khung. (Ch\u01b0a Nh\u00e2\u0323p SL ho\u0103\u0323c chu\u0323p hi\u0300nh)");
                                return;
                            }
                            // Per row: a row with Result 1 needs at least 2 photos unless
                            // NotMakeInDay is 1; any other Result needs a Reason that is neither
                            // null nor -1. For example, Result 1 with one photo stops, and Result
                            // 0 with Reason -1 stops.
                            for (CommandoDetailsInfo itemInfo : lstCCD) {
                                CommandoTaskList taskChild = controller.getCommandoTaskList(itemInfo.CTId);
                                // The NotMakeInDay exemption applies only to rows marked done;
                                // rows not marked done are always checked for a reason.
                                if (itemInfo.Result == 1) {//Làm Result=1
                                    if (itemInfo.NotMakeInDay != null && itemInfo.NotMakeInDay == 1) {
                                        continue;
                                    }
                                    //Khung đã làm phải có ít nhất 2 hình
                                    List<CommandoPhotoInfo> photos = controller.getCommandoPhoto(COMMANDO_RESULT._id, itemInfo.CTId);
                                    if (photos == null || photos.size() < 2) {
                                        if (lstTaskGroup != null) {
                                            AlertNoIcon("Nhóm: " + item.CTName + "\nChương trình: " + ctlItem.CTName, "Khung '" + taskChild.CTName + "' th\u1ef1c hi\u1ec7n \u0111\u01b0\u1ee3c c\u00f4ng vi\u1ec7c ph\u1ea3i ch\u1ee5p \u0111\u1ee7 h\u00ecnh.");
                                            return;
                                        }
                                    }
                                } else {//Không làm Result=0
                                    if (itemInfo.Reason == null || itemInfo.Reason == -1) {
                                        AlertNoIcon("Nhóm: " + item.CTName + "\nChương trình: " + ctlItem.CTName, "Khung '" + taskChild.CTName + "' kh\u00f4ng th\u1ef1c hi\u1ec7n \u0111\u01b0\u1ee3c c\u00f4ng vi\u1ec7c ph\u1ea3i ch\u1ecdn l\u00fd do.");
                                        return;
                                    }
                                }
                            }

                        }
                    }
                }
            }

            //Kiểm tra nhập POMS khảo sát
            String resultCheck = controller.CheckPosmInputDone(SHOP.ShopId, COMMANDO_RESULT.AuditDate);
            if (!resultCheck.trim().isEmpty()) {
                Alert("Thông ba\u0301o", "Ch\u01b0a ho\u00e0n th\u00e0nh Kh\u1ea3o s\u00e1t Nh\u00e2\u0323p s\u00f4\u0301 POSM: \n\n" + resultCheck);
                return;
            }
            //Bắt đầu chụp
            startCamera(503);
        } else if (v.getId() == R.id.btn_finish) {
            //Check hình OverView
            List<CommandoPhotoInfo> photosOverview = controller.getOverviewCommando(SHOP.ShopId, DateTime.today(), 1);
            if (photosOverview == null || photosOverview.size() == 0) {
                Alert("Thông báo", "Bạn chưa chụp ảnh overview.");
                return;
            }
            //Lấy ra COMMANDO_RESULT để check đã hoàn thành những khung nào
            List<CommandoResultInfo> lstCommandoResult = controller.getUploadCommando(SHOP.ShopId, DateTime.today());
            if (lstCommandoResult == null || lstCommandoResult.size() == 0) {
                Alert("Thông báo", "Không có dữ liệu Commando cần hoàn thành.");
                return;
            }

            //CHECK khung
            List<CommandoTaskList> lstCTL = controller.getCommandoTaskListByShop(SHOP.ShopId);
            if (lstCTL != null && lstCTL.size() > 0) {
                for (CommandoTaskList item : lstCTL) {
                    List<CommandoTaskList> lstChild = controller.getCommandoPRomotion(item.CTId, SHOP.ShopId);
                    if (lstChild != null && lstChild.size() > 0) {
                        for (CommandoTaskList ctlItem : lstChild) {
                            //Lấy ra những commando PromotionID truyền vào để check khung chưa làm
                            List<CommandoTaskList> lstTaskGroup = controller.getCommandoTaskListByParentId(ctlItem.CTId, SHOP.ShopId);
                            List<CommandoDetailsInfo> lstCCD = controller.getCommandoDetailsByParent(COMMANDO_RESULT._id, ctlItem.CTId);
                            if (lstCCD == null || lstCCD.size() < lstTaskGroup.size()) {
                                AlertNoIcon("Nhóm: " + item.CTName + "\nChương trình: " + ctlItem.CTName, "Chưa hoàn thành đủ các khung.");
                                return;
                            }
                            for (CommandoDetailsInfo itemInfo : lstCCD) {
                                CommandoTaskList taskChild = controller.getCommandoTaskList(itemInfo.CTId);
                                if (itemInfo.Result == 1) {//Làm Result=1
                                    if (itemInfo.NotMakeInDay != null && itemInfo.NotMakeInDay == 1) {
                                        continue;
                                    }
                                    //Khung đã làm phải có ít nhất 2 hình
                                    List<CommandoPhotoInfo> photos = controller.getCommandoPhoto(COMMANDO_RESULT._id, itemInfo.CTId);
                                    if (photos == null || photos.size() < 2) {
                                        if (lstTaskGroup != null) {
                                            AlertNoIcon("Nhóm: " + item.CTName + "\nChương trình: " + ctlItem.CTName, "Khung '" + taskChild.CTName + "' th\u1ef1c hi\u1ec7n \u0111\u01b0\u1ee3c c\u00f4ng vi\u1ec7c ph\u1ea3i ch\u1ee5p \u0111\u1ee7 h\u00ecnh.");
                                            return;
                                        }
                                    }
                                } else {//Không làm Result=0
                                    if (itemInfo.Reason == null || itemInfo.Reason == -1) {
                                        AlertNoIcon("Nhóm: " + item.CTName + "\nChương trình: " + ctlItem.CTName, "Khung '" + taskChild.CTName + "' kh\u00f4ng th\u1ef1c hi\u1ec7n \u0111\u01b0\u1ee3c c\u00f4ng vi\u1ec7c ph\u1ea3i ch\u1ecdn l\u00fd do.");
                                        return;
                                    }
                                }
                            }

                        }
                    }
                }
            }
            //Kiem tra hinh xac nhan
            photos = controller.getCommandoPhotoConfirm(COMMANDO_RESULT._id, COMMANDO_RESULT.AuditDate);
            if (photos == null || photos.size() == 0) {
                AlertNoIcon("Thông báo", "Ch\u01b0a chu\u0323p h\u00ecnh x\u00e1c nh\u1eadn.");
                return;
            }
            //Kiểm tra nhập POMS khảo sát
            String resultCheck = controller.CheckPosmInputDone(SHOP.ShopId, COMMANDO_RESULT.AuditDate);
            if (!resultCheck.trim().isEmpty()) {
                Alert("Thông ba\u0301o", "Ch\u01b0a ho\u00e0n th\u00e0nh Kh\u1ea3o s\u00e1t Nh\u00e2\u0323p s\u00f4\u0301 POSM: \n\n" + resultCheck);
                return;
            }
            // Built as non-cancelable, so the user must press one of the two buttons; setButton is
            // the positive button and setButton2 the negative one.
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setIcon(R.drawable.ic_launcher);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Thông báo");
            alertDialog
                    .setMessage("Hệ thống sẽ khóa dữ liệu cửa hàng khi bạn thực hiện thao tác này. Bạn có đồng ý không?");
            alertDialog.setButton("Có", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Marks the shop done for today before navigating. Finishing the host activity
                    // removes it from the back stack, so Back does not return to this screen.
                    controller.setDone(SHOP.ShopId, DateTime.today());
                    Intent intent = new Intent(getActivity(), CommandoShopActivity.class);
                    intent.putExtra("SHOP", SHOP);
                    startActivity(intent);
                    getActivity().finish();
                    return;

                }
            });

            alertDialog.setButton2("Không", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    return;
                }
            });

            alertDialog.show();

        } else if (v.getId() == R.id.btn_com_summary) {
            try {
                // Summary branch: builds a dialog sized to the display and fills its list with the
                // store's POSM items for this result.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View parent = inflater.inflate(R.layout.layout_com_summary, null);
                lvPosmKPI = (RecyclerView) parent.findViewById(R.id.lvPosmKPI);
                ImageView btnExitDialog = (ImageView) parent.findViewById(R.id.btnExitDialog);
                // Asks the inflated content to be at least as large as the display in pixels, so
                // the dialog's content tries to fill the screen.
                parent.setMinimumHeight(height);
                parent.setMinimumWidth(width);
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(parent);
                // The dialog is shown before the data query, so the list is attached to an already
                // visible dialog.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // Queries by shop, audit date and result id; the JSON log is written only for a
                // non-empty list.
                List<PosmModel> lst = controller.getAllCMDPosmByStore(SHOP.ShopId, COMMANDO_RESULT.AuditDate, COMMANDO_RESULT._id);
                if (lst != null && lst.size() > 0) {
                    Log.d("CHECK_CMD_SUM", JsonUtils.toJson(lst));
                }
                // A grid with span count 1 in vertical orientation lays the items out as a
                // single-column list.
                mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
                lvPosmKPI.setLayoutManager(mLayoutManager);
                // A null list is accepted, because getItemCount then reports zero rows.
                posmComAdapter = new PosmComAdapter(lst);
                lvPosmKPI.setAdapter(posmComAdapter);
                btnExitDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } catch (Exception ex) {
                // Any failure while building or filling the dialog is shown as an alert holding
                // the exception text.
                Alert("Th\u00f4ng ba\u0301o l\u00f4\u0303i", ex.toString());
            }
        }
    }

    /**
     * Binds each POSM item to a row showing its set code, its numbered name and code, its CTA
     * text, its bar length and its first surveyed value.
     */
    private class PosmComAdapter extends RecyclerView.Adapter<PosmComAdapter.ViewHolder> {

        private final List<PosmModel> data;

        public PosmComAdapter(List<PosmModel> data) {
            this.data = data;
            // Setting the pool size for view type 0, the only type this adapter uses, to zero
            // keeps no scrapped rows for reuse, which matches the non-recyclable holders below.
            lvPosmKPI.getRecycledViewPool().setMaxRecycledViews(0, 0);
        }

        @Override
        public PosmComAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_posm_com_sum_kpi, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PosmComAdapter.ViewHolder holder, int position) {
            PosmModel item = data.get(position);
            holder.txtGroupPosm.setText(item.SetCode);
            // Numbering starts at one, so the item at position 0 reads "1. name - code".
            holder.txtName.setText((position + 1) + ". " + item.PosmName + " - " + item.PosmCode);
            holder.txtCTAContent.setText("CTA: " + item.CTAContent);
            holder.tvBarLength.setText("Chi\u00ea\u0300u da\u0300i (cm): " + item.BarLength);
            //Bind value survey
            if (item.lstCommandoPosmValue != null && item.lstCommandoPosmValue.size() != 0) {
                Log.d("CHECK", "Posm " + item.lstCommandoPosmValue.size() + " " + item.PosmCode + " " + item.lstCommandoPosmValue.get(0).Value);
                try {
                    int val = item.lstCommandoPosmValue.get(0).Value;
                    holder.txtComValue.setText(val + "");
                    holder.txtName.setBackgroundColor(Color.parseColor("#94F49F"));
                } catch (Exception ex) {
                    holder.txtComValue.setText("--");
                    holder.txtName.setBackgroundColor(Color.parseColor("#C5C5C5"));
                }
            } else {
                holder.txtComValue.setText("--");
                holder.txtName.setBackgroundColor(Color.parseColor("#C5C5C5"));
            }

            //binding view survey
            ViewListSurvey(holder, item, position);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of an exception.
            return data != null ? data.size() : 0;
        }

        @Override
        public long getItemId(final int position) {
            // The row position serves as the id, and 0 is returned when there is no data.
            return data != null ? position : 0;
        }

        void ViewListSurvey(final PosmComAdapter.ViewHolder holder, final PosmModel item, final int position) {
        }

        /**
         * Holds the five text views of one row, looked up once when the row is inflated.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtGroupPosm;
            public TextView txtName;
            public TextView tvBarLength;
            public TextView txtCTAContent;
            public TextView txtComValue;

            public ViewHolder(final View view) {
                super(view);
                txtGroupPosm = (TextView) view.findViewById(R.id.txtGroupPosm);
                txtName = (TextView) view.findViewById(R.id.txtName);
                tvBarLength = (TextView) view.findViewById(R.id.tvBarLength);
                txtCTAContent = (TextView) view.findViewById(R.id.txtCTAContent);
                txtComValue = (TextView) view.findViewById(R.id.txtComValue);
                // Marks each holder as non-recyclable, so every row position gets its own freshly
                // inflated view rather than a reused one.
                setIsRecyclable(false);
            }
        }

    }
}
