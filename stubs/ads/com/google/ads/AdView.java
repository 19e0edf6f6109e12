// Stand-in for the old ad SDK's banner view, which no registry here serves: a plain, empty view
// that the screens can add and ask to load; it shows no ads and calls no ad service.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
