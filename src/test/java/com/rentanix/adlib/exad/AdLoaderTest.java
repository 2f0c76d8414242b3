/*
 * Tests AdLoader's ad requests against a LocalServer standing for the xsmart request_url, with
 * demo_url pointed at a closed port; the listener records each callback's ad markup or error code,
 * and age() backdates AdRequestManager's cache entries so waits are tested without real time
 * passing.
 */
package com.rentanix.adlib.exad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentanix.adlib.LocalServer;
import com.rentanix.adlib.platform.PlatformManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

  /**
   * A successful answer: count 1 and an ad whose adm is <b>, with a 60 s interval.
   */
  static final String AD = "{\"result\":\"0\",\"data\":{\"interval\":60,\"count\":1,\"ad\":{\"adm\":\"<b>\"}}}";
  final List<Object> got = new ArrayList<>();
  final Context ctx = RuntimeEnvironment.getApplication();
  LocalServer server;
  AdLoader loader;

  @Before
  public void setUp() throws Exception {
    PlatformManager.reset();
    server = new LocalServer(AD);
    String dead;
    // Closing this server at once leaves a port that refuses connections.
    try (LocalServer d = new LocalServer("")) {
      dead = d.url("/");
    }
    config("{\"xsmart\":{\"request_url\":\"" + server.url("/") + "\",\"demo_url\":\"" + dead + "\"}}");
    // A udid is required; without one no request is sent.
    PlatformManager.getInstance().udid = "u";
    loader = new AdLoader(ctx);
    loader.mediaKey = "k";
    loader.adListener = new ExAdListener() {
      public void onAdLoaded(JSONObject o) { got.add(o.optJSONObject("ad").optString("adm")); }
      public void onAdError(int code) { got.add(code); }
    };
  }

  @After
  public void tearDown() {
    server.close();
  }

  private void config(String json) throws Exception {
    PlatformManager.getInstance().parseConfig(ctx, new JSONObject(json), "k", null);
  }

  private void age(int seconds) throws Exception {
    Field f = AdRequestManager.class.getDeclaredField("cache");
    f.setAccessible(true);
    // The private cache map is read reflectively and every entry's timestamp moved seconds into
    // the past.
    for (Object e : ((Map<?, ?>) f.get(AdRequestManager.getInstance())).values())
      ((CacheEntry) e).timestamp = new Date(System.currentTimeMillis() - seconds * 1000L);
  }

  private void expect(Object... codes) throws Exception {
    // Waits for as many callbacks as expected values, then compares them in order.
    LocalServer.until(() -> got.size() >= codes.length);
    assertEquals(List.of(codes), got);
    got.clear();
  }

  @Test
  public void loadsAdsFromTheLiveUrl() throws Exception {
    loader.loadAd(3);
    expect("<b>");
    assertTrue(server.bodies.get(0), server.bodies.get(0).matches("udid=u&.*&key=k&type=1&prod=3"));
    loader.houseAd = true;
    // houseAd and the size call add width, height and house=Y to the body.
    loader.loadAdWithSize(4, 320, 50);
    expect("<b>");
    assertTrue(server.bodies.get(1).endsWith("&key=k&type=1&prod=4&width=320&height=50&house=Y"));
  }

  @Test
  public void noAdIsNotAskedAgainWithinItsInterval() throws Exception {
    server.answer = "{\"result\":\"0\",\"data\":{\"interval\":60,\"count\":0}}";
    loader.loadAd(3);
    // count 0 reports 200; within the answer's 60 s interval a repeat reports 201 without a
    // request, and after it a non-JSON answer reports 400.
    expect(200);
    age(59);
    loader.loadAd(3);
    expect(201);
    assertEquals(1, server.bodies.size());
    age(61);
    server.answer = "not json";
    loader.loadAd(3);
    expect(400);
    assertEquals(2, server.bodies.size());
  }

  @Test
  public void connectionErrorsWait20_40_90_150ThenAgain20() throws Exception {
    loader.inventoryType = 1;
    loader.loadAd(3);
    // With inventoryType 1 nothing reaches the live server; each failed connection reports 300.
    expect(300);
    // Each failure sets the next wait: 1 s early gives 201 with no request, 1 s late tries again;
    // after 150 s the fifth failure starts over at 20 s.
    for (int wait : new int[] {20, 40, 90, 150, 20}) {
      age(wait - 1);
      loader.loadAd(3);
      expect(201);
      age(wait + 1);
      loader.loadAd(3);
      expect(300);
    }
    assertEquals(0, server.bodies.size());
  }

  @Test
  public void withoutListenerUrlConfigOrUdidNothingIsSent() throws Exception {
    ExAdListener l = loader.adListener;
    loader.adListener = null;
    loader.loadAd(3);
    loader.adListener = l;
    loader.mediaKey = "other";
    loader.loadAd(3);
    loader.mediaKey = "k";
    PlatformManager.getInstance().udid = null;
    loader.loadAd(3);
    PlatformManager.getInstance().udid = "u";
    config("{}");
    loader.loadAd(3);
    // Four calls give three callbacks: the first had no listener, and the other key, missing udid
    // and config without request_url each report 0.
    expect(0, 0, 0);
    assertEquals(0, server.bodies.size());
  }
}
