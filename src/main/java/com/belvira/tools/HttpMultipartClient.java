/*
 * Sends a multipart/form-data request over HttpURLConnection and reports the outcome through an
 * HttpCallback. Each send method opens a connection set up from ConfigParamters, then writes text
 * parts, file parts and the closing delimiter in that order. On HTTP 200 it reads the body with
 * readStream and passes it to onSuccess; other codes and exceptions go to onError. The connection,
 * output stream and callback are instance fields that every send overwrites. So setCallback must
 * come before a send, and one instance serves one request at a time.
 */
package com.belvira.tools;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("NewApi")
public class HttpMultipartClient {
	private String logTag = "HttpUrlConn";
	

	private String lineEnd = "\r\n";
	private String boundaryPrefix = "--";
	/**
	 * Fixed boundary, used both in the Content-Type header and between parts. Each part opens with
	 * --***** and the body ends with --*****--.
	 */
	private String boundary = "*****";

	private   DataOutputStream outputStream = null;

	private double lastProgress = 0;
	private double maxProgress = 0;
	

	private HttpURLConnection connection;
	private HttpCallback callback;

	public interface HttpCallback{
		void onSuccess(String result);
		void onError(String error);
	}

	/**
	 * Each text field becomes its own part. Values are written as UTF-8 bytes.
	 */
	private  void writeTextParts(DataOutputStream outputStream, HashMap<String, String> paramsMap) {
		try {
			Iterator<String> it = paramsMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = paramsMap.get(key);
				// writeBytes keeps only the low eight bits of each char, so keys and header text
				// should be ASCII; only the value goes through UTF-8. A null value is written as
				// the text null.
				outputStream.writeBytes(boundaryPrefix + boundary + lineEnd);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
				outputStream.writeBytes(lineEnd);
				outputStream.write((value + lineEnd).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public HttpURLConnection sendMultipart(String urlPath, HashMap<String, String> paramsMap, HashMap<String, byte[]> fileMap, ConfigParamters config) {
		try {
			final URL url = new URL(urlPath);
			 connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(config.isDoInput());
			// doOutput must be true here. Otherwise getOutputStream below throws a
			// ProtocolException, which reaches onError through the IOException catch.
			connection.setDoOutput(config.isDoOutput());
			connection.setUseCaches(config.isUseCaches());
			connection.setRequestMethod(config.getUseMethod());
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);


			// Opening the output stream connects, so every setRequestProperty call has to come
			// before it.
			outputStream = new DataOutputStream(connection.getOutputStream());
			if (paramsMap != null && paramsMap.size() > 0) {
				writeTextParts(outputStream, paramsMap);
			}
			if (fileMap != null && fileMap.size() > 0)
				writeFileParts(outputStream, fileMap);
			writeEnd(outputStream);

			outputStream.flush();
			// getResponseCode completes the upload and waits for the server's status line.
			int responseCode = connection.getResponseCode();

			// Only exactly 200 counts as success. Any other status, such as 201 or 204, goes to
			// onError as its number in text.
			if (responseCode == 200) {

				InputStream responseStream = connection.getInputStream();
				String responseString = readStream(responseStream);
				if (callback != null) {
					callback.onSuccess(responseString);
				}
			}else {
				callback.onError(connection.getResponseCode()+"");
			}
			outputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e.toString());
			}
		}
		return connection;
	}


	/**
	 * Collects the raw bytes and decodes them once as UTF-8 after the read.
	 */
	private String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream sbf = new ByteArrayOutputStream();
		byte[] by = new byte[1024];
		int len;
		while ((len = is.read(by)) != -1) {
			sbf.write(by, 0, len);

		}
		// Decoding after the loop keeps intact a multi-byte UTF-8 character that spans two
		// 1024-byte reads.
		return sbf.toString("UTF-8");
	}

	private  void writeFileParts(DataOutputStream outputStream, HashMap<String, byte[]> fileMap) {

		try {
			Iterator<String> it = fileMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				byte[] value = fileMap.get(key);
				outputStream.writeBytes(boundaryPrefix + boundary + lineEnd);
				// The key serves as both the field name and the filename, and the filename is
				// URL-encoded: "my photo.jpg" becomes my+photo.jpg.
				outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + URLEncoder.encode(key) + "\"" + lineEnd);
				outputStream.writeBytes("Content-Type: application/octet-stream" + lineEnd);
				outputStream.writeBytes(lineEnd);

				// The raw bytes follow the blank line unchanged. A CRLF then closes the part
				// before the next boundary.
				outputStream.write(value);

				outputStream.writeBytes(lineEnd);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	private void writeEnd(DataOutputStream outputStream) throws IOException {

		// The trailing -- marks the final boundary. The extra CRLF after it lies outside the
		// multipart content.
		outputStream.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
		outputStream.writeBytes(lineEnd);
	}





	/**
	 * Works like writeFileParts, but every file goes under the same field name fieldName. The
	 * server sees one repeated field, with each map key as a URL-encoded filename.
	 */
	private void writeNamedFileParts(DataOutputStream os, HashMap<String, byte[]> fileMap, String fieldName) {
		try {
			Iterator<String> it = fileMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				byte[] value = fileMap.get(key);
				os.writeBytes(this.boundaryPrefix + this.boundary + this.lineEnd);
				os.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + URLEncoder.encode(key) + "\"" + this.lineEnd);
				os.writeBytes("Content-Type: application/octet-stream" + this.lineEnd);
				os.writeBytes(this.lineEnd);
				os.write(value);
				
				os.writeBytes(this.lineEnd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} 
	}
	
	 

	
	/**
	 * Same request flow as sendMultipart, except that writeNamedFileParts writes the files under
	 * the single field name fieldName.
	 */
	public HttpURLConnection sendMultipartNamed(String path,HashMap<String, String> paramsMap,HashMap<String, byte[]> fileMap,String fieldName,
			ConfigParamters config) {
		try {
			final URL url = new URL(path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(config.isDoInput());
			connection.setDoOutput(config.isDoOutput());
			connection.setUseCaches(config.isUseCaches());
			connection.setRequestMethod(config.getUseMethod());
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			outputStream = new DataOutputStream(connection.getOutputStream());
			if(paramsMap!=null&&paramsMap.size()>0)
				writeTextParts(outputStream,paramsMap);
			if(fileMap!=null&&fileMap.size()>0)
			writeNamedFileParts(outputStream,fileMap,fieldName);
			writeEnd(outputStream);

			outputStream.flush();
			int responseCode = connection.getResponseCode();

			if (responseCode == 200) {

				InputStream responseStream = connection.getInputStream();
				String responseString = readStream(responseStream);
				if (callback != null) {
					callback.onSuccess(responseString);
				}
			}else {
				callback.onError(connection.getResponseCode()+"");
			}
			outputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(e.toString());
			}
		}
		return connection;
	}

	public void setCallback(HttpCallback callback) {
		this.callback = callback;
	}
}
