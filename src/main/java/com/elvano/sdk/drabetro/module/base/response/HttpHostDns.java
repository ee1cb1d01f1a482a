package com.elvano.sdk.drabetro.module.base.response;

/**
 * A host and the address to use in its place when the host's certificate check fails.
 */
public class HttpHostDns {
	private String host;
	private String dns;

	public HttpHostDns(String host, String dns) {
		this.host = host;
		this.dns = dns;
	}

	public String getHost() {
		return host;
	}

	public String getDns() {
		return dns;
	}
}
