/*
 * Stand-in for the ad library's AdlibImageAdView, a part of com.rentanix.adlib that no reachable
 * registry serves: the view an image ad is loaded into. It declares no anonymous class, since
 * AdlibImageAdView$1 is a class of its own.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AdlibImageAdView extends FrameLayout {

	public final Context context;
	public ImageView imageView;
	public String imageUrl;
	public String impressionUrl;
	public String clickUrl;
	public boolean imageLoaded = false;

	public AdlibImageAdView(Context context) {
		super(context);
		this.context = context;
	}

	public void setBgColor(String color) {
		if (color != null)
			setBackgroundColor(Color.parseColor(color));
	}
}
