package vn.com.quademex.umer.core;

import android.os.StrictMode;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.com.quademex.umer.entities.ResponseModel;
import vn.com.welrinix.library.core.HTTPHelper.ParamaterInfo;

/**
 * The app's requests. post and uploadFile come from the library copy; the PL variants also send
 * the token as "Authorization: Bearer". The ResponseModel variants parse the JSON body
 * {StatusCode, Content, Data}; on an HTTP error status they answer that status with the body as
 * Content, on an unparsable body or a failed connection 500 with the body or the error.
 */
public class HttpUtils extends vn.com.welrinix.library.core.HttpUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String postPL(String url, Map<String, String> params, String token) throws IOException {
        ResponseModel response = send(url, form(params), token);
        if (response.StatusCode / 100 != 2) {
            throw new IOException("HTTP " + response.StatusCode + ": " + response.Content);
        }
        return response.Content;
    }

    public static ResponseModel postWithResponse(String url, Map<String, String> params) {
        return sendWithResponse(url, params, null, null, null);
    }

    /** Multipart with the map as its only parts; true on HTTP 200 or 202. */
    public static boolean upload(String url, Map<String, String> params) throws IOException {
        return uploadViaHttp(url, params, new byte[0][]);
    }

    /** Multipart with the bodies as parts data0, data1, ...; true on HTTP 200 or 202. */
    public static boolean uploadViaHttp(String url, Map<String, String> params, byte[][] datas) throws IOException {
        try {
            return helper().uploadFile(serverUrl(url), params(params), datas) == 1;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static ResponseModel uploadFileWithResponse(String url, Map<String, String> params, File file) {
        return sendWithResponse(url, params, null, null, file);
    }

    public static ResponseModel uploadWithResponse(String url, Map<String, String> params, byte[][] datas) {
        return sendWithResponse(url, params, null, datas, null);
    }

    public static ResponseModel uploadWithResponsePL(String url, Map<String, String> params, String token, byte[][] datas) {
        return sendWithResponse(url, params, token, datas, null);
    }

    private static HttpEntity form(Map<String, String> params) throws IOException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (ParamaterInfo param : params(params)) {
            if (!param.isEmpty()) {
                pairs.add(new BasicNameValuePair(param.get_Name(), param.get_Value()));
            }
        }
        return new UrlEncodedFormEntity(pairs, "UTF-8");
    }

    /** The parts of HTTPHelper.uploadFile: data0, data1, ... or "uploadfile" with "filename". */
    private static HttpEntity multipart(Map<String, String> params, byte[][] datas, File file) throws IOException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (int i = 0; datas != null && i < datas.length; i++) {
            entity.addPart("data" + i, new ByteArrayBody(datas[i], "data" + i));
        }
        for (ParamaterInfo param : params(params)) {
            if (!param.isEmpty()) {
                entity.addPart(param.get_Name(), new StringBody(param.get_Value(), UTF8));
            }
        }
        if (file != null) {
            entity.addPart("uploadfile", new FileBody(file));
            entity.addPart("filename", new StringBody(file.getName(), UTF8));
        }
        return entity;
    }

    private static ResponseModel sendWithResponse(String url, Map<String, String> params, String token,
                                                  byte[][] datas, File file) {
        ResponseModel response;
        try {
            HttpEntity entity = datas == null && file == null ? form(params) : multipart(params, datas, file);
            response = send(url, entity, token);
        } catch (IOException e) {
            return ResponseModel.error(e.toString());
        }
        if (response.StatusCode / 100 != 2) {
            return response;
        }
        try {
            ResponseModel model = new ResponseModel();
            model.bindFrom(new JSONObject(response.Content));
            return model;
        } catch (JSONException e) {
            return ResponseModel.error(response.Content);
        }
    }

    /** One POST; answers the HTTP status and the body, whatever the status. */
    private static ResponseModel send(String url, HttpEntity entity, String token) throws IOException {
        // Network access on the calling thread, as HTTPHelper allows it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            if (token != null) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            try (OutputStream os = conn.getOutputStream()) {
                entity.writeTo(os);
            }
            ResponseModel response = new ResponseModel();
            response.StatusCode = conn.getResponseCode();
            InputStream in = response.StatusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            response.Content = in == null ? "" : IOUtils.toString(in, UTF8);
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
