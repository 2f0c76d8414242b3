/*
 * Builds an ad request from this loader's public settings and passes it to the shared
 * AdRequestManager singleton. Callers set adListener, mediaKey, inventoryType and houseAd after
 * construction and before loadAd or loadAdWithSize, because the constructor resets mediaKey to
 * null. The request URL comes from PlatformManager's adConfig, and the parameters, including the
 * listener object itself, travel to the manager in one JSONObject. Once a listener is set, every
 * failure before the network call reaches it through onAdError instead of being thrown.
 */
package com.rentanix.adlib.exad;

import android.content.Context;
import android.util.Log;

import com.rentanix.adlib.platform.AdNetworkConstants;
import com.rentanix.adlib.platform.PlatformManager;
import com.rentanix.adlib.util.LogUtil;

import org.json.JSONObject;

public final class AdLoader{
	
	/**
	 * Stays null when the constructor gets a null Context; the loader still accepts calls, and
	 * that null is then passed to isConfigInitialized.
	 */
	private Context context = null;
	public String mediaKey = null;	
	public ExAdListener adListener = null;
	/**
	 * 0 selects the live request URL and 1 the demo URL; any other value leaves url null, so
	 * loading reports AD_SDK_LOADING.
	 */
	public int inventoryType = 0;
	public boolean houseAd = false;
	
	public AdLoader(Context context){		
		if(context == null){
			Log.e("ADLIB_SDK", "Context cannot be null.");
		}
		else{
			this.context = context;
			this.mediaKey = null;			
			// The manager keeps one Context for everyone, so the most recently constructed
			// loader's Context wins.
			AdRequestManager.getInstance().context = context;
		}
	}
	
	public final void loadAd(int prod){
		if(adListener == null){
			Log.e("ADLIB_SDK", "You must set ad listener before loading an ad.");
		}else{		
			String url = null;
			try{
				switch(inventoryType){
				case 0:
					url = PlatformManager.getInstance().adConfig.getRequestUrl();	
					break;
				case 1:
					url = PlatformManager.getInstance().adConfig.getDemoUrl();
					break;					
				}
				
				// A missing or empty URL means the config has not supplied it yet, so the load
				// stops with AD_SDK_LOADING and nothing is sent.
				if(url == null || url.equals("")){
					adListener.onAdError(AdNetworkConstants.AD_SDK_LOADING);
					return;
				}
				
				JSONObject object = new JSONObject();
				// The listener is stored as an object value, and AdRequestManager casts it back to
				// ExAdListener.
				object.put("adListener", adListener);
				object.put("url", url);
				object.put("mediaKey", mediaKey);							
				object.put("type", 1);
				object.put("prod", prod);
				object.put("isHouseAd", houseAd);
				
				LogUtil.getInstance().debug(getClass(), "isInitializedConfig() : "+PlatformManager.getInstance().isConfigInitialized(context, mediaKey));
				
				// A request goes out only when the config is initialized for this mediaKey and a
				// udid is known; otherwise the listener gets AD_SDK_LOADING.
				if(PlatformManager.getInstance().isConfigInitialized(context, mediaKey) && PlatformManager.getInstance().udid != null){
					AdRequestManager.getInstance().requestAd(object);
				}
				else{
					adListener.onAdError(AdNetworkConstants.AD_SDK_LOADING);
				}
			}catch(Exception e) {
				adListener.onAdError(AdNetworkConstants.AD_SDK_ERROR);
				LogUtil.getInstance().logException(getClass(), e);
			}
		}		
	}
	
	/**
	 * Works like loadAd but also adds width and height, which the manager appends as query
	 * parameters because they are present.
	 */
	public final void loadAdWithSize(int prod, int width, int height){		
		if(adListener == null){
			Log.e("ADLIB_SDK", "You must set ad listener before loading an ad.");
		}else{		
			String url = null;
			try{				
				switch(inventoryType){
				case 0:
					url = PlatformManager.getInstance().adConfig.getRequestUrl();	
					break;
				case 1:
					url = PlatformManager.getInstance().adConfig.getDemoUrl();
					break;						
				}
				
				if(url == null || url.equals("")){
					adListener.onAdError(AdNetworkConstants.AD_SDK_LOADING);
					return;
				}
				
				JSONObject object = new JSONObject();
				object.put("adListener", adListener);
				object.put("url", url);
				object.put("mediaKey", mediaKey);		
				object.put("type", 1);
				object.put("prod", prod);
				object.put("width", width);
				object.put("height", height);
				object.put("isHouseAd", houseAd);									
				
				LogUtil.getInstance().debug(getClass(), "isInitializedConfig() : "+PlatformManager.getInstance().isConfigInitialized(context, mediaKey));
				
				if(PlatformManager.getInstance().isConfigInitialized(context, mediaKey) && PlatformManager.getInstance().udid != null){
					AdRequestManager.getInstance().requestAd(object);
				}
				else{
					adListener.onAdError(AdNetworkConstants.AD_SDK_LOADING);
				}
			}catch(Exception e) {
				adListener.onAdError(AdNetworkConstants.AD_SDK_ERROR);
				LogUtil.getInstance().logException(getClass(), e);
			}
		}
	}	
}
