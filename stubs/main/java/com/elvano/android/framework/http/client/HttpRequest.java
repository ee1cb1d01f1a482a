// Stand-in for the HTTP framework jar: only the request methods are used.
package com.elvano.android.framework.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET,
		POST
	}
}
