/*
 * Stand-in for the ad library's image listener of AdlibDynamicView, a part of com.rentanix.adlib
 * that no reachable registry serves: 1 when the image loaded, -1 when it failed.
 */
package com.rentanix.adlib.dynamicad.layout;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class AdlibDynamicView$1 extends SimpleImageLoadingListener {

	private final AdlibDynamicView view;

	public AdlibDynamicView$1(AdlibDynamicView view) {
		this.view = view;
	}

	@Override
	public void onLoadingComplete(String imageUri, View imageView, Bitmap image) {
		view.report(1);
	}

	@Override
	public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
		view.report(-1);
	}
}
