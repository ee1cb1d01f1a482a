/*
 * Wraps an HTTP callback with a loading dialog, a single retry against a substitute host, and
 * error toasts. onStart shows the dialog when isShowLoading is set, and onSuccess, onCancelled and
 * onFailure dismiss it. On an SSL peer verification failure, onFailure rewrites the stored URL
 * from the configured host-to-DNS list and resends it with this same callback. Other failures, and
 * a failed retry, go through onFailure2, an optional timeout report and a toast.
 */
package com.elvano.sdk.drabetro.callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.common.LoadingDialog;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.response.BaseResponse;
import com.elvano.sdk.drabetro.module.base.response.HttpHostDns;

import java.util.List;

/**
 * @ClassName: RetryProgressRequestCallback
 * @Description: 增加重试请求
 */
public class RetryProgressRequestCallback<T extends BaseResponse> extends RequestCallBack<T> {
	/**
	 * Third-party login tag used only for timeout reporting; it stays null unless the login
	 * constructor matched a type.
	 */
	private String mType;
	private boolean isShowLoading = true;

	/** Loading上下文，一般是调用该请求的activity */
	private Context mContext;

	/** 请求过程中显示弹窗的Loading字样 */
	private String mLoadingText;

	/**
	 * Loading弹窗对象
	 */
	private LoadingDialog mDialog;
	/**
	 * Counts DNS retries; onFailure only resends while this is 0, so each callback retries at most
	 * once.
	 */
	private int retrySum = 0;
	/**
	 * Method, URL and params are kept so onFailure can resend; constructors without them leave
	 * these null, and a null URL means no retry.
	 */
	private HttpRequest.HttpMethod mMethod;
	private String mUrl;
	private RequestParams mParams;

	public RetryProgressRequestCallback(Context context, String loadingText) {
		super();
		mContext = context;
		mLoadingText = loadingText;
	}

	public RetryProgressRequestCallback(Context context, String loadingText, HttpRequest.HttpMethod method, String url,
			RequestParams params) {
		super();
		mContext = context;
		mLoadingText = loadingText;
		mMethod = method;
		mUrl = url;
		mParams = params;
		this.retrySum = 0;
	}

	//第三方登录网络请求回调
	public RetryProgressRequestCallback(Context context, OtherLoginType otherLoginType, String loadingText,
			HttpRequest.HttpMethod method, String url, RequestParams params) {
		// The switch maps each login type to the tag sent on timeout, e.g. GOOGLE becomes
		// "googlenew".
		this(context, loadingText);
		mMethod = method;
		mUrl = url;
		mParams = params;
		this.retrySum = 0;
		switch (otherLoginType) {
		case FACEBOOK:
			mType = "facebook";
			break;
		case GOOGLE:
			mType = "googlenew";
			break;
		case TWITTER:
			mType = "twitter";
			break;
		case DMM:
			mType = "dmm";
			break;
		case NAVER:
			mType ="naver";
			break;
		default:
			GtaLog.d("第三登录的type无匹配值");
			break;
		}
	}

	public RetryProgressRequestCallback(Context context, boolean isShowLoading, HttpRequest.HttpMethod method,
			String url, RequestParams params) {
		this(context, Tools.getString(context, "gta_loading"));
		this.isShowLoading = isShowLoading;
		this.mMethod = method;
		this.mUrl = url;
		mParams = params;
		this.retrySum = 0;
	}

	public RetryProgressRequestCallback(Context context, HttpRequest.HttpMethod method, String url,
			RequestParams params) {
		this(context, Tools.getString(context, "gta_loading"));
		this.mMethod = method;
		this.mUrl = url;
		mParams = params;
		this.retrySum = 0;
	}

	public RetryProgressRequestCallback(Context context, String loadingText, boolean showLoading, HttpRequest.HttpMethod method, String url,
	                                    RequestParams params) {
		mContext = context;
		mLoadingText = loadingText;
		this.isShowLoading = showLoading;
		this.mMethod = method;
		this.mUrl = url;
		mParams = params;
		this.retrySum = 0;
	}

	@Override
	public void onStart() {
		if (isShowLoading) showDialog();
	}

	@Override
	public void onCancelled() {
		dissmissDialog();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		String errorMsg = error.getMessage();
		int errorCode = error.getExceptionCode();
		GtaLog.d("send onFailure error:" + errorMsg);
		dissmissDialog();
		try {
			if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("javax.net.ssl.SSLPeerUnverifiedException")) {
				String urlDns = null;
				List<HttpHostDns> dnsList = SdkConfig.getInstance().getHostDNS();
				// Takes the first entry whose host and DNS are both non-empty and whose host
				// occurs in the URL, then swaps only the first match of that host.
				for (HttpHostDns httpHostDns : dnsList) {
					GtaLog.d("send url:" + mUrl);
					GtaLog.d("send host:" + httpHostDns.getHost() + " ,dns:" + httpHostDns.getDns());
					if (!TextUtils.isEmpty(httpHostDns.getHost()) && !TextUtils.isEmpty(httpHostDns.getDns()) && !TextUtils.isEmpty(mUrl) && mUrl.contains(httpHostDns.getHost())) {
						urlDns = mUrl.replaceFirst(httpHostDns.getHost(), httpHostDns.getDns());
						break;
					}
				}
				GtaLog.d("send dns retrySum = " + retrySum + " ,urlDns = " + urlDns);
				// The retry passes this callback, so a failure of the retried request comes back
				// here with retrySum 1 and falls through to the normal failure path.
				if (!TextUtils.isEmpty(urlDns) && retrySum <= 0) {
					retrySum++;
					DrabetroHttp http = new DrabetroHttp();
					http.sendRequest(mMethod, urlDns, mParams, this);
					// Returning skips onFailure2 and the toast, because the retry reports its own
					// outcome.
					return;
				}
				GtaLog.d("失败回调 onFailure2");
			}

		} catch (Exception e) {
			GtaLog.i("重试请求异常 error:" + e.getLocalizedMessage());
		}
		onFailure2(error, msg);
		error.printStackTrace();
		if(!TextUtils.isEmpty(errorMsg)){
			// Only login requests report timeouts, since only they set mType.
			if (errorMsg.contains("java.net.SocketTimeoutException") && !TextUtils.isEmpty(mType)) {
				Tools.sendTimeout(mContext, mType);
			}
		}
		GtaLog.e("http error:" + error.getMessage());
		if (mContext != null && isShowLoading) {
			// && binds tighter than ||, so a 429 code alone selects the "please wait" text; every
			// other failure shows the network error text.
			String showMsg = !TextUtils.isEmpty(errorMsg) && errorMsg.contains("Too Many Requests") || errorCode == 429?
					Tools.getString(mContext, "gta_please_wait") : Tools.getString(mContext, "gta_network_error");
			ToastUtils.show(mContext, showMsg);
		}
	}

	/**
	 * Runs before the timeout report and toast; the default only logs, and subclasses can override
	 * it.
	 */
	public void onFailure2(HttpException error, String msg) {
		GtaLog.e("http onFailure2 error:" + error.getMessage());
	}

	@Override
	public void onSuccess(T data) {
		if (data != null) {
			GtaLog.d(data.toString());
		}
		dissmissDialog();
	}

	private void showDialog() {
		// Only an Activity context can host the dialog; any other context shows nothing.
		if (!(mContext instanceof Activity)) {
			return;
		}
		if (!((Activity) mContext).isFinishing()) {
			// A dialog that is already showing is reused; otherwise a new non-cancelable one is
			// built with the loading text.
			if (mDialog == null || !mDialog.isShowing()) {
				mDialog = new LoadingDialog((Activity) mContext);
				mDialog.setCancelable(false);
				mDialog.setText(mLoadingText);
			}
		}
		if (!((Activity) mContext).isFinishing())
			mDialog.show();
	}

	protected void dissmissDialog() {
		if (!(mContext instanceof Activity)) {
			return;
		}
		if (!((Activity) mContext).isFinishing()) {
			if (mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}	
		}
	}
	public enum OtherLoginType{
		FACEBOOK,
		GOOGLE,
		TWITTER,
		DMM,
		NAVER
	}
}
