package vn.com.quademex.umer.performance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.core.DateTime;
import vn.com.quademex.umer.core.ExecutorServiceHelper;
import vn.com.quademex.umer.performance.model.EmployeeAttendantMapModel;
import vn.com.quademex.umer.performance.model.ShopEmployeeModel;
import vn.com.quademex.umer.performance.model.ShopMapModel;
import vn.com.quademex.umer.ui.YActivity;

/**
 * Map of the shops PerformanceActivity found (extra SHOPS) on the day (extra DATE, yyyyMMdd): it
 * loads their work status and the employees' check-ins of that day and puts both on the map.
 */
public class ManagementMapActivity extends YActivity implements MapViewComponentListener {
    private MapViewComponent map_view;
    private TextView txt_title;
    private ProgressDialog progress;
    private List<ShopMapModel> shops;
    private int date;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_map);
        map_view = findViewById(R.id.map_view);
        txt_title = findViewById(R.id.txt_title);
        map_view.setListener(this);

        shops = (List<ShopMapModel>) getIntent().getSerializableExtra("SHOPS");
        date = getIntent().getIntExtra("DATE", 0);

        progress = new ProgressDialog(this);
        progress.setMessage("Đang tải bản đồ");
        progress.setCancelable(false);
        new GetShopEmployeeMap().execute();
    }

    class GetShopEmployeeMap extends ExecutorServiceHelper<ShopEmployeeModel> {
        @Override
        protected void onStart() {
            progress.show();
        }

        @Override
        protected ShopEmployeeModel onRun() throws Exception {
            return MapManagementHandel.getInstance().getShopEmployeeMap(USER, shops, date);
        }

        @Override
        protected void onComplete(ShopEmployeeModel data) {
            progress.dismiss();
            if (data == null || data.shops.isEmpty()) {
                Alert("Không tìm thấy danh sách cửa hàng");
                return;
            }
            int done = 0;
            List<MapClusterItem> items = new ArrayList<>();
            for (ShopMapModel shop : data.shops) {
                if (shop.WorkStatus == 1) done++;
                if (shop.isPositionValid()) items.add(new MapClusterItem(shop.Lat, shop.Lng, shop.ShopName, shop.ShopAddress, shop));
            }
            for (EmployeeAttendantMapModel employee : data.employees) {
                if (employee.isPositionValid()) items.add(new MapClusterItem(employee.Lat, employee.Lng, employee.EmployeeName, employee.ShopName, employee));
            }
            txt_title.setText(DateTime.format(date, "dd-MM-yyyy") + ": " + done + "/" + data.shops.size() + " cửa hàng đã làm, "
                    + data.employees.size() + " lượt chấm công");
            // Markers are added once the map is ready; the component's own callback runs first.
            map_view.mapView.getMapAsync(googleMap -> map_view.addMarkers(items));
        }

        @Override
        protected void onError(Exception ex) {
            progress.dismiss();
            Alert(ex.getMessage());
        }
    }

    @Override
    public void onClusterItemClick(MapClusterItem clusterItem) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_view.mapView.onResume();
    }

    @Override
    protected void onPause() {
        map_view.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        map_view.mapView.onDestroy();
        super.onDestroy();
    }
}
