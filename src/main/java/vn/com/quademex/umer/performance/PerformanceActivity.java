/*
 * Looks up one employee's performance for a chosen day, and the role of the logged-in user decides
 * who can be chosen. AMM users pick a GSTB and then an NVTB under them, GSTB users pick an NVTB,
 * and NVTB users query themselves. For AMM and GSTB users the department list is fetched once on
 * creation and filtered locally for each pick. The picks and the date live in view tags, which
 * onSearch checks before it starts the performance request. A successful result fills the summary
 * panel and lets the user open the shop map for that result's day.
 */
package vn.com.quademex.umer.performance;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.ExecutorServiceHelper;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.performance.model.EmployeeDepartmentModel;
import vn.com.quademex.umer.performance.model.EmployeePerformanceResultModel;
import vn.com.quademex.umer.performance.search.EmployeeSearchDialog;
import vn.com.quademex.umer.ui.OnItemClickListener;
import vn.com.quademex.umer.ui.YActivity;

public class PerformanceActivity extends YActivity implements View.OnClickListener, OnItemClickListener {
    private LinearLayout layout_overall, item_choose_date, item_gstb, item_nvtb;

    private Button btn_search, btn_shop_location;
    private TextView txt_date, txt_storeVisit, txt_beatplan, txt_ps, txt_massive, txt_ocd, txt_pass_ps, txt_pass_massive, txt_pass_ocd, txt_osa, txt_facing, txt_stock, txt_current_gstb, txt_current_nvtb;
    private Calendar calendar;
    private ProgressDialog progress;
    private JSONLogin user;
    /**
     * totalEmployees holds the full fetched list; gstb and nvtbs are subsets filtered from it, and
     * each stays null until it is computed.
     */
    private List<EmployeeDepartmentModel> totalEmployees, gstb, nvtbs;
    private EmployeeSearchDialog employeeSearchDialog;
    /**
     * Last successful result; together with dataDate it describes what the summary panel shows.
     */
    private EmployeePerformanceResultModel data;
    /**
     * Day of the shown result, in the int form produced by DateTime.DateToInt. It is kept apart
     * from the picker, so a new pick that has not been searched does not change what the shop map
     * receives.
     */
    private int dataDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);

        layout_overall = findViewById(R.id.layout_overall);

        item_choose_date = findViewById(R.id.item_choose_date);
        btn_search = findViewById(R.id.btn_search);
        btn_shop_location = findViewById(R.id.btn_shop_location);
        txt_date = findViewById(R.id.txt_date);
        txt_storeVisit = findViewById(R.id.txt_storeVisit);
        txt_beatplan = findViewById(R.id.txt_beatplan);
        txt_ps = findViewById(R.id.txt_ps);
        txt_massive = findViewById(R.id.txt_massive);
        txt_ocd = findViewById(R.id.txt_ocd);
        txt_pass_ps = findViewById(R.id.txt_pass_ps);
        txt_pass_massive = findViewById(R.id.txt_pass_massive);
        txt_pass_ocd = findViewById(R.id.txt_pass_ocd);
        txt_osa = findViewById(R.id.txt_osa);
        txt_facing = findViewById(R.id.txt_facing);
        txt_stock = findViewById(R.id.txt_stock);

        txt_current_gstb = findViewById(R.id.txt_current_gstb);
        txt_current_nvtb = findViewById(R.id.txt_current_nvtb);
        item_gstb = findViewById(R.id.item_gstb);
        item_nvtb = findViewById(R.id.item_nvtb);

        item_choose_date.setOnClickListener(this);
        item_gstb.setOnClickListener(this);
        item_nvtb.setOnClickListener(this);

        btn_search.setOnClickListener(this);
        btn_shop_location.setOnClickListener(this);

        // Starts at the current day and is updated by each pick, so the picker reopens on the last
        // chosen day.
        calendar = Calendar.getInstance();

        progress = new ProgressDialog(this);
        progress.setMessage("Đang tìm kiếm thông tin");
        // Not cancelable, so the screen stays blocked until a request dismisses it in onComplete
        // or onError.
        progress.setCancelable(false);

        user = Helper.getUser(this);
        employeeSearchDialog = new EmployeeSearchDialog(this, this);

        // data is always null at this point, so the summary panel starts hidden until
        // fillOverallData shows it.
        if (data == null) layout_overall.setVisibility(View.GONE);

        // Role decides which pickers are made visible: AMM gets both, GSTB only the NVTB picker,
        // and any other role neither.
        if (user.isAMM()) {
            item_gstb.setVisibility(View.VISIBLE);
            item_nvtb.setVisibility(View.VISIBLE);
        } else if (user.isGSTB()) {
            item_nvtb.setVisibility(View.VISIBLE);
        }

        if (user.isAMM() || user.isGSTB()) {
            // onCreate is the only place that requests the list, so it is not requested again
            // after this alert.
            if (!Utility.isNetworkConnected(this)) {
                Alert("Vui lòng kiểm tra lại kết nối Internet !");
                return;
            }
            new GetEmployeeDepartment(this, user).execute();
        }


    }

    /**
     * Month arrives zero-based, as Calendar.MONTH expects. The pick is stored as a dd-MM-yyyy
     * string both as the shown text and as the tag that onSearch parses.
     */
    DatePickerDialog.OnDateSetListener onDateSet = (view, year, month, dayOfMonth) -> {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String date = DateTime.getDateString(calendar.getTime(), "dd-MM-yyyy");
        txt_date.setText(date);
        txt_date.setTag(date);

    };

    /**
     * Fetches the department list for the logged-in user and derives the first picker list from
     * it.
     */
    class GetEmployeeDepartment extends ExecutorServiceHelper<List<EmployeeDepartmentModel>> {
        private Context context;
        private JSONLogin user;

        public GetEmployeeDepartment(Context context, JSONLogin user) {
            this.context = context;
            this.user = user;
        }

        @Override
        protected void onStart() {
            progress.show();

        }

        @Override
        protected List<EmployeeDepartmentModel> onRun() throws Exception {
            return MapManagementHandel.getInstance().getEmployeeDepartment(user);
        }

        @Override
        protected void onComplete(List<EmployeeDepartmentModel> data) {
            progress.dismiss();

            // An empty list is treated like null: the alert is shown and no picker list is built.
            if (data == null || data.isEmpty()) {
                Alert("Không tìm thấy danh sách nhân viên, vui lòng kiểm tra lại phân quyền nhân viên");
                return;
            }

            totalEmployees = data;

            // For AMM users, level argument 4 gives the list stored as gstb; for GSTB users, 5
            // gives the list stored as nvtbs. An AMM user's NVTB list is built later, for each
            // chosen GSTB.
            if (user.isAMM()) {
                gstb = MapManagementHandel.getInstance().getEmployeeDepartmentDependent(totalEmployees, user.EmployeeId, 4);
            } else if (user.isGSTB()) {
                nvtbs = MapManagementHandel.getInstance().getEmployeeDepartmentDependent(totalEmployees, user.EmployeeId, 5);
            }

        }


        @Override
        protected void onError(Exception ex) {
            progress.dismiss();
            Alert(ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_choose_date) {
            DatePickerDialog datePicker = new DatePickerDialog(this, onDateSet, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.show();
            // getButton returns the buttons only after show() has created them, so the recolouring
            // must come after show().
            Button negativeButton = datePicker.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(Color.BLACK);
            Button positiveButton = datePicker.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.BLACK);
        } else if (v.getId() == R.id.btn_search) {
            onSearch();
        } else if (v.getId() == R.id.btn_shop_location) {
            if (data.shops.isEmpty()) {
                Alert("Không tìm thấy danh sách cửa hàng");
                return;
            }

            // Passes the shops together with the day of the shown result, not the date that is
            // currently picked.
            Intent intent = new Intent(this, ManagementMapActivity.class);
            intent.putExtra("SHOPS", (Serializable) data.shops);
            intent.putExtra("DATE", dataDate);
            startActivity(intent);

        } else if (v.getId() == R.id.item_gstb) {
            // Only AMM users see this picker, and only for them does the load fill gstb.
            employeeSearchDialog.setData(gstb, "Tìm kiếm GSTB");
        } else if (v.getId() == R.id.item_nvtb) {
            if (user.isAMM()) {

                // The NVTB list depends on the chosen GSTB, so it is rebuilt from the full list
                // each time the picker opens.
                if (txt_current_gstb.getTag() == null) {
                    Alert("Bạn chưa chọn GSTB");
                    return;
                }

                EmployeeDepartmentModel current_gstb = (EmployeeDepartmentModel) txt_current_gstb.getTag();
                nvtbs = MapManagementHandel.getInstance().getEmployeeDepartmentDependent(totalEmployees, current_gstb.EmployeeId, 5);
                employeeSearchDialog.setData(nvtbs, "Tìm kiếm NVTB");

            } else if (user.isGSTB()) {
                // Same filter as on load, rebuilt each time the picker opens.
                nvtbs = MapManagementHandel.getInstance().getEmployeeDepartmentDependent(totalEmployees, user.EmployeeId, 5);
                employeeSearchDialog.setData(nvtbs, "Tìm kiếm NVTB");
            }


        }
    }

    /**
     * Checks the picks in role order and then the date, stopping with an alert at the first one
     * missing; only then is the request started.
     */
    void onSearch() {
        if (user.isAMM()) {
            if (txt_current_gstb.getTag() == null) {
                Alert("Bạn chưa chọn GSTB");
                return;
            } else if (txt_current_nvtb.getTag() == null) {
                Alert("Bạn chưa chọn NVTB");
                return;
            }
        } else if (user.isGSTB()) {
            if (txt_current_nvtb.getTag() == null) {
                Alert("Bạn chưa chọn NVTB");
                return;
            }
        }

        if (txt_date.getTag() == null) {
            Alert("Chưa chọn ngày cần xem");
            return;
        }
        // Parses the tag string with the same dd-MM-yyyy pattern the picker wrote.
        int date = DateTime.DateToInt(txt_date.getTag().toString(), "dd-MM-yyyy");
        // NVTB users query their own id; other roles use the NVTB chosen in the picker.
        Integer employeeId = user.isNVTB() ? user.EmployeeId : ((EmployeeDepartmentModel) txt_current_nvtb.getTag()).EmployeeId;

        new GetEmployeePerformance(this, employeeId, date, user).execute();
    }

    @Override
    public void onItemClick(Object data) {
        // The dialog hands back the picked object, and its role decides which slot it fills.
        EmployeeDepartmentModel oEmployee = (EmployeeDepartmentModel) data;
        if (oEmployee.isGSTB()) {
            this.txt_current_gstb.setTag(oEmployee);
            this.txt_current_gstb.setText(oEmployee.EmployeeName);
            this.employeeSearchDialog.dismiss();

            // The earlier NVTB came from the old GSTB's list, so a new GSTB clears that slot.
            txt_current_nvtb.setTag(null);
            txt_current_nvtb.setText("Chọn NVTB cần xem");
        } else if (oEmployee.isNVTB()) {
            this.txt_current_nvtb.setTag(oEmployee);
            this.employeeSearchDialog.dismiss();

            this.txt_current_nvtb.setText(oEmployee.EmployeeName);
        }
    }

    /**
     * Reads the result stored by GetEmployeePerformance, so it must run only after data is set.
     */
    void fillOverallData() {
        layout_overall.setVisibility(View.VISIBLE);
        txt_storeVisit.setText(this.data.performScore.getStoreVisit());
        txt_beatplan.setText(this.data.performScore.getBeatplan());
        txt_ps.setText(this.data.performScore.getPS());
        txt_massive.setText(this.data.performScore.getMassive());
        txt_ocd.setText(this.data.performScore.getOCD());

        txt_pass_ps.setText(this.data.performScore.getPSPassPercent());
        txt_pass_massive.setText(this.data.performScore.getMassivePassPercent());
        txt_pass_ocd.setText(this.data.performScore.getOCDPassPercent());

        txt_osa.setText(this.data.performScore.getOSA());
        txt_facing.setText(this.data.performScore.getFacing());
        txt_stock.setText(this.data.performScore.getStock());
    }


    /**
     * Loads one employee's performance for one day; on success it replaces the shown result and
     * its date together.
     */
    class GetEmployeePerformance extends ExecutorServiceHelper<EmployeePerformanceResultModel> {
        private Context context;
        private Integer employeeId;
        private int date;
        private JSONLogin user;

        public GetEmployeePerformance(Context context, Integer employeeId, int date, JSONLogin user) {
            this.context = context;
            this.employeeId = employeeId;
            this.date = date;
            this.user = user;
        }

        @Override
        protected void onStart() {
            progress.show();
        }

        @Override
        protected EmployeePerformanceResultModel onRun() throws Exception {
            return MapManagementHandel.getInstance().getEmployeePerformance(context, this.user, this.employeeId, this.date);
        }

        @Override
        protected void onComplete(EmployeePerformanceResultModel data) {
            progress.dismiss();
            if (data == null) {
                Alert("Không tìm thấy thông tin");
                return;
            }
            // data and dataDate are set together so the shop map always pairs the shops with their
            // own day.
            PerformanceActivity.this.data = data;
            PerformanceActivity.this.dataDate = this.date;
            PerformanceActivity.this.fillOverallData();
        }

        @Override
        protected void onError(Exception ex) {
            // Both outcomes dismiss the progress dialog first, because the user cannot cancel it.
            progress.dismiss();
            Alert(ex.getMessage());
        }
    }
}
