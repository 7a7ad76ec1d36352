package vn.com.welrinix.library.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @heading Class Initialization.
 * @param Context It is android activity
 * @usage 
 * <pre class="prettyprint">HTTPHelper library= new HTTPHelper(activity);</pre>
 */
public class HTTPHelper implements ResponseHandler<String> {
	
	private static final Charset charset = Charset.forName("UTF-8");
	/**
	 * Milliseconds to wait for a pooled connection from the connection manager: 10 000 ms.
	 */
	private static final long MCC_TIMEOUT = 1000 * (long) 10;
	/**
	 * Milliseconds allowed for establishing a connection: 10 000 ms.
	 */
	private static final int CONNECTION_TIMEOUT = 1000 * 10;
	/**
	 * Not final and static: setTimeout changes the read timeout for every HTTPHelper instance,
	 * including those already created.
	 */
	private static int SOCKET_TIMEOUT = 1000 * 30;
	
	
	public int getTimeout(){
		return SOCKET_TIMEOUT;
	}
	
	/**
	 * Takes milliseconds and affects all instances, since the backing field is static; requests
	 * already configured keep the value they read.
	 */
	public void setTimeout(int sockettimeout){
		SOCKET_TIMEOUT = sockettimeout;
	}
	
	private final Context context;
	private HttpClient client;
	private HttpClient newHttpClient() {
        // Allow network access on the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		// Each upload call owns a fresh DefaultHttpClient; the field only ever holds the latest one,
		// which is shut down in Destroy.
		
		client = new DefaultHttpClient();
		
		return client;
	}

	/**
	 * @heading To check Internet connection.
	 * @usage 
	 * <pre class="prettyprint">library.haveInternet();</pre>
	 * @return boolean If have Internet Connection then return true, otherwise return false.
	 */
	public boolean haveInternet() {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isConnected()) {
				result = false;
			} else {
				if (netInfo.isRoaming()) {
					result = false;
				} else {
					result = true;
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, "Please, enable Wifi/Mobile internet connection first.", Toast.LENGTH_LONG).show();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Applies the connect, read and pool-wait timeouts to one request's parameters; the read
	 * timeout is taken at call time, so a later setTimeout does not affect a request that has
	 * already been configured.
	 */
	private static void setTimeouts(HttpParams httpParameters) {
		httpParameters.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		httpParameters.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT);
		httpParameters.setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, MCC_TIMEOUT);
	}
	
	public HTTPHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * @heading Upload File
	 * @param URL The web service address
	 * @param data The data of the file
	 * @param params The additional data on the request
	 * @usage 
	 * <pre class="prettyprint">library.uploadFile(URL, file1, list1);</pre>
	 * @return Int If the file uploads successfully then return 1, otherwise 0.
	 * @throws Exception
	 */
	public int uploadFile(String URL, byte[] data, ArrayList<ParamaterInfo> params) throws Exception {
		try {
			HttpPost post = new HttpPost(URL);
			setTimeouts(post.getParams());
			ByteArrayBody bab = new ByteArrayBody(data, "data");
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("uploadfile", bab);
			// Null entries and entries whose name or value is null or empty are left out of the
			// form.
			if(params != null) {
            	if(!params.isEmpty()){
            		for(ParamaterInfo param : params) {
            			if(param != null) {
            				if(!param.isEmpty()) {
            					reqEntity.addPart(param.get_Name(), new StringBody(param.get_Value(), charset));
            				}
            			}
            		}
            	}    				
            }
			try {
				reqEntity.addPart("filename", new StringBody("data.txt"));
			} catch (UnsupportedEncodingException e1) {
				Log.e("uploadFile", e1.toString(), e1);
				throw e1;
			}
			post.setEntity(reqEntity);
			HttpResponse response = null;
			HttpClient client = newHttpClient();
			try {
				response = client.execute(post);
			} catch (ClientProtocolException e) {
				Log.e("uploadFile", e.toString(), e);
				throw e;
			} catch (IOException e) {
				Log.e("uploadFile", e.toString(), e);
				throw e;
			}
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED)
					|| (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				return 1;
			} else {
				Log.d(URL, response.getStatusLine().getStatusCode() + "");
			}
		} catch (Exception e) {
			Log.e("uploadFile", e.toString(), e);
			throw e;
		}
		return 0;
	}
	
	/**
	 * @heading Upload Files
	 * @param URL The web service address
	 * @param params The additional data on the request
	 * @param data The array of data of the files
	 * @usage 
	 * <pre class="prettyprint">library.uploadFile(URL, list1, file1, file2,......);</pre>
	 * @return Int If the files upload successfully then return 1, otherwise 0.
	 * @throws Exception
	 */
	public int uploadFile(String URL, ArrayList<ParamaterInfo> params, byte[]... data) throws Exception {
		try {
			HttpPost post = new HttpPost(URL);
			setTimeouts(post.getParams());			
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			if(data != null) {
	            for (int i = 0; i < data.length; i++) {
	            	ByteArrayBody bab = new ByteArrayBody(data[i], "data" + i);
	    			reqEntity.addPart("data" + i, bab);
	            }
			}
			if(params != null) {
            	if(!params.isEmpty()){
            		for(ParamaterInfo param : params) {
            			if(param != null) {
            				if(!param.isEmpty()) {
            					reqEntity.addPart(param.get_Name(), new StringBody(param.get_Value(), charset));
            				}
            			}
            		}
            	}    				
            }
			post.setEntity(reqEntity);
			HttpResponse response = null;
			HttpClient client = newHttpClient();
			try {
				response = client.execute(post);
			} catch (ClientProtocolException e) {
				Log.e("uploadFile", e.toString(), e);
				throw e;
			} catch (IOException e) {
				Log.e("uploadFile", e.toString(), e);
				throw e;
			}
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED)
					|| (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				return 1;
			} else {
				Log.d(URL, response.getStatusLine().getStatusCode() + "");
			}
		} catch (Exception e) {
			Log.e("uploadFile", e.toString(), e);
			throw e;
		}
		return 0;
	}
	
	/**
	 * @heading Upload File
	 * @param URL The web service address
	 * @param data The data of the file
	 * @param params The additional data on the request
	 * @usage 
	 * <pre class="prettyprint">library.uploadFile(URL, file1, list1);</pre>
	 * @return Int If the file uploads successfully then return 1, otherwise 0.
	 */
	public int uploadFile(String URL, byte[] data, ArrayList<ParamaterInfo> params, @SuppressWarnings("unused") Exception exception) {
		try {
			HttpPost post = new HttpPost(URL);
			setTimeouts(post.getParams());
			ByteArrayBody bab = new ByteArrayBody(data, "data");
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("uploadfile", bab);
			if(params != null) {
            	if(!params.isEmpty()){
            		for(ParamaterInfo param : params) {
            			if(param != null) {
            				if(!param.isEmpty()) {
            					reqEntity.addPart(param.get_Name(), new StringBody(param.get_Value(), charset));
            				}
            			}
            		}
            	}    				
            }
			try {
				reqEntity.addPart("filename", new StringBody("data.txt"));
			} catch (UnsupportedEncodingException e1) {
				Log.e("uploadFile", e1.toString(), e1);
			}
			post.setEntity(reqEntity);
			HttpResponse response = null;
			HttpClient client = newHttpClient();
			try {
				response = client.execute(post);
			} catch (ClientProtocolException e) {
				Log.e("uploadFile", e.toString(), e);
			} catch (IOException e) {
				Log.e("uploadFile", e.toString(), e);
			}
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED)
					|| (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				return 1;
			}
		} catch (Exception e) {
			Log.e("uploadFile", e.toString(), e);
		}
		return 0;
	}
	
	/**
	 * @heading Upload File
	 * @param URL The web service's address
	 * @param filepath The path of the file
	 * @param params The additional data on the request
	 * @usage 
	 * <pre class="prettyprint">library.uploadFile(URL, "/storage/sdcard0/Rye/source.jpg", list1);</pre>
	 * @return int If the file upload successfully then return 1, otherwise 0. 
	 */
	public int uploadFile(String URL, String filepath, ArrayList<ParamaterInfo> params) {
		try {
			File file = new File(filepath);
			HttpPost post = new HttpPost(URL);
			setTimeouts(post.getParams());
			FileBody bin = new FileBody(file);
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("uploadfile", bin);
			if(params != null)
            {
            	if(!params.isEmpty())
            	{
            		for(ParamaterInfo param : params)
            		{
            			if(param != null)
            			{
            				if(!param.isEmpty())
            				{
            					reqEntity.addPart(param.get_Name(), new StringBody(param.get_Value(), charset));
            				}
            			}
            		}
            	}    				
            }
			try {
				reqEntity.addPart("filename", new StringBody(file.getName()));
			} catch (UnsupportedEncodingException e1) {
				Log.e("uploadFile", e1.toString(), e1);
				return 0;
			}
			post.setEntity(reqEntity);
			HttpResponse response = null;
			HttpClient client = newHttpClient();
			try {
				response = client.execute(post);
			} catch (ClientProtocolException e) {
				Log.e("uploadFile", e.toString(), e);
				return 0;
			} catch (IOException e) {
				Log.e("uploadFile", e.toString(), e);
				return 0;
			}
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED)
					|| (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				return 1;
			}
		} catch (Exception e) {
			Log.e("uploadFile", e.toString(), e);
		}
		return 0;
	}
	
	/**
	 * @heading Post A Socket Request
	 * @param url The web service's address
	 * @param filepath The data of file
	 * @usage 
	 * <pre class="prettyprint">library.postObject(URL, "/storage/sdcard0/Rye/source.jpg");</pre>
	 * @return String Return a response
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String postObject(String url, String filepath) throws ClientProtocolException,
			IOException {
		if(!haveInternet()){
			return null;
		}

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		BufferedReader reader = null;
		// The boundary is the current time in hexadecimal, so two requests in the same millisecond
		// share it.
		String boundary = Long.toHexString(System.currentTimeMillis()); // Just
																		// generate
																		// some
																		// unique
																		// random
																		// value.
		String CRLF = "\r\n"; // Line separator required by multipart/form-data.
		PrintWriter writer = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filepath);
			URL currentURL = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) currentURL.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConn.setReadTimeout(SOCKET_TIMEOUT);
			httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			httpConn.setRequestProperty("charset", "utf-8");
			try {
				OutputStream output = httpConn.getOutputStream();
				// The writer auto-flushes, and each header block is flushed before raw bytes go to
				// the underlying stream so that text and binary data reach the wire in order.
				writer = new PrintWriter(new OutputStreamWriter(output, charset), true);

				// Send binary file.
				writer.append("--" + boundary).append(CRLF);
				writer.append(
						"Content-Disposition: form-data; name=\"binaryFile\"; filename=\""
								+ new File(filepath).getName() + "\"").append(CRLF);
				writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(filepath)).append(CRLF);
				writer.append("Content-Transfer-Encoding: binary").append(CRLF);
				// A blank line ends the part headers; the file bytes follow immediately.
				writer.append(CRLF).flush();
				// The buffer is sized to what the stream reports as available, capped at 1 MiB, so
				// a 300 KB file is read in one 300 KB chunk and a 3 MB file in chunks of at most 1
				// MiB.
				byte[] buffer = new byte[Math.min(fis.available(), 1024 * 1024)];
				int length;
				// The loop ends when a read returns zero or less, which covers both end of stream
				// and an empty buffer.
				for (length = fis.read(buffer, 0, buffer.length); length > 0; length = fis.read(
						buffer, 0, buffer.length)) {
					output.write(buffer, 0, length);
					// The buffer is resized before each read to match what is still available,
					// again capped at 1 MiB.
					buffer = new byte[Math.min(fis.available(), 1024 * 1024)];
				}
				output.flush();
				// The trailing line break goes after the binary data is flushed, keeping it behind
				// the file content.
				writer.append(CRLF).flush();
				writer.append("--" + boundary + "--").append(CRLF).flush();

			} finally {
				// Closing the writer also closes the connection's output stream, which completes
				// the request body before the response is read.
				if (writer != null) {
					writer.close();
				}
			}

			// Read Attempt
			{
				// Each response line is returned with a trailing newline, so a one-line body "ok"
				// comes back as "ok\n".
				reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
				StringBuilder sBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sBuilder.append(line + "\n");
				}
				return sBuilder.toString();
			}

		} finally {
			if (reader != null) {
				reader.close();
			}
			if (fis != null) {
				fis.close();
			}
		}
	}
	
	/**
	 * @heading Post A Socket Request.
	 * @param url The web service's address
	 * @param filename The file name
	 * @param data The array of data
	 * @usage 
	 * <pre class="prettyprint">postObject(URL, "data0.jpg", data0);</pre>
	 * @return String Return A Response
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private String postObject(String url, String filename, byte[] data) throws ClientProtocolException,
			IOException {
		if(!haveInternet()){
			return null;
		}

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		BufferedReader reader = null;
		String boundary = Long.toHexString(System.currentTimeMillis()); // Just
																		// generate
																		// some
																		// unique
																		// random
																		// value.
		String CRLF = "\r\n"; // Line separator required by multipart/form-data.
		PrintWriter writer = null;
		HttpURLConnection httpConn = null;
		try {
			URL currentURL = new URL(url);
			httpConn = (HttpURLConnection) currentURL.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConn.setReadTimeout(SOCKET_TIMEOUT);
			httpConn.setRequestProperty("Content-Type", "multipart/form-data");
			httpConn.setRequestProperty("charset", "utf-8");
			try {
				OutputStream output = httpConn.getOutputStream();
				writer = new PrintWriter(new OutputStreamWriter(output, charset), true);

				// Send binary file.
				writer.append("--" + boundary).append(CRLF);
				writer.append(
						"Content-Disposition: form-data; name=\"binaryFile\"; filename=\"" + filename + "\"").append(CRLF);
				writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(filename)).append(CRLF);
				writer.append("Content-Transfer-Encoding: binary").append(CRLF);
				writer.append(CRLF).flush();

                // Bytes are written one at a time; output is the raw stream, so this bypasses the
                // writer's character encoding.
                for (int i = 0; i < data.length; i++) {
                    output.write(data[i]);
                }
				
				output.flush();
				writer.append(CRLF).flush();

			} finally {
				if (writer != null) {
					writer.close();
				}
			}

			// Read Attempt
			{
				reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
				StringBuilder sBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sBuilder.append(line + "\n");
				}
				return sBuilder.toString();
			}

		} finally {
			// The connection is released after the response has been read or the request has
			// failed.
			if (httpConn != null) {
				httpConn.disconnect();
				httpConn = null;
			}
			if (reader != null) {
				reader.close();
			}
		}
	}
	
	/**
	 * @heading Post A Socket Request.
	 * @param url The web service's address
	 * @param params The parameters on the request
	 * @usage 
	 * <pre class="prettyprint">library.post(URL, list1);</pre>
	 * @return String Return A Response
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String post(String url, ArrayList<ParamaterInfo> params) throws ClientProtocolException,
			IOException {
		if(!haveInternet()){
			return null;
		}
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		HttpURLConnection httpConn = null;
		OutputStream os = null;
		BufferedReader reader = null;
		try {
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConn.setReadTimeout(SOCKET_TIMEOUT);
			httpConn.setRequestProperty("Accept-Charset", "utf-8");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConn.setRequestProperty("charset", "utf-8");
			String paraString = "";
			
			if(params != null)
            {
            	if(!params.isEmpty())
            	{
            		for(ParamaterInfo param : params)
            		{
            			if(param != null)
            			{
            				if(!param.isEmpty())
            				{
            					paraString += param.get_Name() + "=" + URLEncoder.encode(param.get_Value(), "utf-8") + "&";
            				}
            			}
            		}
            	}    				
            }
			Log.d("Http paramaters", paraString);
			try {
				os = httpConn.getOutputStream();
				os.write(paraString.getBytes(charset));
			} finally {
				if (os != null) {
					// A failed close ends the request without a response.
					try {
						os.close();
					} catch (IOException e) {
						return null;
					}
					os = null;
				}
			}

			// ResponseMessage
			Log.d("Http ResponseMessage", httpConn.getResponseMessage());

			// Read Attempt
			{
				reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
				StringBuilder sBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sBuilder.append(line + "\n");
				}
				return sBuilder.toString();
			}

		} finally {
			if (reader != null) {
				reader.close();
			}
			if (httpConn != null) {
				httpConn.disconnect();
				httpConn = null;
			}
		}
	}
	
	/**
	 * @heading Post A Socket Request, Normal Asynctask Call
	 * @param url The web service's address
	 * @param params A Bundle object on the request
	 * @usage 
	 * <pre class="prettyprint">library.post(URL, bundle);</pre>
	 * @return String Return A Response
	 * @throws IOException
	 */
	public String post(String url, Bundle params) throws IOException {
		if(!haveInternet()){
			return null;
		}

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		HttpURLConnection httpConn = null;
		OutputStream os = null;
		BufferedReader reader = null;
		try {
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
			httpConn.setReadTimeout(SOCKET_TIMEOUT);
			httpConn.setRequestProperty("Accept-Charset", "utf-8");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConn.setRequestProperty("charset", "utf-8");
			String paraString = "";
			
			if(params != null && !params.isEmpty()) {
                // Bundle key order is not defined, so the order of pairs in the body can vary
                // between calls.
                Set<String> keys = params.keySet();
                
                if(keys != null && !keys.isEmpty()) {
                    for(String key : keys) {                
                        String param = null;
                        
                        param = params.getString(key);
                        
                        if(param == null) continue;
                        
                        paraString += key + "=" + URLEncoder.encode(params.getString(key), 
                                                                    "utf-8") + "&";
                    }
                }                                           
            }
			Log.d("Http paramaters", paraString);
			try {
				os = httpConn.getOutputStream();
				os.write(paraString.getBytes(charset));
			} catch (IOException e) {
				throw e;
			} finally {
				if (os != null) {
					// A failed close ends the request without a response.
					try {
						os.close();
					} catch (IOException e) {
						return null;
					}
					os = null;
				}
			}
			Log.d("Http ResponseMessage", httpConn.getResponseMessage());

			// Read Attempt
			{
				reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
				StringBuilder sBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sBuilder.append(line + "\n");
				}
				return sBuilder.toString();
			}

		} finally {
			if (reader != null) {
				reader.close();
			}
			if (httpConn != null) {
				httpConn.disconnect();
				httpConn = null;
			}
		}
	}
	
	/**
	 * @heading Post A Socket Request, WS Call
	 * @param url The web service's address
	 * @param params The parameters on the request
	 * @usage 
	 * <pre class="prettyprint">library.getJSONArray(URL, list2);</pre>
	 * @return JSONArray A Object
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * @throws IOException
	 */
	public JSONArray getJSONArray(String url, ArrayList<ParamaterInfo> params)
			throws ClientProtocolException, JSONException, IOException {
		String response = post(url, params);
		return response == null ? null : new JSONArray(response);
	}
	
	/**
	 * @heading Post A Socket Request, WS Call
	 * @param url The web service's address
	 * @param params The parameters on the request
	 * @usage 
	 * <pre class="prettyprint">library.getJSONObject(URL, list2);</pre>
	 * @return JSONObject A Object
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * @throws IOException
	 */
	public JSONObject getJSONObject(String url, ArrayList<ParamaterInfo> params)
			throws ClientProtocolException, JSONException, IOException {
		String response = post(url, params);
		return response == null ? null : new JSONObject(response);
	}
	
	/**
	 * @heading Handle The Network Social Request
	 * @usage 
	 * <pre class="prettyprint">handleResponse(response);</pre>
	 * @return String Return A Response
	 */
	@Override
	public String handleResponse(HttpResponse response) throws ClientProtocolException,
			IOException {
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			InputStream instream = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			instream.close();
			return sb.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * @heading Download Image
	 * @param url The web service's address
	 * @usage 
	 * <pre class="prettyprint">downloadBitmap(URL);</pre>
	 * @return Bitmap.
	 */
	public static Bitmap downloadBitmap(String url) {
		final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		final HttpGet getRequest = new HttpGet(url);
		try {
			setTimeouts(getRequest.getParams());
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return null;
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					// decodeStream returns null when the bytes are not a decodable image.
					return BitmapFactory.decodeStream(inputStream);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// The entity is consumed after the stream is closed so the connection can be
					// released even when decoding stopped early.
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Could provide a more explicit error message for IOException or IllegalStateException
			getRequest.abort();
			Log.e("POST", e.toString(), e);
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return null;
	}
	
	/**
	 * @heading Download Image To Storage
	 * @param url The image's address
	 * @return String The path of the saved file, or null.
	 */
	public static String downloadImage(String url) {
		final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		// URI.create throws on a URL that is not a valid URI, and that exception is raised here
		// before the try block, so it reaches the caller.
		final HttpGet getRequest = new HttpGet(URI.create(url));

		try {
			setTimeouts(getRequest.getParams());
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();					
					if (inputStream != null) {
						File path = Environment.getExternalStorageDirectory();
						File dir = new File(path, "SRS Mobile");
						
						// mkdir creates only one level, which is why the parent folder is created
						// before "Images".
						if(!dir.exists())
						{
							dir.mkdir();
						}
						
						File dirImg = new File(dir, "Images");
                        
                        if(!dirImg.exists())
                        {
                            dirImg.mkdir();
                        } 
						
						// A file with the same name is overwritten; a URL ending in "/" yields an
						// empty name, so the path points at the folder itself.
						File imgFile = new File(dirImg, url.substring(url.lastIndexOf("/") + 1));
						
						FileOutputStream fos = new FileOutputStream(imgFile);
						
						fos.flush();
						
						// Copies one byte per read until the stream reports end of data with -1.
						for (int temp = inputStream.read(); temp != -1;) {
							fos.write(temp);
							temp = inputStream.read();
						}
						
						fos.close();
						
						return imgFile.getPath();

					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Could provide a more explicit error message for IOException or IllegalStateException
			getRequest.abort();
			Log.e("ImageDownloader", e.getClass().getName(), e);
			Log.w("ImageDownloader", "Error while retrieving bitmap from " + url);
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return null;
	}
	
	public void Destroy() {
		if (client != null) {
			client.getConnectionManager().closeExpiredConnections();
			// Connections idle longer than the socket timeout plus ten seconds are closed before
			// shutdown; with the default 30 s timeout that is 40 s.
			client.getConnectionManager().closeIdleConnections(SOCKET_TIMEOUT + (10 * 1000), TimeUnit.MILLISECONDS);
			client.getConnectionManager().shutdown();
		}
		
	}
	
	/**
	 *Paramaters Information Data-store Object 
	 */
	public static class ParamaterInfo
	{
		private String Name;
		private String Value;
		
		/**
		 * Any non-null value is stored as its String.valueOf text, so 5 becomes "5"; a null value
		 * stays null.
		 */
		public ParamaterInfo(String name, Object value)
		{
			Name = name;
			Value = null;
			
			if(value != null)
			{
				Value = String.valueOf(value);
			}
		}
		
		/**
		 * @heading Creates a new instance of empty data
		 */
		public ParamaterInfo()
		{
			Name = null;
			Value = null;
		}
		
		/**
		 * @heading Creates a new instance of data
		 * @param name The name of the parameter
		 * @param value The value of the parameter
		 */
		public ParamaterInfo(String name, String value)
		{
			Name = name;
			Value = value;
		}
		
		/**
		 * @heading get name of the parameter
		 * @return String The Name
		 */
		public String get_Name()
		{
			return Name;
		}
		/**
		 * @heading get value of the parameter
		 * @return String The Value
		 */
		public String get_Value()
		{
			return Value;
		}
		
		/**
		 * @heading Set value of the parameter
		 */
		public void set_Value(String value)
		{
			Value = value;
		}
		/**
		 * @heading Set name of the parameter
		 */
		public void set_Name(String name)
		{
			Name = name;
		}
		
		/**
		 * @heading check obj having info.
		 * @usage <pre class="prettyprint">info1.isEmpty();</pre>
		 * @return boolean if not empty return false,otherwise return true.
		 */
		public boolean isEmpty()
		{
			if(Name != null && !Name.isEmpty())
			{
				if(Value != null && !Value.isEmpty())
				{
					return false;
				}
			}
			
			return true;
		}
	}
}
