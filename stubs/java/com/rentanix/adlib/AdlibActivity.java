/*
 * Stand-in for the ad library's AdlibActivity, a part of com.rentanix.adlib that no reachable
 * registry serves. It keeps the ad key, starts the advertising-id task and the config load, and
 * shows the bound banner platforms in the ads container one after another.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.rentanix.adlib.platform.AdvertisingIdTask;
import com.rentanix.adlib.platform.PlatformManager;
import com.rentanix.adlib.util.LogUtil;

import java.util.ArrayList;

public class AdlibActivity extends Activity {

	protected String adlibKey;
	protected AdlibManager manager;
	private final ArrayList<SubAdlibAdViewCore> subViews = new ArrayList<SubAdlibAdViewCore>();
	private int current = -1;

	public void setAdlibKey(String key) {
		adlibKey = key;
		manager = new AdlibManager(key);
		DeviceIdentifiers.getInstance().deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		new AdvertisingIdTask(PlatformManager.getInstance(), this).execute();
		PlatformManager.getInstance().loadConfig(this, key, manager);
	}

	/**
	 * Creates each bound platform's sub-view by its class name, in bind order, and queries the
	 * first; a sub-view that fails hands on to the next.
	 */
	public void setAdsContainer(int id) {
		ViewGroup container = (ViewGroup) findViewById(id);
		for (String className : AdlibConfig.getInstance().platforms.values()) {
			try {
				SubAdlibAdViewCore view = (SubAdlibAdViewCore) Class.forName(className).getConstructor(Context.class).newInstance(this);
				view.owner = this;
				view.setVisibility(View.GONE);
				container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				subViews.add(view);
			} catch (Exception e) {
				LogUtil.getInstance().logException(getClass(), e);
			}
		}
		queryNext();
	}

	void failed(SubAdlibAdViewCore view) {
		if (current < subViews.size() && subViews.get(current) == view)
			queryNext();
	}

	private void queryNext() {
		if (++current < subViews.size())
			subViews.get(current).query();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (SubAdlibAdViewCore view : subViews)
			view.onResume();
	}

	@Override
	protected void onPause() {
		for (SubAdlibAdViewCore view : subViews)
			view.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		for (SubAdlibAdViewCore view : subViews)
			view.onDestroy();
		super.onDestroy();
	}
}
