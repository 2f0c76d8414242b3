/*
 * Holds configuration values as protected fields set by same-package code, with fixed defaults for
 * polling, cache sizes and lifetimes. Only some fields have public getters; the ad request path
 * reads just requestUrl or demoUrl, chosen by AdLoader's inventoryType.
 */
package com.rentanix.adlib.platform;

import org.json.JSONObject;

/**
 * Getters return the fields exactly as set by same-package code. Until requestUrl or demoUrl is
 * assigned it stays null, which AdLoader reports as AD_SDK_LOADING.
 */
public final class AdConfig {

	/**
	 * -1 marks a config that has never been loaded.
	 */
	protected long loadedAt = -1;
	
	protected boolean enabled;
	
	protected String requestUrl;
	protected String demoUrl;	
	
	protected int pollInterval = 100;		
	protected int cacheSize = 100;
	protected int cacheTime = 600;
	protected int sessionTtl = 7200;
	protected int longCacheTime = 604800;
	
	/**
	 * No getter exposes extraConfig or config, so only same-package code reads them.
	 */
	protected JSONObject extraConfig;
	protected JSONObject config;
	
	protected String title;
	protected String description;
	protected String clickUrl;
	protected String subtitle;
	protected JSONObject extras;
	
	protected int width;
	protected int height;
	protected int viewType;
	
	protected JSONObject common;
	protected JSONObject smart;
	protected JSONObject schedule;
	protected String configUrl;
	protected String pkgUrl;
	protected String xadDate;
	protected int interstitialOrder;
	protected int bannerOrder;
	protected int bannerTime;
	protected int preloadInterval;
	protected int preloadCheck;
	protected int preloadDisplay;
	protected int interstitialUse;
	protected int bannerUse;
	protected boolean interstitialDailyFreq;
	
	public final String getTitle() {
		return this.title;
	}

	public final String getClickUrl() {
		return this.clickUrl;
	}

	public final int getPollInterval() {
		return this.pollInterval;
	}

	public final int getCacheSize() {
		return this.cacheSize;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final int getCacheTime() {
		return this.cacheTime;
	}

	public final int getSessionTtl() {
		return this.sessionTtl;
	}

	public final int getLongCacheTime() {
		return this.longCacheTime;
	}

	/**
	 * AdLoader uses this when inventoryType is 0 and getDemoUrl when it is 1.
	 */
	public final String getRequestUrl() {
		return requestUrl;
	}

	public final String getDemoUrl() {
		return demoUrl;
	}
	
	public final int getViewType() {
		return viewType;
	}

	/**
	 * Returns the xadDate field.
	 */
	public final String getDate() {
		return xadDate;
	}

	/**
	 * Returns the configUrl field.
	 */
	public final String getSavedUrl() {
		return configUrl;
	}
}
