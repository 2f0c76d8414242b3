/*
 * Loads one exchange ad per call and shows it in one of two ways: loadWithHandler builds a new
 * AdlibDynamicView (image or HTML) and reports through a Handler, while loadImageAd fills a
 * caller's AdlibImageAdView and reports through an AdlibAdListener. Both paths set the loading
 * flag, read the media key from the manager, wait once for the platform config if needed, and send
 * a POST whose full URL is hashed into a cache key. Recent cached errors are replayed instead of
 * sending, and failures end in message -1 to the handler and onFailedToReceiveAd on the listener.
 */
package com.rentanix.adlib.platform.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentanix.adlib.AdlibAdListener;
import com.rentanix.adlib.AdlibImageAdView;
import com.rentanix.adlib.AdlibImageAdView$1;
import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.ads.AdResponse;
import com.rentanix.adlib.dynamicad.DynamicAdCache;
import com.rentanix.adlib.dynamicad.DynamicAdCache$1;
import com.rentanix.adlib.dynamicad.DynamicAdCacheEntry;
import com.rentanix.adlib.dynamicad.DynamicAdLoadListener;
import com.rentanix.adlib.dynamicad.DynamicAdRequest;
import com.rentanix.adlib.dynamicad.layout.AdlibDynamicView;
import com.rentanix.adlib.dynamicad.layout.AdlibDynamicView$1;
import com.rentanix.adlib.dynamicad.layout.AdlibDynamicView$2;
import com.rentanix.adlib.dynamicad.layout.AdlibDynamicView$3;
import com.rentanix.adlib.dynamicad.layout.AdlibDynamicView$4;
import com.rentanix.adlib.exad.view.NonLeakingWebView;
import com.rentanix.adlib.platform.AdNetworkConstants;
import com.rentanix.adlib.platform.PlatformManager;
import com.rentanix.adlib.util.HttpRequestTask;
import com.rentanix.adlib.util.LogUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicAdLoader {

	private AdlibManagerCore manager = null;
	private Handler handler = null;
	private AdlibAdListener listener = null;
	private DynamicAdRequest request;
	/**
	 * Guards against overlapping loads: set by the two load methods, cleared when a response
	 * arrives or in notifyFailure; while it is true, further load calls do nothing.
	 */
	boolean loading = false;
	String adlibKey;
	Context context;
	/**
	 * The constructor's product type, width and height are sent unchanged as the prod, width and
	 * height query parameters.
	 */
	private int productType = 2;
	private int width=0, height=0;
	public boolean houseAd;

	AdlibDynamicView dynamicView = null;
	AdlibImageAdView imageAdView = null;

	public DynamicAdLoader(Context ctx, AdlibManagerCore man, int prod, int w, int h) {
		this.context = ctx;
		this.manager = man;
		this.productType = prod;
		this.width = w;
		this.height = h;
		this.request = new DynamicAdRequest(this.context);
		this.request.adMode = AdNetworkConstants.SDK_EXCHANGE_AD_MODE;
		this.request.houseAd = this.houseAd;

		this.request.adListener = new DynamicAdLoadListener() {

			@Override
			public void onError(int errCode) {
				LogUtil.getInstance().info(getClass(), "DI-onError:" + errCode);
				notifyFailure();
			}

			@Override
			public void onAdsLoaded(JSONObject jsonRes) {
				try {
					LogUtil.getInstance().info(getClass(), "DI-onAdsLoaded:" + jsonRes.toString());
					// Cleared as soon as any response arrives, before the view is built, so a
					// later load can start even if display fails.
					loading = false;

					try {

						AdResponse ar = new AdResponse(jsonRes);

						// imageAdView is null after loadWithHandler, so the response builds a new
						// dynamic view; after loadImageAd it fills the caller's view instead.
						if(imageAdView == null) {
							dynamicView = new AdlibDynamicView(context, adlibKey);
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
							lp.gravity = Gravity.CENTER;
							dynamicView.setLayoutParams(lp);
							dynamicView.setBackgroundColor(0);

							// The dynamic view reports through the handler given to
							// loadWithHandler; no success message is sent from this method.
							dynamicView.setHandler(handler);

							try {
								dynamicView.response = ar;
								// creative type 1 is a plain image, anything else is HTML shown in a web view
								if(dynamicView.response.creativeType == 1) {
									ImageView iv = new ImageView(dynamicView.getContext());
									iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
									iv.setVisibility(View.VISIBLE);
									iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
									if(dynamicView.response != null && dynamicView.response.bgColor != null)
										iv.setBackgroundColor(Color.parseColor(dynamicView.response.bgColor));
									dynamicView.imageView = iv;
									if(dynamicView.imageView != null) {
										dynamicView.addView(dynamicView.imageView);
										PlatformManager.getInstance().loadImage(dynamicView.response.imageUrl, dynamicView.imageView, new AdlibDynamicView$1(dynamicView));
									}
								} else {
									dynamicView.pageLoaded = false;
									NonLeakingWebView wv = new NonLeakingWebView(dynamicView.getContext());
									wv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
									wv.setBackgroundColor(0);
									if(dynamicView.response != null && dynamicView.response.bgColor != null)
										wv.setBackgroundColor(Color.parseColor(dynamicView.response.bgColor));
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
										wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
									wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
									wv.setVerticalScrollBarEnabled(false);
									wv.setHorizontalScrollBarEnabled(false);
									wv.getSettings().setLoadWithOverviewMode(true);
									wv.getSettings().setUseWideViewPort(true);
									wv.getSettings().setJavaScriptEnabled(true);
									wv.getSettings().setSupportMultipleWindows(true);
									wv.getSettings().setDefaultTextEncodingName("utf-8");
									if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
										wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
									wv.setWebViewClient(dynamicView.new AdWebViewClient());
									wv.setWebChromeClient(new AdlibDynamicView$4(dynamicView));
									dynamicView.webView = wv;
									dynamicView.addView(dynamicView.webView);
									dynamicView.webView.loadDataWithBaseURL("", dynamicView.response.html, "text/html", "utf-8", null);
									new Handler().postDelayed(new AdlibDynamicView$2(dynamicView), 500L);
								}
							} catch (Exception e) {
								// A failure while building the creative reports failure, yet the
								// click listener below is still attached to the view.
								e.printStackTrace();
								notifyFailure();
							}
							dynamicView.setOnClickListener(new AdlibDynamicView$3(dynamicView));
						} else {
							imageAdView.setBackgroundColor(0);
							imageAdView.setBgColor(ar.bgColor);
							try {
								// The image ad reads img, imp and clk from the response's "ad"
								// object; a missing key skips adding the ImageView and is only
								// printed.
								imageAdView.imageUrl = jsonRes.getJSONObject("ad").getString("img");
								imageAdView.impressionUrl = jsonRes.getJSONObject("ad").getString("imp");
								imageAdView.clickUrl = jsonRes.getJSONObject("ad").getString("clk");
								ImageView iv = new ImageView(imageAdView.context);
								iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								iv.setVisibility(View.VISIBLE);
								imageAdView.imageView = iv;
								if(imageAdView.imageView != null) {
									imageAdView.addView(imageAdView.imageView);
									PlatformManager.getInstance().loadImage(imageAdView.imageUrl, imageAdView.imageView, new AdlibImageAdView$1(imageAdView));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// imageLoaded is checked right after loadImage starts; if it is not
							// yet set, it is checked once more 500 ms later, and the listener gets
							// a failure if it still is not set.
							if(imageAdView.imageLoaded) {
								if(listener != null)
									listener.onReceiveAd();
							} else {
							    new Handler().postDelayed(new Runnable() {
						          public void run() {
						        	  if(!imageAdView.imageLoaded) {
						        		  LogUtil.getInstance().debug(this.getClass(), "Imageview loading time is delayed.");
						        		  if(listener != null)
											  listener.onFailedToReceiveAd();
						        	  } else {
						        		  if(listener != null)
											  listener.onReceiveAd();
						        	  }
						          }
						        }, 500);
							}
						}
					} catch (Exception ex) {
						// loading is already false here, so failure is sent directly as message -1
						// with no object rather than through notifyFailure.
						LogUtil.getInstance().logException(DynamicAdLoader.this.getClass(), ex);

						if(handler != null)
							handler.sendMessage(Message.obtain(handler, -1));

						if(listener != null)
							listener.onFailedToReceiveAd();

					}
				} catch (Exception e) {
					LogUtil.getInstance().logException(getClass(), e);
					notifyFailure();
				}
			}
		};
	}


	/**
	 * Needs both a media key from the manager and a context; without either it fails at once. If
	 * the platform config for the key is not initialized it waits 500 ms once, and loadDynamicAd
	 * then reports AD_SDK_LOADING if it is still not ready.
	 */
	private void queryAndLoad() {

		if(this.manager != null)
			adlibKey = this.manager.getAdlibKey();

		if(adlibKey != null && this.context != null) {

			request.mediaKey = adlibKey;

			LogUtil.getInstance().debug(getClass(), "------------query (Dynamic View) -----------");
			if(!PlatformManager.getInstance().isConfigInitialized(this.context, this.adlibKey)) {
				new Handler().postDelayed(new Runnable() {
			          public void run() {
			        	  loadDynamicAd();
			          }
			        }, 500);
			} else {
				loadDynamicAd();
			}
		} else {
			notifyFailure();
		}
	}

	public void loadDynamicAd() {
		try {
			// Copied on every load so that a houseAd value set after construction is what is sent
			// as house=Y.
			this.request.houseAd = this.houseAd;
			if(request.adListener == null) {
				Log.e("ADLIB_SDK", "You must set ad listener before loading an ad.");
			} else {
				try {
					// The request URL comes from the platform config; a null or empty URL, an
					// uninitialized config or a null udid each give AD_SDK_LOADING to the request
					// listener.
					String url = PlatformManager.getInstance().adConfig.getRequestUrl();
					if(url != null && !url.equals("")) {
						// The values are packed into a JSONObject because the same object,
						// listener included, is handed to the DynamicAdCache$1 response handler.
						JSONObject params = new JSONObject();
						params.put("adListener", request.adListener);
						params.put("url", url);
						params.put("mediaKey", request.mediaKey);
						params.put("type", 1);
						params.put("prod", this.productType);
						params.put("width", this.width);
						params.put("height", this.height);
						params.put("isHouseAd", request.houseAd);
						LogUtil.getInstance().debug(request.getClass(), "isInitializedConfig() : " + PlatformManager.getInstance().isConfigInitialized(request.context, request.mediaKey));
						if(PlatformManager.getInstance().isConfigInitialized(request.context, request.mediaKey)
								&& PlatformManager.getInstance().udid != null) {
							DynamicAdCache cache = DynamicAdCache.getInstance();
							try {
								DynamicAdLoadListener adListener = (DynamicAdLoadListener) params.get("adListener");
								String requestUrl = params.getString("url");
								String mediaKey = params.getString("mediaKey");
								int type = params.getInt("type");
								int prod = params.getInt("prod");
								int reqWidth = params.getInt("width");
								int reqHeight = params.getInt("height");
								if(requestUrl != null && mediaKey != null && adListener != null) {
									// Common parameters come first, then key, type 1, prod, width,
									// height and house=Y for house ads; for example, prod 2 at 320
									// by 50 adds prod=2&width=320&height=50.
									Uri.Builder builder = PlatformManager.getInstance().buildCommonParams(cache.context);
									builder.appendQueryParameter("key", mediaKey);
									builder.appendQueryParameter("type", String.valueOf(type));
									builder.appendQueryParameter("prod", String.valueOf(prod));
									builder.appendQueryParameter("width", String.valueOf(reqWidth));
									builder.appendQueryParameter("height", String.valueOf(reqHeight));
									if(!params.isNull("isHouseAd") && params.getBoolean("isHouseAd"))
										builder.appendQueryParameter("house", "Y");
									// The full URL is only used for the cache key; the request
									// itself goes to requestUrl as a POST with the builder's
									// parameters.
									String fullUrl = requestUrl + "?" + builder.build().getEncodedQuery();
									LogUtil.getInstance().debug(cache.getClass(), "send() url >> " + requestUrl);
									// Hashing the full URL means identical parameters share one
									// cache entry.
									String cacheKey = PlatformManager.getInstance().md5(fullUrl);
									DynamicAdCache$1 responseHandler = new DynamicAdCache$1(cache, params, cacheKey);
									boolean cached = false;
									// a cached error response is reported again instead of sending a new request while it is still valid
									if(cache.adCache.containsKey(cacheKey)) {
										DynamicAdCacheEntry entry = (DynamicAdCacheEntry) cache.adCache.get(cacheKey);
										Date now = new Date();
										// A one-time entry is removed whether or not it has
										// expired, so a fresh request is sent.
										if(entry.oneTime) {
											if(entry.date.getTime() < now.getTime() - entry.cacheSeconds * 1000) {
												cache.adCache.remove(cacheKey);
												cached = false;
											} else {
												cache.adCache.remove(cacheKey);
												cached = false;
											}
										} else if(entry.errorCode == AdNetworkConstants.NETWORK_ERROR) {
											// A network error is replayed while it is younger than
											// NETWORK_INTERVAL[intervalIndex] seconds; for
											// example, with an interval of 30, a 10 s old entry
											// replays the error and sends nothing, while a 40 s
											// old entry stays in the cache and a new request is
											// sent.
											if(entry.date.getTime() >= now.getTime() - AdNetworkConstants.NETWORK_INTERVAL[entry.intervalIndex] * 1000) {
												cached = true;
												if(adListener != null) {
													adListener.onError(entry.errorCode);
													cached = true;
												}
											}
										} else if(entry.date.getTime() < now.getTime() - entry.errorCacheSeconds * 1000) {
											cache.adCache.remove(cacheKey);
											cached = false;
										} else {
											cached = true;
											if(adListener != null)
												adListener.onError(entry.errorCode);
										}
									}
									if(!cached)
										new HttpRequestTask(responseHandler).execute(requestUrl, builder, HttpRequestTask.HttpMethod.POST);
								}
							} catch (Exception e) {
								try {
									// The stored listener is the request's DynamicAdLoadListener,
									// which reports error 100 and ends the load.
									DynamicAdLoadListener errListener = (DynamicAdLoadListener) params.get("adListener");
									if(errListener != null)
										errListener.onError(AdNetworkConstants.AD_SDK_ERROR);
								} catch (Exception ignored) {}
								LogUtil.getInstance().error(cache.getClass(), "[send] e:" + e.toString() + ", msg:" + e.getMessage());
							}
						} else {
							request.adListener.onError(AdNetworkConstants.AD_SDK_LOADING);
						}
					} else {
						request.adListener.onError(AdNetworkConstants.AD_SDK_LOADING);
					}
				} catch (Exception e) {
					// Any exception while preparing the request gives AD_SDK_ERROR to the request
					// listener, whose onError calls notifyFailure.
					request.adListener.onError(AdNetworkConstants.AD_SDK_ERROR);
					LogUtil.getInstance().logException(request.getClass(), e);
				}
			}
		} catch (Exception e) {
			LogUtil.getInstance().logException(getClass(), e);
			notifyFailure();
		}
	}

	/**
	 * Clears imageAdView so the response builds a dynamic view; a listener from an earlier
	 * loadImageAd is kept.
	 */
	public void loadWithHandler(Handler h) {
		if(!loading) {
			loading = true;
			this.handler = h;
			this.imageAdView = null;
			queryAndLoad();
		}
	}

	/**
	 * A handler from an earlier loadWithHandler is kept, so it also receives failure messages.
	 */
	public void loadImageAd(AdlibImageAdView adv, AdlibAdListener l) {
		if(!loading) {
			loading = true;
			this.imageAdView = adv;
			this.listener = l;
			queryAndLoad();
		}
	}


	/**
	 * Ends the load: clears loading, sends message -1 with "ADLIBr" to the handler and calls
	 * onFailedToReceiveAd; either receiver is skipped when null.
	 */
	public void notifyFailure() {
		loading = false;
		if(this.handler != null)
			this.handler.sendMessage(Message.obtain(this.handler, -1, "ADLIBr"));

		if(this.listener != null)
			this.listener.onFailedToReceiveAd();

	}
}
