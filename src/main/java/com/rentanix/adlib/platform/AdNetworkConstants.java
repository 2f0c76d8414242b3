/*
 * Gathers the SDK's shared constants: log tag, timeouts, request and inventory codes, the error
 * codes passed to ExAdListener.onAdError, and display modes. Most are final, but CONFIG_URL,
 * SDK_EXCHANGE_AD_MODE and NETWORK_INTERVAL are plain statics that other code can reassign at
 * runtime.
 */
package com.rentanix.adlib.platform;

public final class AdNetworkConstants {
	
	/**
	 * Matches the tag literal used in AdLoader's log calls.
	 */
	public final static String TAG_NAME="ADLIB_SDK";
	public final static String ADLIB_SDK_VERSION="5.001";	
	public static String CONFIG_URL = "http://config.adserver.example/ad/config/init";
				
	public final static int HTTP_CONNECTION_TIMEOUT = 1000;	
	public final static int HTTP_READ_TIMEOUT = 1000;
	public final static int RESOURCE_CONNECTION_TIMEOUT = 1000;
	public final static int RESOURCE_READ_TIMEOUT = 30000;
	
	public final static int REQ_BANNER_EXCHANGE_AD = 20;
	public final static int REQ_INTERSTITIAL_EXCHANGE_AD = 21;
	
	public final static int BANNER_INVENTORY = 1;
	public final static int INTERSTITIAL_INVENTORY = 1+BANNER_INVENTORY; // 2
	public final static int POP_INVENTORY = 1+INTERSTITIAL_INVENTORY; // 3
	public final static int EXCHANGE_AD_TYPE = 1;
	
	public final static int AD_IMAGE_TYPE = 1;
	public final static int DEMO_MODE = 1;
	
	public final static int IMAGE_LOADING_FAILED = -1;
	public final static int IMAGE_LOADING_CANCELLED = -11;
	public final static int IMAGE_LOADING_SUCCESS = 1;
	
	public final static int DIALOG_LOADING_FAILED = -4;
	public final static int DIALOG_LOADING_SUCCESS = 4;
	
	/**
	 * Also stored as the cache code that makes AdRequestManager use NETWORK_INTERVAL waits instead
	 * of a ttl.
	 */
	public final static int NETWORK_ERROR = 300;	
	public final static int NETWORK_TIMEOUT_ERROR = 301;
	public static int SDK_EXCHANGE_AD_MODE = 0;
	/**
	 * Seconds to wait before retrying a request after a network error, indexed by the cache
	 * entry's retryIndex; each further failure moves one step and wraps from the last value back
	 * to the first, so the array's length sets the cycle.
	 */
	public static int [] NETWORK_INTERVAL = new int[]{20, 40, 90, 150};
	
	public final static int TEST_MODE = 2;    
	public final static int NO_AD = 200;
	/**
	 * Sent without any network call when a cached outcome for the same request is still within its
	 * wait time.
	 */
	public final static int NO_QUERY = 201;
	public final static int DATA_ERROR = 400;
	public final static int AD_SDK_ERROR = 100;
	/**
	 * Reported when the request URL is missing or empty, or when the config is not initialized or
	 * no udid is known.
	 */
	public final static int AD_SDK_LOADING = 0;
	public final static int INTERNAL_ERROR = 900;
		
	public final static int LIVE_MODE = 0;    
	
	public final static int FULL_MODE = 0;  
	public final static int FULL_PADDING_MODE = 1; 
	public final static int NORMAL_MODE = 2;
	public final static int NORMAL_DIALOG_MODE = 3;	
	public final static int NORMAL_VIEWGROUP_MODE = 4;
	public final static int RTB_MODE = 5;
	
	public static final int MATCH_PARENT_MODE = 6;	
		
	public final static String BANNER_BG_IMG = "assets://adlib/adlib_banner_bg.png";
	public final static String INTERS_BTN_CLOSE_IMG = "assets://adlib/adlib_btn_close.png";
		
}
