// Stand-in for a full-screen ad (not served): it counts as loaded once loadAd is called, and
// show() tells the listener it opened and closed at once, after which it is no longer loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener = new AdListener() {};
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub marks the ad loaded at once and never calls onAdLoaded, unlike the real ad's
	 * background load.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
