// Stand-in for the hcicloud speech SDK's AuthExpireTime: the licence's expiry, in seconds since 1970.
package com.velvalia.hcicloudsdk.common;

public class AuthExpireTime {

	private long expireTime;

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
