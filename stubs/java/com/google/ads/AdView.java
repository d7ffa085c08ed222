package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the old AdMob SDK's banner view (an ad service, not rebuilt here). It can be
 * placed in layouts, takes the calls the app makes and shows no ad: it stays empty, so it takes
 * no room on the screen.
 */
public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void stopLoading() {
	}

	public void destroy() {
	}
}
