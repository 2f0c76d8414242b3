/*
 * Sends ad requests and suppresses repeats of an identical request for a while after it fails or
 * returns no ad. requestAd unpacks the JSONObject built by AdLoader, adds the query parameters to
 * PlatformManager's common ones, and uses the md5 of the full URL as the key into an outcome
 * cache. If no cached outcome blocks it, an HttpRequestTask posts the request and reports back
 * through a Handler: what 1 for failure, what 2 with the response body. The handler calls
 * onAdLoaded or onAdError, and recordResponse stores each failure so later identical requests
 * inside the wait window get NO_QUERY.
 */
package com.rentanix.adlib.exad;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.rentanix.adlib.platform.AdNetworkConstants;
import com.rentanix.adlib.platform.PlatformManager;
import com.rentanix.adlib.util.HttpRequestTask;
import com.rentanix.adlib.util.HttpRequestTask.HttpMethod;
import com.rentanix.adlib.util.LogUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequestManager {

	/**
	 * Created lazily by getInstance and dropped by release, so the next getInstance call starts
	 * with an empty cache and a null context.
	 */
	private static AdRequestManager instance = null;
    
    public static AdRequestManager getInstance() {
        if (instance == null) {
            instance = new AdRequestManager();
        }
        return instance;
    }
    
    /**
     * Set by the AdLoader constructor and used to build the common query parameters.
     */
    Context context = null;
    /**
     * Maps the md5 of a full request URL to the CacheEntry recording its last failed outcome.
     */
    private Hashtable cache = new Hashtable();
    private Queue pendingQueue = new LinkedList();
        
	/**
	 * Stores a fresh entry stamped now; a ttl of zero or less leaves CacheEntry's default ttl in
	 * place. For NETWORK_ERROR the retry index continues from the previous entry and wraps after
	 * the last interval: with four intervals, a previous index of 2 gives 3, and 3 gives 0.
	 */
	final void recordResponse(String url, int code, int ttl) {

		try {
			// A handler from a request sent before release() can still call here after the cache
			// was set to null.
			if (cache == null) {
				cache = new Hashtable();
			}

			CacheEntry entry = new CacheEntry();
			entry.permanent = false;
			entry.code = code;
			entry.data = null;
			entry.timestamp = new Date();
			if (ttl > 0)
				entry.ttl = ttl;

			if (code == AdNetworkConstants.NETWORK_ERROR) {
				CacheEntry previous = (CacheEntry) cache.get(url);
				if (previous != null) {
					if (previous.retryIndex < AdNetworkConstants.NETWORK_INTERVAL.length - 1) {
						entry.retryIndex = previous.retryIndex + 1;
					} else {
						entry.retryIndex = 0;
					}
				}
			}
			cache.put(url, entry);
		} catch (Exception ex) {
			LogUtil.getInstance().logException(getClass(), ex);
		}

	}
	
	public final void requestAd(final JSONObject object) {
		
        try {			
        	// JSONObject.put with a null value removes the key, so a null mediaKey makes getString
        	// throw and the outer catch reports AD_SDK_ERROR.
        	final ExAdListener listener = (ExAdListener)object.get("adListener");
        	final String url = object.getString("url");			
        	final String mediaKey = object.getString("mediaKey");
        	final int type = object.getInt("type");
        	final int prod = object.getInt("prod");
        					
			if(url == null || mediaKey == null || listener == null) return;

            Uri.Builder builder = PlatformManager.getInstance().buildCommonParams(context);
            
            builder.appendQueryParameter("key", mediaKey);
            builder.appendQueryParameter("type", type + "");
            builder.appendQueryParameter("prod", prod + "");
            
            // width and height were stored as ints; getString returns them as text for the query.
            if(!object.isNull("width"))
            	builder.appendQueryParameter("width", object.getString("width"));
            
            if(!object.isNull("height"))
            	builder.appendQueryParameter("height", object.getString("height"));					            						
			
            if (!object.isNull("isHouseAd") && object.getBoolean("isHouseAd")) {
            	builder.appendQueryParameter("house", "Y");
            }
										            
	    	// This full URL serves only as the cache key; the HTTP task receives the base url and
	    	// the builder separately and sends a POST.
	    	final String requestUrl = url+"?"+builder.build().getEncodedQuery();
	    	
	    	// A Handler made with no Looper argument delivers its messages on the thread that
	    	// called requestAd.
	    	Handler handler = new Handler() {
	            public final void handleMessage(Message msg) {
	            	
	            	ExAdListener listener = null;
	            	try{
	            		listener = (ExAdListener)object.get("adListener");            		
	            	}catch(JSONException e){	       
	            	}
	            	
	            	switch (msg.what) {
	            	case 1: // request failed
	            		LogUtil.getInstance().debug(getClass(), "HTTP Connection : Error - " + (msg.obj != null ? msg.obj.toString() : ""));
	            		// A ttl of -1 keeps the default ttl; the wait before the next try comes
	            		// from NETWORK_INTERVAL instead.
	            		recordResponse(PlatformManager.getInstance().md5(requestUrl), AdNetworkConstants.NETWORK_ERROR, -1);
		             	if(listener != null)
		             		listener.onAdError(AdNetworkConstants.NETWORK_ERROR);	
	            		break;
	            	case 2: // request succeeded
	            		LogUtil.getInstance().debug(getClass(), "HTTP Connection : Success");
	            		
		            	String data = (String)msg.obj;
		            						            	
		            	JSONObject json;
		            	JSONObject fillData = null;
		            	// Cleared only when result is "0", count is 1 and the ad object has a
		            	// non-null adm; any other well-formed response ends as NO_AD.
		            	boolean failed = true;
		            	int interval = -1;
		            	try {
		            		json = new JSONObject(data);

		            		if(json.getString("result").equals("0")) {
		            			fillData = json.getJSONObject("data");
		            			// The server's interval becomes the NO_AD wait time; when result
		            			// is not "0" it stays -1, and recordResponse keeps the default
		            			// ttl.
		            			interval = fillData.getInt("interval");
		            			if(!fillData.isNull("count")) {
		            				if(fillData.getInt("count") == 1) {
		            					try{		         
		            						JSONObject line = fillData.getJSONObject("ad");
		            		            	if(!line.isNull("adm")){
		            		            		failed = false;
		            		            		if(listener != null)
		            		            			listener.onAdLoaded(fillData);            		            		            		
		            		            	}
		            					}catch(Exception e){
		            						failed = true;
		            					} 
		            				}
		            			}
		            		}
		            		
		            		if(failed) {
			            		recordResponse(PlatformManager.getInstance().md5(requestUrl), AdNetworkConstants.NO_AD, interval);
			            		if(listener != null)
			            			listener.onAdError(AdNetworkConstants.NO_AD);
		            		}
		            		
		            	} catch(Exception ex){
		            		// Reached on unparsable JSON or a missing result, data or interval
		            		// field, all reported as DATA_ERROR.
		            		LogUtil.getInstance().error(getClass(),"[Receive Data Parsing Error] e:"+ ex.toString() + ", msg:"+ ex.getMessage());
		            		
		            		recordResponse(PlatformManager.getInstance().md5(requestUrl), AdNetworkConstants.DATA_ERROR, -1);
		            		if(listener != null)
		            			listener.onAdError(AdNetworkConstants.DATA_ERROR);
		            	}            		
	            		break;
	            	}
	            }
			}; 
			
			// Must use the same md5 key as recordResponse, or outcomes would never be found.
			String key = PlatformManager.getInstance().md5(requestUrl);
			CacheEntry entry;
			boolean skip = false;
			
			if (cache.containsKey(key)) {
				entry = (CacheEntry) cache.get(key);
				Date now = new Date();
				
				// Permanent entries are removed on either branch, so they never block a request.
				if (entry.permanent) {
					if (entry.timestamp.getTime() < (now.getTime() - (entry.permanentTtl * 1000))) {
						cache.remove(key);
						skip = false;
					} else {
						cache.remove(key);
						skip = false;
					}
				} else {
					// A network-error entry is kept rather than removed, so its retryIndex keeps
					// advancing. With retryIndex 1 the wait is 40 seconds: a retry after 30
					// seconds gets NO_QUERY, and one after 50 seconds is sent.
					if (entry.code == AdNetworkConstants.NETWORK_ERROR) {						
						if (entry.timestamp.getTime() < (now.getTime() - (AdNetworkConstants.NETWORK_INTERVAL[entry.retryIndex] * 1000))) {
							skip = false;
						} else {
		             		if(listener != null){
			            		listener.onAdError(AdNetworkConstants.NO_QUERY);
		             		}
		             		skip = true;
						}
					} else {
						// For other outcomes, such as NO_AD with interval 60, requests within 60
						// seconds get NO_QUERY; after that the entry is removed and the request
						// goes out.
						if (entry.timestamp.getTime() < (now.getTime() - (entry.ttl * 1000))) {
							cache.remove(key);
							skip = false;
						} else {
		             		if(listener != null){
			            		listener.onAdError(AdNetworkConstants.NO_QUERY);
		             		}
		             		skip = true;
						}
					}
				}
			}
			
			// When skip is true the listener has already been told NO_QUERY.
			if (!skip)
				new HttpRequestTask(handler).execute(url, builder, HttpMethod.POST);			
			
		} catch (Exception ex) {	
			// The listener is read again because the one declared in the try block is out of scope
			// here.
			try {
	        	final ExAdListener listener = (ExAdListener)object.get("adListener");            		
		
				if(listener != null)
					listener.onAdError(AdNetworkConstants.AD_SDK_ERROR);
			
            }catch(Exception e){	       
            }     			
			LogUtil.getInstance().error(getClass(),"[send] e:"+ ex.toString() + ", msg:"+ ex.getMessage());
		}
		
	}
	
    /**
     * Clears the cache and queue, then drops the singleton; outstanding handlers still hold this
     * old instance.
     */
    public final void release() {
        if (cache != null) {
            cache.clear();
            cache = null;
        }
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
        instance = null;
    }
    
}
