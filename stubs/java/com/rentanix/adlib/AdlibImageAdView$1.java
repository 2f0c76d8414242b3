/*
 * Stand-in for the ad library's image listener of AdlibImageAdView, a part of com.rentanix.adlib
 * that no reachable registry serves: marks the view's image loaded.
 */
package com.rentanix.adlib;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class AdlibImageAdView$1 extends SimpleImageLoadingListener {

	private final AdlibImageAdView view;

	public AdlibImageAdView$1(AdlibImageAdView view) {
		this.view = view;
	}

	@Override
	public void onLoadingComplete(String imageUri, View imageView, Bitmap image) {
		view.imageLoaded = true;
	}
}
