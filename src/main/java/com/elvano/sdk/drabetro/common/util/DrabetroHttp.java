package com.elvano.sdk.drabetro.common.util;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.module.base.response.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the SDK's HTTP requests with HttpURLConnection on a background thread. Every callback
 * method runs on the main thread.
 */
public class DrabetroHttp {
	/** Connect and read timeout in milliseconds. */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * GET sends params as the query string, POST as a form body. A status below 300 answers
	 * onSuccess with the body as a BaseResponse. Otherwise onFailure gets an HttpException whose
	 * code is the status, e.g. 429 with "429 Too Many Requests", or 0 with the cause's
	 * toString(), e.g. "java.net.SocketTimeoutException: Read timed out".
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseResponse> void sendRequest(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				int status = 0;
				String message;
				try {
					String query = params == null ? "" : encode(params.getBodyParams());
					boolean isGet = method == HttpRequest.HttpMethod.GET;
					String target = isGet && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (!isGet) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					if (status < 300) {
						final T data = (T) new BaseResponse(read(conn.getInputStream()));
						handler.post(new Runnable() {
							public void run() {
								callback.onSuccess(data);
							}
						});
						return;
					}
					message = status + " " + conn.getResponseMessage();
				} catch (Exception e) {
					status = 0;
					message = e.toString();
				}
				final HttpException error = new HttpException(status, message);
				handler.post(new Runnable() {
					public void run() {
						callback.onFailure(error, error.getMessage());
					}
				});
			}
		}).start();
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
