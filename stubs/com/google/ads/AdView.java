/*
 * Stand-in for the legacy AdMob SDK's AdView. The ad service is not rebuilt here: this is an
 * empty view that shows and loads no ad, so the screens that place a banner run.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * This stub loads and shows no ad, unlike the SDK's AdView.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
