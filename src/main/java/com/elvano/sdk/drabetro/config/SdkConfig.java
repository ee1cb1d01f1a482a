package com.elvano.sdk.drabetro.config;

import com.elvano.sdk.drabetro.module.base.response.HttpHostDns;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings the SDK was configured with.
 */
public class SdkConfig {
	private static SdkConfig sInstance = null;
	/** Host-to-DNS pairs used to resend a request whose certificate check failed; empty by default. */
	private List<HttpHostDns> hostDNS = new ArrayList<>();

	private SdkConfig() {
	}

	public static SdkConfig getInstance() {
		if (sInstance == null) {
			sInstance = new SdkConfig();
		}
		return sInstance;
	}

	public List<HttpHostDns> getHostDNS() {
		return hostDNS;
	}

	public void setHostDNS(List<HttpHostDns> hostDNS) {
		this.hostDNS = hostDNS;
	}
}
