// Stand-in for the HTTP framework jar: the answer of a request. onStart and onCancelled do
// nothing unless overridden.
package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onCancelled() {
	}

	public abstract void onFailure(HttpException error, String msg);

	public abstract void onSuccess(T data);
}
