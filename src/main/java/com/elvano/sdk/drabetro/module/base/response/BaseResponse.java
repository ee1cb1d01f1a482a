package com.elvano.sdk.drabetro.module.base.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: the raw body, and its "code" and "msg" fields when the body is a JSON
 * object (otherwise code is 0 and msg is null).
 */
public class BaseResponse {
	private int code;
	private String msg;
	private String body;

	public BaseResponse(String body) {
		this.body = body;
		try {
			JSONObject obj = new JSONObject(body);
			code = obj.optInt("code");
			msg = obj.optString("msg", null);
		} catch (JSONException e) {
			// Not a JSON object: only the raw body is kept.
		}
	}

	@Override
	public String toString() {
		return "BaseResponse{code=" + code + ", msg=" + msg + ", body=" + body + "}";
	}
}
