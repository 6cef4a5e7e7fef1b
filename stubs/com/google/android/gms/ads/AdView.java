/*
 * Stand-in for the AdMob banner view. AdMob is an ad service and is not rebuilt here: this view
 * takes the place of the banner in the layout and accepts the calls the app makes, showing no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads no ad. */
	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
