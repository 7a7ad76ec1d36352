/*
 * Holds process-wide calculation state and sends promotion calculations and dynamic queries either
 * to an in-process Calculator or to JavaScript running in the static WebView wv. FormulaSwitch 1
 * picks the JavaScript path. That path sets the shared strResult to NONE, reloads wv and runs a
 * javascript: URL. It then spins until the page's sendResult stores a reply or the attempts run
 * out. Any other switch value uses the Calculator created in onCreate. Because strResult is one
 * static slot, only one JavaScript call can be in flight at a time.
 */
package vn.com.quademex.umer;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.List;

import vn.com.quademex.umer.core.JsonUtils;
import vn.com.quademex.umer.newcal.ISKUItem;
import vn.com.quademex.umer.oldcal.Calculator;

public class UmerApplication extends Application {
    public static Calculator calcu;
    public static int FormulaSwitch;

    // New Calculate function dynamic query
    private static String strResult = "";
    /**
     * Bridge for the page: once registered on a WebView, sendResult can be called from JavaScript
     * and stores the reply for the waiting caller.
     */
    public static class WebAppInterface
    {
        Context ctx;
        WebAppInterface(Context p_ctx)
        {
            ctx = p_ctx;
        }


        @JavascriptInterface
        @SuppressWarnings("unused")
        public void sendResult(String jsonStringResult)
        {
            try {
                // This write ends the wait in LockAwaiSync; it happens on the WebView's bridge
                // thread, not the caller's.
                strResult = jsonStringResult;
                Log.d("WFS_CHECK_D","GET BACK JS "+jsonStringResult);
            }catch (Exception e){
                Log.d("CHECK_CAL_XE",e.toString());
            }
        }
    }
    public static WebView wv;
    @Override
    public void onCreate()
    {
        super.onCreate();
        InitWCalculator();
        calcu = new Calculator();
    }

    // busy-waits until the JS side posts a result or the attempts run out
    private static void LockAwaiSync(){
        int count = 0;
        int time_stop =0;
        while (strResult == "NONE") {
            if (++count > 60000) {
                if (++time_stop == 500){
                    break;
                }
                Log.d("WFS_CHECK_D","time_stop: "+time_stop);
                count=0;
            }
        }
    }

    /*
    * START DYNAMIC_QUERY
    *
    * */

    public static String dynamic_queryT2(String promo_id, String REQUEST){
        int FS =  FormulaSwitch;
        Log.d("CHECK_FS","FS: " +FormulaSwitch);
        // Any value other than 1, including the default 0, uses the older Calculator.
        if(FS==1)
            return dynamic_queryT2New(promo_id,REQUEST);
        else
            return dynamic_queryT2Old(promo_id,REQUEST);
    }


    public static String dynamic_queryT2New(String promo_id, String REQUEST){
        String RES = "";
        try {
            strResult = "NONE";
            try{
                Log.d("WFS_CHECK_DATA","LOAD DYNAMIC WEB APPJS --->  DynamicQuery ---!!!! ");
                wv.reload();
                // Backslashes are escaped before single quotes so the quote escapes added next are
                // not doubled, which keeps the text inside the single-quoted JavaScript argument.
                wv.loadUrl("javascript:dynamicQuery('REQUEST','"+String.valueOf(REQUEST).replace("\\", "\\\\").replace("'", "\\'")+"')");
            }catch (Exception e){
                Log.d("WFS_CHECK_CT_E_",e.toString());
            }
            LockAwaiSync();
            RES = strResult;
            // A slot still holding NONE means no reply arrived in time and yields an empty string.
            if (RES == "NONE") {
                return "";
            }
        }
        catch (Exception ex) {
            Log.d("WFS_CHECK_D",ex.toString());
            return "";
        }
        return RES;
    }

    public static String dynamic_queryT2Old(String promo_id, String REQUEST){
        return  calcu.dynamic_query(promo_id,REQUEST);
    }


    /*
    * START CALCULATE
    *
    * */
    public static String calculatorT2(int promoid ,List<ISKUItem> listITemQUantityIndex){
        int FS =  FormulaSwitch;
        Log.d("CHECK_FS","FS: " +FormulaSwitch);
        // The new path takes the items serialized to JSON, the old one takes the list itself.
        if(FS==1)
            return calculatorNew(promoid,JsonUtils.toJson(listITemQUantityIndex));
        else
            return calculatorOld(promoid,listITemQUantityIndex);
    }

    public static String calculatorNew(int promoid ,String listITemQUantityIndex){
        // New Calculate function dynamic query
        String RES = "";
        try {
            strResult = "NONE";
            try{
                Log.d("WFS_CHECK_DATA","LOAD DYNAMIC WEB APPJS ---> CALCULATOR ");
                wv.reload();
                // promoid goes in as a bare number and the item JSON as an escaped single-quoted
                // string, escaped the same way as the dynamicQuery request.
                wv.loadUrl("javascript:calculator("+promoid+",'"+String.valueOf(listITemQUantityIndex).replace("\\", "\\\\").replace("'", "\\'")+"')");
            }catch (Exception e){
                Log.d("WFS_CHECK_CT_E_",e.toString());
            }
            LockAwaiSync();
            RES = strResult;
            if (RES == "NONE") {
                return "";
            }
        }
        catch (Exception ex) {
            Log.d("WFS_CHECK_CAL", "Calculator Error: " +ex.toString());
            return "";
        }
        return RES;
    }

    public static String calculatorOld(int promoid ,List<ISKUItem> listITemQUantityIndex){

        // This local shadows the static strResult, so the old path never touches the shared reply
        // slot.
        String strResult="";
        Log.d("CHECK_DQUERY", "PromotionId: " + promoid+" // "+listITemQUantityIndex);
        // Wraps Calculator's output as a JSON object with a single result key.
        strResult = "{\"result\":";
        strResult = strResult + JsonUtils.toJson(UmerApplication.calcu.calculator(promoid,listITemQUantityIndex));
        strResult = strResult + "}";
        Log.d("CHECK_DQUERY", strResult);
        return strResult;
    }

    /*
    * END CALCULATE
    *
    * */


    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

    }

    public void InitWCalculator(){
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }
}
