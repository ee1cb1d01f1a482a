// Stand-in for the HTTP framework jar: the failure of a request.
package com.elvano.android.framework.exception;

public class HttpException extends Exception {
	/** The HTTP status, or 0 when no status was received. */
	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
