package vn.com.quademex.umer.performance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.core.HttpUtils;
import vn.com.quademex.umer.core.URLs;
import vn.com.quademex.umer.core.Utility;
import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.performance.model.EmployeeDepartmentModel;
import vn.com.quademex.umer.performance.model.EmployeePerformanceResultModel;
import vn.com.quademex.umer.performance.model.ShopEmployeeModel;
import vn.com.quademex.umer.performance.model.ShopInfoModel;
import vn.com.quademex.umer.performance.model.ShopMapModel;

/**
 * Server calls of the performance screen and its map. Each posts the user's access_token and reads
 * the JSON answer into the performance models ("null": nothing found); an answer that is not JSON
 * is the server's message and is thrown as it is.
 */
public class MapManagementHandel {
    private static MapManagementHandel instance;

    public static synchronized MapManagementHandel getInstance() {
        if (instance == null) instance = new MapManagementHandel();
        return instance;
    }

    /** Every employee under the user, each with its EmployeeType and ManagerId. */
    public List<EmployeeDepartmentModel> getEmployeeDepartment(JSONLogin user) throws IOException {
        return post(URLs.get_employee_department, params(user), new TypeToken<List<EmployeeDepartmentModel>>() {}.getType());
    }

    /** The employees of the given type whose manager is managerId. */
    public List<EmployeeDepartmentModel> getEmployeeDepartmentDependent(List<EmployeeDepartmentModel> employees, int managerId, int employeeType) {
        List<EmployeeDepartmentModel> list = new ArrayList<>();
        for (EmployeeDepartmentModel employee : employees) {
            if (employee.ManagerId == managerId && employee.EmployeeType == employeeType) list.add(employee);
        }
        return list;
    }

    /** The employee's scores and shops on the date (yyyyMMdd); null when there are none. */
    public EmployeePerformanceResultModel getEmployeePerformance(Context context, JSONLogin user, Integer employeeId, int date) throws IOException {
        Map<String, String> params = params(user);
        params.put("EmployeeId", employeeId + "");
        params.put("AuditDate", date + "");
        return post(URLs.get_employee_performance, params, EmployeePerformanceResultModel.class);
    }

    /** The shops with their work status on the date, and where employees checked in at them. */
    public ShopEmployeeModel getShopEmployeeMap(JSONLogin user, List<ShopMapModel> shops, int date) throws IOException {
        String shopIds = "";
        for (ShopMapModel shop : shops) shopIds += (shopIds.isEmpty() ? "" : ",") + shop.ShopId;
        Map<String, String> params = params(user);
        params.put("ShopIds", shopIds);
        params.put("AuditDate", date + "");
        return post(URLs.get_shop_employee_map, params, ShopEmployeeModel.class);
    }

    /** One shop's channel, QC, bonus, display programmes and POSM. */
    public ShopInfoModel getShopDataSummary(JSONLogin user, int shopId) throws IOException {
        Map<String, String> params = params(user);
        params.put("ShopId", shopId + "");
        return post(URLs.get_shop_data_summary, params, ShopInfoModel.class);
    }

    /** Directions to the point in Google Maps. */
    public void openGoogleMaps(Context context, double lat, double lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng));
        intent.setPackage("com.google.android.apps.maps");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private Map<String, String> params(JSONLogin user) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", user.access_token);
        return params;
    }

    private <T> T post(String url, Map<String, String> params, Type type) throws IOException {
        String response = HttpUtils.post(url, params).trim();
        if (!response.equals("null") && !Utility.isJSONValid(response)) throw new IOException(response);
        return new Gson().fromJson(response, type);
    }
}
