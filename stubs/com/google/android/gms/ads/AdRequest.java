/*
 * Stand-in for the AdMob ad request. AdMob is an ad service and is not rebuilt here: the request
 * carries nothing, since the stand-in AdView loads no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/** The name under which an emulator is given as a test device. */
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
