/*
 * Keeps the ad SDK's shared runtime state in one lazily created object: device strings, the parsed
 * AdConfig, the attached ad manager and a map of named handlers. Configuration flows from
 * loadConfig, which first applies the JSON cached in SharedPreferences under config_data|mediaKey.
 * If that cache is younger than the stored poll interval it stops there; otherwise requestConfig
 * posts the common device parameters to a config endpoint and hands the reply to
 * ConfigResponseHandler. parseConfig turns config JSON into a fresh AdConfig, swaps it in and
 * marks the mediaKey as initialized, and every preference helper shares one preferences file and
 * the category|key naming. The other helpers hash strings, convert between dp and pixels, load and
 * cancel images, tear down views, open URLs in a browser and wrap landing URLs in the configured
 * click URL.
 */
package com.rentanix.adlib.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentanix.adlib.AdlibConfig;
import com.rentanix.adlib.AdlibManagerCore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rentanix.adlib.util.HttpRequestTask;
import com.rentanix.adlib.util.LogUtil;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public final class PlatformManager {
	
	/**
	 * Created on the first getInstance call, with no locking, and set back to null by reset.
	 */
	private static PlatformManager instance = null; 
	
	/**
	 * Sent with config and landing requests only when non-null. Nothing in this class assigns
	 * these public fields, so they stay null until set from outside.
	 */
	public String udid = null;
	public String userAgent = null;
	public String timestamp = null;
	/**
	 * Cached by buildCommonParams: countryCode is refreshed from the locale language on each call
	 * that has a context, while packageName is read once and then kept.
	 */
	private String countryCode = null;
	private String packageName = null;
	
	public static PlatformManager getInstance() {
		if (instance == null)
			instance = new PlatformManager();

		return instance;
	}
	
	/**
	 * Flags the shared AdlibConfig as released, releases the dialog and external-ad managers and
	 * clears the dialog manager's static instance. It then drops this object, so the next
	 * getInstance starts with an empty AdConfig and no handlers.
	 */
	public static void reset() {
		
		AdlibConfig.getInstance().released = true;
		
		com.rentanix.adlib.dlg.DialogManager.getInstance().release();
		com.rentanix.adlib.dlg.DialogManager.instance = null;
		
		com.rentanix.adlib.exad.ExAdManager.getInstance().release();
		
		instance = null;
	}
	
	public boolean ready = false;

    /**
     * Handlers are looked up by string key through registerHandler and getHandler. Registering
     * again under the same key replaces the earlier handler.
     */
    private HashMap handlers = new HashMap();
    
	/**
	 * isAdManager and detachAdManager compare this field by reference, so only the same manager
	 * object matches.
	 */
	public  AdlibManagerCore adManager = null;
    public  boolean enabled = true;
    
	/**
	 * Starts as an empty AdConfig and is replaced as a whole by each parseConfig that completes
	 * without an exception; this class never edits it in place.
	 */
	public  AdConfig adConfig = new AdConfig();
	public  boolean schedulingEnabled = true;
    private boolean configLoading = false;
    
    public  String configUrl = null;
	/**
	 * Name of the single preferences file behind every pref helper. Keys inside use category|key,
	 * except those read and written by getPref and putPref.
	 */
	private String prefsName = "com.adlibr";
	
	private Hashtable cacheTable = new Hashtable();
	
    /**
     * Returns 32 lowercase hex digits of the MD5 of the string's bytes in the default charset.
     * Each byte is masked to 0..255 and 0x100 is added so the hex text always has three digits;
     * substring(1) then keeps a zero-padded pair. For example, byte 0x0A becomes 0x10A, then
     * "10a", then "0a". A null input throws, and null is returned only if MD5 is unavailable.
     */
    public static String md5(String toMd5) {
        MessageDigest md;
  
		try {
			md = MessageDigest.getInstance("MD5");
	        md.update(toMd5.getBytes());
	        byte[] digest = md.digest(); 
	        
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<digest.length; i++)
	            hexString.append(Integer.toString((digest[i] & 0xFF) + 0x100, 16).substring(1));
	        return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        return null;           
    }
	
	/**
	 * Orders the values by ascending key through a TreeMap copy; every key must be an Integer. An
	 * empty map gives an empty list.
	 */
	private static ArrayList sortedValues(HashMap map) {
    	
    	ArrayList list = new ArrayList();
    	Iterator i = new TreeMap(map).keySet().iterator();
    	
    	while (i.hasNext()) {
    		
    		Integer key = (Integer) i.next();
    		list.add(map.get(key));
    	}
    	
    	return list;
    }
	
	/**
	 * Returns 0 for a null or non-Activity context, because the failing cast or call is caught.
	 */
	public static int getScreenWidth(Context context) {
		
		int w = 0;
		
		try {
			w = ((Activity) context).getResources().getDisplayMetrics().widthPixels;
		} 
		catch (Exception e) { }

		return w;		
	}
	
	/**
	 * Same fallback as getScreenWidth: 0 for a null or non-Activity context.
	 */
	public static int getScreenHeight(Context context) {
		
		int h = 0;
		
		try {
			h = ((Activity) context).getResources().getDisplayMetrics().heightPixels;
		} 
		catch (Exception e) { }

		return h;	
	}
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 10 dp gives 15.0 +
	 * 0.5, so 15; 3 dp gives 4.5 + 0.5 = 5.0, so 5.
	 */
	public static int dpToPx(Context context, int dp) {

		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	} 
	
	/**
	 * Truncates instead of rounding. At density 1.5, 16 px gives 10.67, so 10 dp, which dpToPx
	 * turns back into 15 px, not 16.
	 */
	public static int pxToDp(Context context, int px) {
		
		return Float.valueOf(px / Float.valueOf(context.getResources().getDisplayMetrics().density)).intValue();		
	}
	
	/**
	 * Path of a com.adlibr subfolder in the app's private files directory; nothing here creates
	 * that folder.
	 */
	public static String getDataDirPath(Context cxt) {
		
		return cxt.getFilesDir().getAbsolutePath() + "/com.adlibr";
	}
	
	/**
	 * On first use, initialises the shared image loader with a default configuration built from
	 * the view's context, then starts displaying the URL into the view. Any exception, for example
	 * from a null view, is swallowed.
	 */
	public static void loadImage(String url, ImageView imageView, ImageLoadingListener listener) {

		try {
			if (!ImageLoader.getInstance().isInited())
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), listener);
		} catch(Exception e) {
			
		}
	}

	/**
	 * Returns landing unchanged unless a non-empty clickUrl is configured and mediaKey is
	 * non-null. Otherwise it builds clickUrl?key=...&udid=...&ver=..., adds device, app and fixed
	 * type, prod and svc fields, and puts the encoded landing last. Any exception also returns
	 * landing as given.
	 */
	public  String buildLandingUrl(Context cxt, String landing, String mediaKey) {
		
		try {
	    	// When no common section is loaded yet, the cached config for this mediaKey is parsed
	    	// first, so clickUrl is available. A null mediaKey makes equals throw, and the outer
	    	// catch then returns landing unchanged.
	    	if (adConfig.common == null) {
	    		
	    		String configData = "";
				
	        	if (!mediaKey.equals(""))
	        		configData = getPrefValue(cxt, "config_data", mediaKey);
	        	
	        	if (!configData.equals("")) {
	        		
	        		JSONObject data = null;
	        		try {
	        			data = new JSONObject(configData);
	        			PlatformManager.getInstance().parseConfig(cxt, data, mediaKey, null);
	        		} catch (JSONException e) {}
	        		
	    		}
	    	}

		    if ((adConfig.clickUrl != null && !adConfig.clickUrl.equals("")) && mediaKey != null) {

		    	String url = adConfig.clickUrl; 	
		    	url = url + "?";
		    	url = url + "key=" + URLEncoder.encode(mediaKey, "utf-8");
		    	url = url + "&udid=" + udid;
		    	url = url + "&ver=" + AdlibConfig.getInstance().getAdlibSDKVersion();
			    if (userAgent != null)
			    	url = url + "&agent=" + URLEncoder.encode(userAgent, "utf-8");
				
		    	// Uses the locale language code as cc, the same source buildCommonParams uses.
		    	String cc = cxt.getResources().getConfiguration().locale.getLanguage();
				url = url + "&cc=" + cc;
			    url = url + "&ty=A";
			    url = url + "&mo=" + URLEncoder.encode(Build.MODEL, "utf-8");
			    url = url + "&os=" + Build.VERSION.RELEASE;
			    url = url + "&bn=" + cxt.getPackageName();
			    if (timestamp != null)
			    	url = url + "&tm=" + URLEncoder.encode(timestamp, "utf-8");
			    
			    url = url + "&type=" + 1;
				url = url + "&prod=" + 2;
				url = url + "&svc=" + 1;
				url = url + "&landing=" + URLEncoder.encode(landing, "utf-8");
				
				LogUtil.getInstance().info(getClass(), "paringUrl : " + url);			
				
				landing = url;
		    }
		    
		    return landing;
		    
		} catch (Exception e) { 
			
			return landing;
		}
	}
	
	/**
	 * Returns a new builder on each call that the caller can extend. ver, ty, mo, br and os are
	 * always added; udid, agent, cc, bn and tm are added only when known.
	 */
	public  Uri.Builder buildCommonParams(Context context) {
		
		Uri.Builder builder = new Uri.Builder();
		
		if (udid != null)
	    	builder.appendQueryParameter("udid", udid);
	    
	    builder.appendQueryParameter("ver", AdlibConfig.getInstance().getAdlibSDKVersion());
	    
	    if (userAgent != null)
	    	builder.appendQueryParameter("agent", userAgent);
	    
		// Errors reading the locale or package name are ignored; values cached by earlier calls,
		// if any, are still sent.
		if (context != null) {
			try {
				countryCode = context.getResources().getConfiguration().locale.getLanguage();

				if (packageName == null)
					packageName = context.getPackageName();
			} 
			catch (Exception e) {}
	    }
		
		if (countryCode != null)
			builder.appendQueryParameter("cc", countryCode);
		
	    builder.appendQueryParameter("ty", "A");
	    builder.appendQueryParameter("mo", android.os.Build.MODEL);
	    builder.appendQueryParameter("br", android.os.Build.BRAND);
	    builder.appendQueryParameter("os", android.os.Build.VERSION.RELEASE);
	
	    if (packageName != null)
	    	builder.appendQueryParameter("bn", packageName);
	    
		if (timestamp != null)
			builder.appendQueryParameter("tm", timestamp);

		return builder;
	}
	
	/**
	 * A null argument always gives false, because the stored manager must be non-null to match.
	 */
	public  boolean isAdManager(AdlibManagerCore adManager) {
		
		if (this.adManager != null && this.adManager == adManager)
			return true;
		else
			return false;
	}
	
	/**
	 * Only the manager that is attached can clear the field, so a stale manager detaching late
	 * cannot remove a newer one.
	 */
	public  void detachAdManager(AdlibManagerCore adManager) {

		if (this.adManager != null && this.adManager == adManager)
			this.adManager = null;
	}
	
	/**
	 * Applies the cached config first and passes its xschedule value to the manager. The stored
	 * fetch time and poll interval then decide whether to stop there or request a fresh config.
	 * Failures end silently, and retries go through a StartupRetryHandler instead of a caller's
	 * handler.
	 */
	public  void loadConfig(Context context, String mediaKey, AdlibManagerCore ad) {
		
        try {
        	
            if (mediaKey != null && !mediaKey.equals("")) {

            	String configData = "";
            	
	        	if (!mediaKey.equals(""))
	        		configData = getPrefValue(context, "config_data", mediaKey);
	        	
	        	LogUtil.getInstance().info(getClass(), mediaKey + " - saved config data : " + configData);
	        	
	        	if (!configData.equals("")) {
	        		
	        		JSONObject data = null;
	        		try {
	        			data = new JSONObject(configData);
	        			PlatformManager.getInstance().parseConfig(context, data, mediaKey, ad);
	        		} catch (JSONException e) {}
	        		
	        		// The cached JSON is parsed a second time, separately, so a failure in
	        		// parseConfig does not stop the schedule from reaching the manager.
	        		try {
	        			data = new JSONObject(configData);

	        			if (!data.isNull("xschedule"))
	        				ad.setSchedule(data.getString("xschedule"));
	        		} catch (Exception e) {
	                }
	    		}
	        	
	        	long lastConfigReceivedTime = PlatformManager.getInstance().getPrefLong(context, "config_data_utime", mediaKey);
	        	
	        	long loadConfigPollInterval = PlatformManager.getInstance().getPrefLong(context, "config_data_interval", mediaKey);
	        	
	        	// The interval is in seconds. A missing, non-positive or over-3600 value falls
	        	// back to 600.
	        	if (loadConfigPollInterval <= 0 || loadConfigPollInterval > 3600)
        			loadConfigPollInterval = 600;
	        	
	        	if (!configData.equals("") && lastConfigReceivedTime > 0) {
	        		
	            	Date now = new Date();
	            	
	            	// Both sides are in epoch milliseconds. With the default 600 s and a fetch
	            	// stored 300,000 ms ago, the stored time is greater than now minus 600,000, so
	            	// the method returns. A stored time of 0 always leads to a request.
	            	if (lastConfigReceivedTime > (now.getTime() - (loadConfigPollInterval * 1000))) {
	            		
	            		LogUtil.getInstance().info(getClass(),"Already you got config information.");
	            		return;
	            	}
	            	else
	            		LogUtil.getInstance().info(getClass(),"You need to get config information.");}
	        	
	        	// The retry handler is built with the same context, mediaKey and manager, so it can
	        	// call requestConfig again with the same arguments.
	        	StartupRetryHandler startupRetryHandler = new StartupRetryHandler(this, context, mediaKey, ad);
	        	PlatformManager.getInstance().requestConfig(context, mediaKey, ad, startupRetryHandler, false);
            }
        } catch (Exception e) {
        }
	}
	
	/**
	 * Same flow as the three-argument overload, but reports through the caller's handler. It sends
	 * message 2 when the cached config is still fresh and message 1 when anything throws;
	 * otherwise it passes the handler to requestConfig.
	 */
	public  void loadConfig(Context context, String mediaKey, AdlibManagerCore ad, Handler handler) {
		
        try {
        	
            if (mediaKey != null && !mediaKey.equals("")) {

            	String configData = "";
            	
	        	if (!mediaKey.equals(""))
	        		configData = getPrefValue(context, "config_data", mediaKey);
	        	
	        	LogUtil.getInstance().info(getClass(), mediaKey + " - saved config data : " + configData);
	        	
	        	if (!configData.equals("")) {
	        		
	        		JSONObject data = null;
	        		try {
	        			data = new JSONObject(configData);
	        			PlatformManager.getInstance().parseConfig(context, data, mediaKey, ad);
	        		} catch (JSONException e) {}
	        		
	        		try {
	        			data = new JSONObject(configData);

	        			if (!data.isNull("xschedule"))
	        				ad.setSchedule(data.getString("xschedule"));
	        		} catch (Exception e) {
	                }
	    		}
	        	
	        	long lastConfigReceivedTime = PlatformManager.getInstance().getPrefLong(context, "config_data_utime", mediaKey);
	        	
	        	long loadConfigPollInterval = PlatformManager.getInstance().getPrefLong(context, "config_data_interval", mediaKey);
	        	
	        	if (loadConfigPollInterval <= 0 || loadConfigPollInterval > 3600)
        			loadConfigPollInterval = 600;
	        	
	        	if (!configData.equals("") && lastConfigReceivedTime > 0) {
	        		
	            	Date now = new Date();
	            	
	            	if (lastConfigReceivedTime > (now.getTime() - (loadConfigPollInterval * 1000))) {
	            		
	            		LogUtil.getInstance().info(getClass(),"Already you got config information.");
	            		
	            		if (handler != null)
	            			handler.sendEmptyMessage(2);
	            		return;
	            	}
	            	else
	            		LogUtil.getInstance().info(getClass(),"You need to get config information.");}
	        	
	        	PlatformManager.getInstance().requestConfig(context, mediaKey, ad, handler, false);
            }
            else {
            	
            	// An empty or null mediaKey is reported to the handler as message 1 with a text
            	// reason. The single-argument overload just returns silently.
            	if (handler != null)
            		handler.sendMessage(Message.obtain(handler, 1, "The mediaKey is empty."));
            }
        } 
        catch (Exception e) {
        	
        	if (handler != null)
    			handler.sendEmptyMessage(1);
        }
	}
	
    /**
     * Posts the common parameters plus key, and date when the current config has one. The endpoint
     * is the config's saved URL unless this is a retry, then an http(s) configUrl field, then the
     * library default. A null mediaKey returns without any handler message, and an empty key or
     * null context does nothing.
     */
    public final void requestConfig(Context context, String mediaKey, AdlibManagerCore ad, Handler handler, boolean isRetry) {

		LogUtil.getInstance().info(getClass(), "===========requestConfig : " + mediaKey + ", udid : " + udid + ", isRetry : " + isRetry + "=============");
    	
		if (mediaKey == null)
			return;
		
		try {
			if (!mediaKey.equals("") && context != null) {
				
				Uri.Builder builder = PlatformManager.getInstance().buildCommonParams(context);
				
				// buildCommonParams leaves udid out when it is null, so a fixed udid value is sent
				// instead and the request always carries udid.
				if (udid == null)
					builder.appendQueryParameter("udid", "xxxxxxxxxx");
				
				builder.appendQueryParameter("key", mediaKey);
				
				if (adConfig != null && adConfig.getDate() != null)
					builder.appendQueryParameter("date", adConfig.getDate());
				
				if (builder.build().getEncodedQuery() != null && !builder.build().getEncodedQuery().equals("")) {

					// Bound to the main looper, so its messages are handled on the main thread
					// whichever thread calls requestConfig.
					ConfigResponseHandler configResponseHandler = new ConfigResponseHandler(this, Looper.getMainLooper(), context, mediaKey, ad, handler, isRetry);
	
					String configUrl = null;
					
					if (adConfig != null)
						configUrl = adConfig.getSavedUrl();

					// A retry never uses the saved URL and goes to the configUrl field or the
					// default endpoint.
					if (isRetry)
						configUrl = null;
					
					if (configUrl != null && !configUrl.equals(""))
						new HttpRequestTask(configResponseHandler).execute(configUrl, builder, HttpRequestTask.HttpMethod.POST);
					else {
						
						if (this.configUrl != null && (this.configUrl.startsWith("http://") || this.configUrl.startsWith("https://")))
							new HttpRequestTask(configResponseHandler).execute(this.configUrl, builder, HttpRequestTask.HttpMethod.POST);
						else
							new HttpRequestTask(configResponseHandler).execute(AdNetworkConstants.CONFIG_URL, builder, HttpRequestTask.HttpMethod.POST);
					}					
				}
				else {
					
					LogUtil.getInstance().error(getClass(), "The config parameter is empty.");
					
					if (handler != null)
						handler.sendMessage(Message.obtain(handler, 1, "The config parameter is empty."));
				}
			}
		} catch (Exception e) {
			
			if (handler != null)
				handler.sendEmptyMessage(1);
			
			LogUtil.getInstance().error(getClass(), "[AdlibAdPlatform] e:" + e.toString() + ", msg:" + e.getMessage());
		}
    	
	}

    
	/**
	 * True only for an active network that reports connected. Any failure, including a null
	 * context, is logged and gives false.
	 */
	public  boolean isNetworkConnected(Context context) {
		
	    try {
	        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	        if (ni != null && ni.isConnected())
	            return true;	    	
	    } 
	    catch(Exception e) { 
	    	LogUtil.getInstance().logException(getClass(), e);
	    }
	    
	    return false;
	}
	
	/**
	 * Looser than isNetworkConnected: any active network counts, even one not yet connected.
	 */
	public  boolean hasActiveNetwork(Context context) {
		
	    try {
	        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	        if (ni != null)
	            return true;        
	    } 
	    catch(Exception e) { 
	    	LogUtil.getInstance().logException(getClass(), e);
	    }
	    
	    return false;
	}
	
    public  void registerHandler(String key, Handler handler) {
    	
    	try {
        	handlers.put(key, handler);
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Returns null for an unknown key and for a key registered with a null handler.
     */
    public  Handler getHandler(String key) {
    	
    	try {
        	if (handlers.containsKey(key))
        		return (Handler) handlers.get(key);    		
    	} catch (Exception e) {
    	}
    	
		return null;
    }

	/**
	 * True once parseConfig has run with a context and this mediaKey, even if that parse failed,
	 * because the flag is written after the try block.
	 */
	public  boolean isConfigInitialized(Context context, String mediaKey) {
		return getPrefBoolean(context, "config_initialized", mediaKey);
	}
	
	/**
	 * Builds a new AdConfig from the optional xcommon, xsmart, xpreload and xschedule sections,
	 * reading each key only when it is present and non-null. Only then does it replace
	 * this.adConfig and the given manager's copy. If a read throws, for example on a wrong type,
	 * the error is logged and the previous config stays, with no partial update.
	 */
	public  void parseConfig(Context context, JSONObject json, String mediaKey, AdlibManagerCore adManager) {
		
        try {
        	AdConfig adConfig = new AdConfig();
        	
        	// Build time of this config, in epoch milliseconds.
        	adConfig.loadedAt = new Date().getTime();
        	
        	JSONObject data;
    		if (!json.isNull("xcommon")) {
    			
    			adConfig.common = json.getJSONObject("xcommon");
				
    			if (!adConfig.common.isNull("config_url"))
    				adConfig.configUrl = adConfig.common.getString("config_url");
    			
				if (!adConfig.common.isNull("click_url"))
					adConfig.clickUrl = adConfig.common.getString("click_url");

				if (!adConfig.common.isNull("pkg_url"))
					adConfig.pkgUrl = adConfig.common.getString("pkg_url");

				if (!adConfig.common.isNull("xad_date"))
					adConfig.xadDate = adConfig.common.getString("xad_date");
			} 

			if (!json.isNull("xsmart")) {
				adConfig.smart = json.getJSONObject("xsmart");
				
				if (!adConfig.smart.isNull("request_url"))
					adConfig.requestUrl = adConfig.smart.getString("request_url");

				if (!adConfig.smart.isNull("demo_url"))
					adConfig.demoUrl = adConfig.smart.getString("demo_url");
				
				if (!adConfig.smart.isNull("inters_order"))
					adConfig.interstitialOrder = adConfig.smart.getInt("inters_order");
				
				if (!adConfig.smart.isNull("banner_order"))
					adConfig.bannerOrder = adConfig.smart.getInt("banner_order");
				
				if (!adConfig.smart.isNull("banner_time"))
					adConfig.bannerTime = adConfig.smart.getInt("banner_time");
			}

			if (!json.isNull("xpreload")) {
				data = json.getJSONObject("xpreload");
				
				if (!data.isNull("interval"))
					adConfig.preloadInterval = data.getInt("interval");
				
				if (!data.isNull("check"))
					adConfig.preloadCheck = data.getInt("check");
				
				if (!data.isNull("display"))
					adConfig.preloadDisplay = data.getInt("display");
			}

			if (!json.isNull("xschedule")) {
				adConfig.schedule = json.getJSONObject("xschedule");
				
				if (!adConfig.schedule.isNull("inters_use"))
					adConfig.interstitialUse = adConfig.schedule.getInt("inters_use");
				
				if (!adConfig.schedule.isNull("banner_use"))
					adConfig.bannerUse = adConfig.schedule.getInt("banner_use");
				
				if (!adConfig.schedule.isNull("inters_daily_freq"))
					adConfig.interstitialDailyFreq = adConfig.schedule.getString("inters_daily_freq").equals("Y") ? true : false;
			}
			
			this.adConfig = adConfig;
			
			if (adManager != null)
				adManager.adConfig = this.adConfig;
			
        } catch (Exception e) {
        	LogUtil.getInstance().logException(getClass(), e);
        }

		if (context != null && mediaKey != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
				// Pref keys are built as "category|key". For example, category config_initialized
				// with mediaKey abc is stored as "config_initialized|abc".
				editor.putBoolean("config_initialized" + "|" + mediaKey, true);
				editor.apply();
			} catch (Exception e) {
				LogUtil.getInstance().logException(getClass(), e);
			}
		}
	}
 
    /**
     * The pref readers lock on this instance. They return a default (false, 0 or empty string)
     * when context or key is null or when the read fails. A stored value of another type makes the
     * read throw, and that is also caught and logged.
     */
    private boolean getPrefBoolean(Context context, String category, String key) {

    	synchronized(this) {
			boolean ret = false;
			
			if (context != null && key != null) {
				try {
					SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
					ret = settings.getBoolean(category + "|" + key, false);
				} catch (Exception e) {
					LogUtil.getInstance().logException(getClass(), e);
				}
			}
			
			return ret;
		}
	}

    /**
     * A result of 0 also means the value was never stored; loadConfig treats a 0 fetch time as no
     * usable cache.
     */
    public  long getPrefLong(Context context, String category, String key) {

    	synchronized(this) {
			long ret = 0;
			
			if (context != null && key != null) {
				try {
					SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
					ret = settings.getLong(category + "|" + key, 0);
				} catch (Exception e) {
					LogUtil.getInstance().logException(getClass(), e);
				}
			}
			
			return ret;
		}
	}
    
    /**
     * Returns an empty string instead of null, so callers such as loadConfig can call equals on
     * the result directly.
     */
    public  String getPrefValue(Context context, String category, String key) {

		synchronized(this) {
			String ret = "";
			
			if (context != null && key != null) {
				try {
					SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
					ret = settings.getString(category + "|" + key, "");
				} catch (Exception e) {
					LogUtil.getInstance().logException(getClass(), e);
				}
			}
			
			return ret;
		}
	}
    
    /**
     * Reads the key exactly as given, without the category| prefix that the other helpers add.
     */
    public  String getPref(Context context, String key) {
    	
		synchronized(this) {
			String ret = "";
			
			if (context == null)
				return ret;
			try {
				SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				ret = settings.getString(key, "");
			} catch (Exception e) {
				LogUtil.getInstance().logException(getClass(), e);
			}
			
			return ret;
		}
	}
    
    /**
     * Counterpart of getPref. apply updates the in-memory preferences at once and writes them to
     * disk in the background.
     */
    public  void putPref(Context context, String key, String value) {
		
		if (context == null)
			return;
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			editor.putString(key, value);
			editor.apply();
		} catch (Exception e) {
			LogUtil.getInstance().logException(getClass(), e);
		}
	}
    
    /**
     * Stores under category|key, the form getPrefLong reads for config_data_utime and
     * config_data_interval.
     */
    public  void savePrefLong(Context context, String category, String key, long value) {
		
		if (context != null && key != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
				editor.putLong(category + "|" + key, value);
				editor.apply();
			} catch (Exception e) {
				LogUtil.getInstance().logException(getClass(), e);
			}
		}
	}
    
    /**
     * Does nothing for a null key. Values stored here under config_data are what loadConfig,
     * buildLandingUrl and openInBrowser read back.
     */
    public  void savePrefString(Context context, String category, String key, String value) {
		
		if (context != null && key != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
				editor.putString(category + "|" + key, value);
				editor.apply();
			} catch (Exception e) {
				LogUtil.getInstance().logException(getClass(), e);
			}
		}
	}

    /**
     * Puts the code 21 at position inters_order when that number is positive, so the list holds
     * that one code or is empty when the order is 0 or less.
     */
    public  ArrayList getInterstitialOrder() {
		
    	HashMap order = new HashMap();

    	LogUtil.getInstance().debug(getClass(), "adConfig.smart_inters_order : " + adConfig.interstitialOrder);
		if (adConfig.interstitialOrder > 0)
		    order.put(adConfig.interstitialOrder , "21");
		
		return sortedValues(order);
	}

    /**
     * Same as getInterstitialOrder, with code 20 at position banner_order.
     */
    public  ArrayList getBannerOrder() {
		
    	HashMap order = new HashMap();
    		
    	LogUtil.getInstance().debug(getClass(), "adConfig.smart_banner_order : " + adConfig.bannerOrder);
    	
    	if (adConfig.bannerOrder > 0)
            order.put(adConfig.bannerOrder , "20");
		
		return sortedValues(order);
	}
    
    /**
     * Cancels a pending display into this view; errors are logged.
     */
    public  void cancelImageLoad(ImageView imageView) {
    	
    	try {
			ImageLoader imageLoader = ImageLoader.getInstance();
	       	imageLoader.cancelDisplayTask(new ImageViewAware(imageView));
    	} catch (Exception e) {
    		
    		LogUtil.getInstance().logException(getClass(), e);
    	}
    }
	
	/**
	 * Collects every child except view first and destroys them in a second pass, since destroyView
	 * removes children from parent and would shift indexes inside the first loop. Returns whether
	 * view is itself a child, and only then makes it visible.
	 */
	public  boolean removeOtherViews(View view, ViewGroup parent) {
		
		int viewCount = parent.getChildCount();
		ArrayList toRemoveViews = new ArrayList();
		
		boolean pass = false;

		for (int i = 0; i < viewCount; i++) {
			View v = parent.getChildAt(i);
			if (v != null) {
				if (v != view) {					
					toRemoveViews.add(v);
				} 
				else
					pass = true;
			}
		}
		
		for (int i = 0; i < toRemoveViews.size(); i++) {
			
			View v = (View) toRemoveViews.get(i);
			destroyView(v);
		}
		
		toRemoveViews.clear();
		
		if (pass)
			view.setVisibility(View.VISIBLE);
		
		return pass;
	}
	
	/**
	 * Hides the view and removes it from its parent, then calls a public no-argument destroy
	 * method by reflection when the class has one. For views without that method, the
	 * NoSuchMethodException is swallowed.
	 */
	public  void destroyView(View view) {
		
		LogUtil.getInstance().debug(getClass(), "destroyView:"+ view);
		
		if (view != null) {
			try {
				view.setVisibility(View.GONE);
				
				ViewGroup parent = (ViewGroup)view.getParent();
				
				if (parent != null)
					parent.removeView(view);
				
				Method m = view.getClass().getMethod("destroy");
				m.invoke(view);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Like buildLandingUrl, first parses the cached config when none is loaded. It then looks for
	 * an activity whose class name contains one of three browser substrings and launches it
	 * directly with the URI. Otherwise it starts a generic view intent. It returns true when an
	 * activity was started, and false if anything throws, such as no activity being able to open
	 * the URI.
	 */
	public  boolean openInBrowser(Context c, String url, String mediaKey) {
		
		try {

	    	if (adConfig.common == null) {
	    		
	    		String configData = "";
				
	        	if (!mediaKey.equals(""))
	        		configData = getPrefValue(c, "config_data", mediaKey);
	        	
	        	if (!configData.equals("")) {
	        		
	        		JSONObject data = null;
	        		try {
	        			data = new JSONObject(configData);
	        			PlatformManager.getInstance().parseConfig(c, data, mediaKey, null);
	        		} catch (JSONException e) {}
	        		
	    		}
	    	}
	    	
		    boolean handled = false;

	        Intent intent = new Intent(Intent.ACTION_VIEW);
	    	PackageManager pm = c.getPackageManager();
	    	Uri uri = Uri.parse(url);
	    	// The text/html type is used only for the query; each intent that is actually started
	    	// carries just the URI.
	    	intent.setDataAndType(uri, "text/html");
	    	
	        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
	        for (ResolveInfo resolveInfo : resolveInfos) {

	            String activityName = resolveInfo.activityInfo.name;
	            
				if (activityName.contains("com.sec.android.app.sbrowser") || activityName.contains("com.android.browser.Browser") || activityName.contains("chrome")) {
					// getLaunchIntentForPackage can return null; that browser is then skipped, so
					// another match or the generic view intent below is tried.
					Intent newIntent = pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
					if (newIntent == null)
						continue;
					// The launch intent is retargeted at the matched activity with a view action,
					// the browsable category and the URI.
					ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

					newIntent.setAction(Intent.ACTION_VIEW);
					newIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					newIntent.setComponent(cn);
					newIntent.setData(uri);

					c.startActivity(newIntent);
			    	
	                handled = true;
	                break;
	            }
	        }

	        // If you can't handle by default
	        if (!handled) {
	        	Intent i = new Intent();
	        	// FLAG_ACTIVITY_NEW_TASK lets this fallback start from a context that is not an
	        	// Activity.
	        	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	i.setAction(Intent.ACTION_VIEW);
	        	i.setData(uri);
	        	
	        	c.startActivity(i);
	        	
	            handled = true;
	        }
	        
	        return handled;
    	} catch(Exception e) {
        	
    		return false;
    	}
	}

}
