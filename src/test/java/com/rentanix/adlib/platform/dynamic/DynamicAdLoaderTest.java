/*
 * Robolectric tests of DynamicAdLoader against a local server whose JSON answer each test sets.
 * Creative type 1 is an image ad and type 2 an HTML ad. Results go either to a Handler, recorded
 * as the message's what (1 for success, -1 for failure) followed by its obj, or to an
 * AdlibAdListener, recorded as "received" or "failed". Every test starts with a reset platform, an
 * empty DynamicAdCache, a 4x4 PNG in a temp file and a config that points requests at the server.
 * The age helper backdates the cache entries so the tests can check retry intervals without
 * waiting.
 */
package com.rentanix.adlib.platform.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.rentanix.adlib.AdlibAdListener;
import com.rentanix.adlib.AdlibImageAdView;
import com.rentanix.adlib.AdlibManagerCore;
import com.rentanix.adlib.LocalServer;
import com.rentanix.adlib.dynamicad.DynamicAdCache;
import com.rentanix.adlib.dynamicad.DynamicAdCacheEntry;
import com.rentanix.adlib.platform.PlatformManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicAdLoaderTest {

  final Context ctx = RuntimeEnvironment.getApplication();
  final List<Object> got = new ArrayList<>();
  final Handler handler = new Handler(Looper.getMainLooper()) {
    // The loader's own dynamic view is recorded as "view", so whole sequences can be compared with
    // a single list equality.
    public void handleMessage(Message m) { got.add(m.what); got.add(m.obj == loader.dynamicView ? "view" : m.obj); }
  };
  final AdlibAdListener listener = new AdlibAdListener() {
    public void onReceiveAd() { got.add("received"); }
    public void onFailedToReceiveAd() { got.add("failed"); }
  };
  LocalServer server;
  String img;
  DynamicAdLoader loader;

  @Before
  public void setUp() throws Exception {
    PlatformManager.reset();
    DynamicAdCache.getInstance().adCache.clear();
    File png = File.createTempFile("adimg", ".png");
    png.deleteOnExit();
    try (FileOutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    img = Uri.fromFile(png).toString();
    // By default the server answers with an image ad whose picture is the temp PNG, given as a
    // file URI.
    server = new LocalServer(answer(1, img));
    config(server.url("/"));
    PlatformManager.getInstance().udid = "u";
    // The 2, 320 and 50 here show up in the request body as prod=2&width=320&height=50, which the
    // first test checks.
    loader = new DynamicAdLoader(ctx, new AdlibManagerCore("k"), 2, 320, 50);
  }

  @After
  public void tearDown() {
    server.close();
  }

  /**
   * Builds a successful answer with a 60-second interval and a count of 1; the type argument picks
   * the image or the HTML path, and img sets the picture URL.
   */
  static String answer(int type, String img) {
    return "{\"result\":\"0\",\"data\":{\"interval\":60,\"count\":1,\"ad\":{\"adm\":\"<b>ad</b>\",\"img\":\""
        + img + "\",\"imp\":\"i\",\"clk\":\"c\",\"creative_type\":" + type + "}}}";
  }

  private void expect(Object... values) throws Exception {
    // Waits until at least as many events as expected have arrived, compares them in order, then
    // clears them for the next step.
    LocalServer.until(() -> got.size() >= values.length);
    assertEquals(List.of(values), got);
    got.clear();
  }

  @Test
  public void imageAdReachesTheHandlerAndTheOneTimeEntryIsNotReused() throws Exception {
    loader.loadWithHandler(handler);
    expect(1, "view");
    assertNotNull(loader.dynamicView.imageView.getDrawable());
    assertNull(loader.dynamicView.webView);
    assertTrue(server.bodies.get(0).endsWith("&key=k&type=1&prod=2&width=320&height=50"));
    // A file path that does not exist makes the image load fail, so the second load reports -1.
    // Because the server then holds two request bodies, the first cached entry was not served
    // again.
    server.answer = answer(1, "file:///no/such.png");
    loader.loadWithHandler(handler);
    expect(-1, "view");
    assertEquals(2, server.bodies.size());
  }

  @Test
  public void htmlAdIsReportedAfterThePageCheck() throws Exception {
    server.answer = answer(2, img);
    // The first pass calls onPageFinished and expects 1; the second pass never finishes the page
    // and expects -1 after the same 500 ms of main-looper time.
    for (boolean finished : new boolean[] {true, false}) {
      loader.loadWithHandler(handler);
      // The web view is only in place once loading has cleared.
      LocalServer.until(() -> !loader.loading);
      WebView web = loader.dynamicView.webView;
      assertNull(loader.dynamicView.imageView);
      assertEquals("<b>ad</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
      if (finished)
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      expect(finished ? 1 : -1, "view");
    }
  }

  @Test
  public void imageAdViewIsFilledAndReportsToItsListener() throws Exception {
    AdlibImageAdView view = new AdlibImageAdView(ctx);
    loader.loadImageAd(view, listener);
    LocalServer.until(() -> view.imageLoaded);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    expect("received");
    assertEquals(List.of(img, "i", "c"), List.of(view.imageUrl, view.impressionUrl, view.clickUrl));
    assertNotNull(view.imageView.getDrawable());
    server.answer = answer(1, "file:///no/such.png");
    loader.loadImageAd(new AdlibImageAdView(ctx), listener);
    LocalServer.until(() -> !loader.loading);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    expect("failed");
  }

  @Test
  public void failuresReachHandlerAndListenerAndErrorsWaitTheirInterval() throws Exception {
    // A loader built with a null key fails with -1 and the object "ADLIBr".
    new DynamicAdLoader(ctx, new AdlibManagerCore(null), 2, 320, 50).loadWithHandler(handler);
    expect(-1, "ADLIBr");
    // An answer with count 0 is cached with its 60-second interval. At 59 seconds old, a load
    // still fails without a new request (one body in total); at 61 seconds it asks the server
    // again (two bodies).
    server.answer = "{\"result\":\"0\",\"data\":{\"interval\":60,\"count\":0}}";
    loader.loadImageAd(new AdlibImageAdView(ctx), listener);
    loader.loadWithHandler(handler);
    expect("failed");
    age(59);
    loader.loadWithHandler(handler);
    expect("failed", -1, "ADLIBr");
    assertEquals(1, server.bodies.size());
    age(61);
    loader.loadWithHandler(handler);
    expect("failed", -1, "ADLIBr");
    assertEquals(2, server.bodies.size());
  }

  @Test
  public void networkErrorsWaitTheirBackOff() throws Exception {
    // The server closes as soon as the config points at it, so every request fails at the network
    // level.
    try (LocalServer dead = new LocalServer("")) {
      config(dead.url("/"));
    }
    // Each pass shows that a fresh network error is reported asynchronously, while a load within
    // the wait fails at once. The second pass, after a repeated error, expects a 40-second wait
    // instead of 20.
    for (int wait : new int[] {20, 40}) {
      loader.loadImageAd(new AdlibImageAdView(ctx), listener);
      assertEquals(List.of(), got);
      expect("failed");
      age(wait - 1);
      loader.loadImageAd(new AdlibImageAdView(ctx), listener);
      assertEquals(List.of("failed"), got);
      got.clear();
      age(wait + 1);
    }
  }

  /**
   * Sets the xsmart request_url, which is where the loader sends its ad requests.
   */
  private void config(String url) throws Exception {
    PlatformManager.getInstance().parseConfig(ctx,
        new JSONObject("{\"xsmart\":{\"request_url\":\"" + url + "\"}}"), "k", null);
  }

  /**
   * Backdates every cached entry by the given number of seconds, so a load sees the entry as that
   * old.
   */
  private static void age(int seconds) {
    for (Object e : DynamicAdCache.getInstance().adCache.values())
      ((DynamicAdCacheEntry) e).date = new Date(System.currentTimeMillis() - seconds * 1000L);
  }
}
