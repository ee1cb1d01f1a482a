// Stand-in for the HTTP framework jar: a request's parameters, as name-value pairs in the
// order they were added.
package com.elvano.android.framework.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private Map<String, String> bodyParams = new LinkedHashMap<>();

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}
}
