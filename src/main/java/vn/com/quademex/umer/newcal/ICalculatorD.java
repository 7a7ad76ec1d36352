/*
 * Runs JavaScript in a WebView and carries the results back to Java. dynamic_queryT reloads the
 * held WebView, and when that page finishes loading it evaluates dynamicQuery with the two
 * arguments. The script's return value goes to the caller's ValueCallback. As a second path,
 * WebAppInterface.sendResult, which page scripts can call, passes a string to a JsResult.
 * JsResult.get_result blocks its caller until set_result delivers a non-null value.
 */
package vn.com.quademex.umer.newcal;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class ICalculatorD {
    private WebView wv;
    /**
     * sendResult uses value, so it needs the JsResult constructor; an instance built with the
     * Context constructor has a null value, and the exception this causes is caught and logged.
     */
    public static class WebAppInterface {
        JsResult value;
        WebAppInterface(JsResult value)
        {
            this.value=value;
        }
        Context ctx;
        WebAppInterface(Context ctx) {
            this.ctx=ctx;
        }
        @JavascriptInterface
        public void sendResult(String value)
        {
            try
            {
                Log.d("get_result 1",value);
                this.value.set_result(value);
            }
            catch (Exception e)
            {
                Log.d("CHECK_CAL_XE",e.toString());
            }

        }
    }
    /**
     * A one-shot hand-off between threads. Once a non-null result is set, every later get_result
     * returns at once. set_result(null) wakes waiting threads, but they loop and wait again.
     */
    public static class JsResult
    {
        private Object objWait=new Object();
        private String _result=null;
        public void set_result(String value)
        {
            synchronized (objWait) {
                _result= value;
                // notifyAll releases every thread blocked in get_result, not just one.
                objWait.notifyAll();
            }
        }
        public String get_result()
        {
            try {
                synchronized (objWait) {
                    // wait until a result has been delivered
                    while (_result == null) {
                        objWait.wait();
                    }
                }
            }catch (InterruptedException ex)
            {
                // The checked InterruptedException is wrapped, so callers of get_result need no
                // throws clause.
                throw new RuntimeException(ex);
            }
            return _result;

        }
    }
    public void calculatorR() {
    }
    public String dynamic_query(String code,String support){
        try
        {
            String url="javascript:dynamicQuery('"+code+"','"+support+"')";
            return "ok";
        }catch (Exception ex){
            Log.d(ICalculatorD.class.getName(),ex.toString());
            return "";
        }
    }
    public void dynamic_queryT(String code,String support,ValueCallback<String> result)
    {
        try
        {
            Log.d("WF","dynamic_queryT invoked ===");
            // The client below stays installed, so every later page finish on this WebView
            // evaluates the query again and calls result again.
            wv.reload();
            wv.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                        Log.d("WF","onPage Finished *** ===");
                        // code and support are inserted unescaped into the script.
                        wv.evaluateJavascript("dynamicQuery('"+code+"','"+support+"')",result);

                }
            });

        }catch (Exception ex){
            Log.d("CHECK_CT_E_"+ICalculatorD.class.getName(),ex.toString());


        }
    }
    /**
     * The context is not kept; only the WebView is stored.
     */
    public ICalculatorD(WebView wv , Context context){
        this.wv=wv;
    }
    private void InitWebView(Context ctx){

    }
    public List<ICalculatorResult> calculator(int formulaCode, List<ISKUItem> data){
        return null;
    }
}
