/*
 * Groups static helpers for preference storage, connectivity, dex loading and calculator bridging.
 * The login session is a JSON string in the acacyumer preferences file, which also holds the
 * external-database flag, while the login key lives in a separate app_id file. createCalculator
 * maps the umercalculator interface onto the app's oldcal Calculator by copying items in and
 * results out.
 */
package vn.com.quademex.umer.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.umer.entities.JSONLogin;
import vn.com.quademex.umer.newcal.ISKUItem;
import vn.com.quademex.umer.oldcal.Calculator;
import vn.com.quademex.umer.oldcal.ICalculatorResult;
import vn.com.welrinix.library.ClassLoader;

public class Helper {
    /**
     * Lock shared by useExternalDb and setUseExternalDb, so a read of the flag never overlaps a
     * write.
     */
    private static Object EXTERNAL_SYNC = new Object();

    public static void loadFormularLib(Context context) {
    }

    /**
     * Returns null in several cases: nothing is stored, the stored text is not valid JSON, binding
     * throws, or the bound user lacks an access token or a login name.
     */
    public static JSONLogin getUser(Context context) {
        JSONLogin user = new JSONLogin();
        try {
            SharedPreferences mPrefs;
            mPrefs = context.getSharedPreferences("acacyumer", 0);
            String sm = mPrefs.getString("acacyumer", null);
            if (sm == null || sm == "")
                return null;
            JSONObject json = new JSONObject(sm);
            user.bindFrom(json);

            if (user.access_token == null || user.LoginName == null)
                return null;

        } catch (Exception ex) {
            return null;
        }
        return user;
    }

    private static final String USE_EXTERNAL_DB = "USE_EXTERNAL_DB";

    /**
     * Defaults to false if the preference is absent or reading it throws.
     */
    public static boolean useExternalDb(Context context) {
        boolean result = false;
        synchronized (EXTERNAL_SYNC) {
            try {
                SharedPreferences mPrefs;
                mPrefs = context.getSharedPreferences("acacyumer", 0);
                result = mPrefs.getBoolean(USE_EXTERNAL_DB, false);
            } catch (Exception ex) {
            }
            return result;
        }
    }

    public static void setUseExternalDb(Context context, boolean value) {
        synchronized (EXTERNAL_SYNC) {
            SharedPreferences mPrefs;
            mPrefs = context.getSharedPreferences("acacyumer", 0);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean(USE_EXTERNAL_DB, value);
            // commit writes synchronously, so the value is persisted before the lock is released.
            editor.commit();
        }
    }

    /**
     * True only for an active, connected mobile-data network; Wi-Fi or no network gives false.
     */
    public static boolean isMobileAvailable(Context context) {
        boolean rs = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected()) {
            rs = true;
        }

        return rs;
    }

    /**
     * Hands the raw library bytes through prepareDex to a ClassLoader bound to the name
     * library.jar.
     */
    public static void loadLibrary(Context context, byte[] libData) {
        Log.d("CHECK", "Load LIB");
        ClassLoader classLoader = createClassLoader(context);
        classLoader.prepareDex(libData);
    }

    /**
     * The calculator of the other-KPI pages (OtherKPI_v2_Fragment, OtherKPI_v3_Fragment) in the
     * umercalculator types: the app's own formulas (oldcal.Calculator) do the work.
     */
    public static vn.com.quademex.umercalculator.ICalculator createCalculator(FragmentActivity activity) {
        // Each returned adapter holds one Calculator, shared by every call made through it.
        final Calculator calculator = new Calculator();
        return new vn.com.quademex.umercalculator.ICalculator() {
            @Override
            public List<vn.com.quademex.umercalculator.ICalculatorResult> calculator(int KPICode,
                    List<vn.com.quademex.umercalculator.ISKUItem> list) {
                // Copies each incoming SKU item field by field into the newcal type the Calculator
                // accepts, keeping the input order.
                List<ISKUItem> items = new ArrayList<ISKUItem>();
                for (vn.com.quademex.umercalculator.ISKUItem i : list) {
                    items.add(new ISKUItem(i.ProductId, i.Facing, i.FacingTarget, i.Quantity, i.QuantityTarget,
                            i.Brand, i.MarketId, i.MarketName));
                }
                List<vn.com.quademex.umercalculator.ICalculatorResult> results =
                        new ArrayList<vn.com.quademex.umercalculator.ICalculatorResult>();
                // Converts each result back, keeping the code, name, value, result, failed type,
                // and the target and actual sums.
                for (ICalculatorResult r : calculator.calculator(KPICode, items)) {
                    results.add(new vn.com.quademex.umercalculator.ICalculatorResult(r.Code, r.Name, r.Value,
                            r.Result, r.FailedType, r.sumTarget, r.sumActual));
                }
                return results;
            }

            @Override
            public String dynamic_query(String typeForm, String language) {
                return calculator.dynamic_query(typeForm, language);
            }
        };
    }

    public static ClassLoader createClassLoader(Context context) {
        return new ClassLoader(context, "library.jar");
    }

    /**
     * Stores the key under KEY-LOGIN in app_id, overwriting any earlier key. getKeyLogin returns
     * null after deleteKey has removed it.
     */
    public static void setKeyLogin(Context context, String key) {
        SharedPreferences mPrefs = context.getSharedPreferences("app_id", 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("KEY-LOGIN", key);
        editor.commit();
    }

    public static String getKeyLogin(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("app_id", 0);
        String key = mPrefs.getString("KEY-LOGIN", null);
        return key;
    }

    public static void deleteKey(Context context) {
        context.getSharedPreferences("app_id", 0).edit().remove("KEY-LOGIN").commit();
    }
}
