/*
 * Downloads a URL on its own thread and hands the body to a ServerSyncThread.ResultCallback as
 * JSON bytes. run reads the whole response into memory, wraps it as result with from, data and
 * request_id keys, and calls deliver with mSource. An IOException produces the same shape, with a
 * code key added. mSource and the callback must be set before start, because run reads both.
 */
package com.belvira.tools;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class UrlFetchThread extends Thread {
	private URL mUrl;
	private boolean mDone = false;
	private int mStatus;
	private int mContentLength;
	private int mBytesRead = 0;
	/**
	 * Public and set by the caller. It fills the from field of the result and is passed to
	 * deliver.
	 */
	public String mSource;
	private ServerSyncThread.ResultCallback mCallback;

	public UrlFetchThread(URL url) {
		mUrl = url;
		mStatus = 1;
	}

	public void setCallback(ServerSyncThread.ResultCallback cb) {
		mCallback = cb;
	}

	@Override
	public void run() {
		BufferedInputStream is = null;

		try {
			URLConnection urlc;
			urlc = mUrl.openConnection();
			urlc.setAllowUserInteraction(true);
			// getContentLength returns -1 when the server sends no length.
			mContentLength = urlc.getContentLength();
			byte[] buffer = new byte[1024];
			int bytes;
			ByteArrayOutputStream sBuffer = new ByteArrayOutputStream();

			is = new BufferedInputStream(urlc.getInputStream());
			while ((bytes = is.read(buffer, 0, buffer.length)) != -1) {
				// Raw bytes are collected and decoded once with the platform charset after the read.
				sBuffer.write(buffer, 0, bytes);

				mBytesRead += bytes;
			}

			Map<String, Object> res = new HashMap<String, Object>();

			Map<String, Object> result = new HashMap<String, Object>();
			result.put("from", mSource);
			result.put("data", sBuffer.toString());
			// The success result has no code key, unlike the error result below.
			result.put("request_id", 2001);

			res.put("result", result);

			JSONObject sendData = new JSONObject(res);
			String resultJSON = sendData.toJSONString();

			if (mCallback != null) {
				// getBytes with no argument encodes the JSON in the platform default charset.
				mCallback.deliver(resultJSON.getBytes(), mSource);
			}

			// On an IOException the callback gets code 100 with the error as data, and mDone stays false.
			mDone = true;
		} catch (IOException e) {
			e.printStackTrace();
			if (mCallback != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("from", mSource);
				result.put("code", 100);
				result.put("data", e.getMessage());
				result.put("request_id", 2001);
				Map<String, Object> res = new HashMap<String, Object>();
				res.put("result", result);
				mCallback.deliver(new JSONObject(res).toJSONString().getBytes(), mSource);
			}
		} finally {
			// Closes the stream on both the success path and the failure path.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
