/*
 * Tests PlatformManager's ad config cycle against a LocalServer set as CONFIG_URL: requests and
 * their parameters, parsing and saving of the answer, the messages posted to a handler and
 * recorded as what:obj, when a saved config is reused instead of requested, and which URL a
 * request goes to. Further tests cover landing URLs, browser launch, removal of ad views,
 * preferences and small helpers.
 */
package com.rentanix.adlib.platform;

import static com.rentanix.adlib.LocalServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import aboard.and.magicnote.MagicNote;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.rentanix.adlib.*;
import java.net.URLEncoder;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
  /**
   * DATA is a full config under media key K; OK wraps it in a success answer and E carries empty
   * data.
   */
  static final String K = "K1", DATA = "{\"interval\":900,\"xcommon\":{\"click_url\":\"ct\","
      + "\"xad_date\":\"D7\"},\"xsmart\":{\"request_url\":\"RU\",\"demo_url\":\"DU\",\"inters_order\":2,\"banner_order\":1},"
      + "\"xpreload\":{\"check\":4},\"xschedule\":{\"banner_use\":1,\"inters_daily_freq\":\"Y\"}}",
      OK = "{\"result\":\"0\",\"data\":" + DATA + "}", E = "{\"result\":\"0\",\"data\":{}}";
  Application app = RuntimeEnvironment.getApplication();
  List<String> got = new ArrayList<>();
  Handler h = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message m) { got.add(m.what + ":" + m.obj); }
  };
  String sched;
  /**
   * Captures the schedule string the manager hands on.
   */
  AdlibManagerCore mgr = new AdlibManagerCore(K) {
    @Override public void setSchedule(String s) { sched = s; }
  };
  LocalServer server;
  PlatformManager pm;

  @Before public void setUp() throws Exception {
    PlatformManager.reset();
    pm = PlatformManager.getInstance();
    // Cleared so a cached advertising id from another test cannot set the udid.
    GaidProvider.getInstance().advertisingId = null;
    server = new LocalServer(OK);
    AdNetworkConstants.CONFIG_URL = server.url("/c");
  }

  @After public void tearDown() { server.close(); }

  /**
   * Sets the answer, requests with or without the retry flag and returns the first message posted.
   */
  String ask(String answer, boolean retry) throws Exception {
    server.answer = answer;
    got.clear();
    pm.requestConfig(app, K, mgr, h, retry);
    until(() -> !got.isEmpty());
    return got.get(0);
  }

  @Test public void gameStartRequestsAndSavesConfig() throws Exception {
    Robolectric.buildActivity(MagicNote.class).setup();
    // The game's own start requests with its key and saves the answer, interval 900 included.
    until(() -> !pm.getPrefValue(app, "config_data", "YOUR_ADLIB_KEY").isEmpty());
    assertTrue(server.bodies.get(0).contains("key=YOUR_ADLIB_KEY"));
    assertEquals(1, pm.adConfig.bannerOrder);
    assertEquals(900, pm.getPrefLong(app, "config_data_interval", "YOUR_ADLIB_KEY"));
  }

  @Test public void responseParsedSavedAndScheduled() throws Exception {
    // Success posts what 2 with the raw data object.
    assertEquals("2:" + DATA, ask(OK, false));
    AdConfig c = pm.adConfig;
    assertSame(c, mgr.adConfig);
    // Each xcommon, xsmart, xpreload and xschedule field lands in AdConfig; inters_daily_freq Y
    // becomes true.
    assertEquals("D7 RU DU ct 2 1 4 1 true", c.xadDate + " " + c.requestUrl + " " + c.demoUrl
        + " " + c.clickUrl + " " + c.interstitialOrder + " " + c.bannerOrder + " " + c.preloadCheck + " " + c.bannerUse + " " + c.interstitialDailyFreq);
    assertEquals(c.schedule.toString(), sched);
    // The load time is saved as config_data_utime.
    assertEquals(c.loadedAt, pm.getPrefLong(app, "config_data_utime", K));
    assertEquals(900, pm.getPrefLong(app, "config_data_interval", K));
    assertTrue(pm.isConfigInitialized(app, K));
    String cu = "{\"xcommon\":{\"config_url\":\"CU\"}}";
    ask("{\"result\":\"0\",\"data\":" + cu + "}", false);
    assertEquals("CU " + cu, pm.adConfig.configUrl + " " + pm.getPrefValue(app, "config_data", K));
    // An answer without interval saves 600, and the saved config_data is the data object as
    // received.
    assertEquals(600, pm.getPrefLong(app, "config_data_interval", K));
  }

  @Test public void responseErrors() throws Exception {
    String nul = "{\"result\":\"0\",\"data\":null}", bad = "{\"result\":\"1\"}";
    // Without retry, null data or unparsable text posts what 3 with null; with retry each posts
    // what 1 with a message, as does result 1 either way.
    assertEquals("3:null", ask(nul, false));
    assertEquals("1:[Receive Data Null]", ask(nul, true));
    assertEquals("1:[Receive Data Error]", ask(bad, false));
    assertEquals("1:[Receive Data Error]", ask(bad, true));
    assertEquals("3:null", ask("oops", false));
    assertTrue(ask("oops", true).startsWith("1:[Receive Data Parsing Error]"));
    server.close();
    // A closed server posts a connection error, and no config is saved.
    assertTrue(ask(OK, false).startsWith("1:HTTP Connection : Error - "));
    assertEquals("", pm.getPrefValue(app, "config_data", K));
  }

  @Test public void requestPostsParams() throws Exception {
    pm.adConfig.xadDate = "D7";
    ask(OK, false);
    // The body is form-encoded, so prefixing ? lets Uri read it; an unset udid is sent as ten x's
    // and date is adConfig.xadDate.
    Uri q = Uri.parse("?" + server.bodies.get(0));
    assertEquals("xxxxxxxxxx 5.001 en A " + Build.MODEL + " " + Build.BRAND + " " + Build.VERSION.RELEASE + " " + app.getPackageName() + " K1 D7",
        String.join(" ", q.getQueryParameter("udid"), q.getQueryParameter("ver"), q.getQueryParameter("cc"), q.getQueryParameter("ty"),
            q.getQueryParameter("mo"), q.getQueryParameter("br"), q.getQueryParameter("os"), q.getQueryParameter("bn"),
            q.getQueryParameter("key"), q.getQueryParameter("date")));
    pm.udid = "U9";
    pm.timestamp = "T";
    ask(E, false);
    q = Uri.parse("?" + server.bodies.get(1));
    assertEquals("U9", q.getQueryParameter("udid"));
    // Set udid and timestamp are sent as udid and tm.
    assertEquals("T", q.getQueryParameter("tm"));
  }

  @Test public void requestUrlChoice() throws Exception {
    try (LocalServer saved = new LocalServer(E); LocalServer own = new LocalServer(E)) {
      LocalServer[] all = {server, saved, own};
      String[] urls = {null, "ftp://x", own.url("/o")};
      String hits = "";
      for (String u : urls)
        for (boolean retry : new boolean[] {false, true}) {
          pm.adConfig.configUrl = saved.url("/s");
          pm.configUrl = u;
          for (LocalServer s : all) s.bodies.clear();
          ask(E, retry);
          for (int i = 0; i < 3; i++) if (!all[i].bodies.isEmpty()) hits += i;
        }
      // Servers 0, 1 and 2 are CONFIG_URL, the saved configUrl and pm.configUrl; without retry the
      // saved one always wins, while with retry a null or ftp pm.configUrl falls back to
      // CONFIG_URL and own's URL is used, giving 101012.
      assertEquals("101012", hits);
    }
  }

  /**
   * Runs loadConfig with a saved config of a given age and interval, once with a handler and once
   * without, and reports whether a request was sent; the second run adds a request under key Z
   * only to have a message to wait for, so more than one body means loadConfig also requested. A
   * reused config posts 2:null and a requested one 2:{}.
   */
  boolean requests(long interval, long ageS, boolean saved) throws Exception {
    boolean[] r = new boolean[2];
    for (int i = 0; i < 2; i++) {
      pm.savePrefString(app, "config_data", K, saved ? "{}" : "");
      pm.savePrefLong(app, "config_data_utime", K, new Date().getTime() - ageS * 1000);
      pm.savePrefLong(app, "config_data_interval", K, interval);
      server.bodies.clear();
      got.clear();
      if (i == 0) pm.loadConfig(app, K, mgr, h);
      else {
        pm.loadConfig(app, K, mgr);
        pm.requestConfig(app, "Z", mgr, h, false);
      }
      until(() -> !got.isEmpty());
      r[i] = server.bodies.size() > i;
      assertEquals(r[i] || i == 1 ? "2:{}" : "2:null", got.get(0));
    }
    assertEquals(r[0], r[1]);
    return r[0];
  }

  @Test public void loadConfigFreshnessWindowAndClamp() throws Exception {
    server.answer = E;
    // Interval 600 reuses at 590 s and requests at 610 s, and with no saved config it requests
    // even at 10 s.
    assertFalse(requests(600, 590, true));
    assertTrue(requests(600, 610, true));
    assertTrue(requests(600, 10, false));
    // 100 and 3600 are kept as given; 0 acts like 600, -5 still reuses at 590 s, and 3601 already
    // requests at 610 s.
    assertFalse(requests(100, 90, true));
    assertTrue(requests(100, 110, true));
    assertFalse(requests(3600, 3500, true));
    assertFalse(requests(0, 590, true));
    assertTrue(requests(0, 610, true));
    assertFalse(requests(-5, 590, true));
    assertTrue(requests(3601, 610, true));
    got.clear();
    pm.loadConfig(app, "", mgr, h);
    pm.loadConfig(app, null, mgr, h);
    until(() -> got.size() == 2);
    // An empty or null key posts what 1 with this message.
    assertEquals("[1:The mediaKey is empty., 1:The mediaKey is empty.]", got.toString());
  }

  @Test public void loadConfigReusesSavedConfig() throws Exception {
    pm.savePrefString(app, "config_data", K, DATA);
    pm.savePrefLong(app, "config_data_utime", K, new Date().getTime());
    // A fresh saved config is parsed into adConfig and its schedule handed on.
    pm.loadConfig(app, K, mgr);
    assertEquals(2, pm.adConfig.interstitialOrder);
    assertEquals(pm.adConfig.schedule.toString(), sched);
  }

  @Test public void startupRetryRequestsIgnoringSavedUrl() throws Exception {
    // The first answer is not JSON; the retry must still reach this server rather than the
    // configUrl set below, port 1, and then save the config.
    server.answers.add("<html>server busy</html>");
    pm.loadConfig(app, K, mgr);
    pm.adConfig.configUrl = "http://127.0.0.1:1/x";
    until(() -> !pm.getPrefValue(app, "config_data", K).isEmpty());
    assertEquals(2, server.bodies.size());
    assertTrue(server.bodies.get(1).contains("key=K1"));
    assertSame(pm.adConfig, mgr.adConfig);
  }

  @Test public void advertisingIdSetsUdid() throws Exception {
    DeviceIdentifiers.getInstance().deviceId = "DEV";
    new AdvertisingIdTask(pm, app).execute();
    // Without an advertising id the udid falls back to the device id; with one, it becomes the
    // udid and is saved as gaid.
    until(() -> "DEV".equals(pm.udid));
    GaidProvider.getInstance().advertisingId = "GA";
    new AdvertisingIdTask(pm, app).execute();
    until(() -> "GA".equals(pm.udid) && "GA".equals(pm.getPref(app, "gaid")));
  }

  @Test public void landingUrl() throws Exception {
    // With no saved config the URL comes back unchanged; with one, it is wrapped in the click_url
    // with the encoded landing at the end.
    assertEquals("http://l/?a=1", pm.buildLandingUrl(app, "http://l/?a=1", K));
    pm.savePrefString(app, "config_data", K, DATA);
    pm.udid = "U9";
    String url = pm.buildLandingUrl(app, "http://l/?a=1", K);
    assertTrue(url, url.startsWith("ct?key=K1&udid=U9&ver=5.001&cc=en&ty=A&"));
    assertTrue(url, url.endsWith("&type=1&prod=2&svc=1&landing=" + URLEncoder.encode("http://l/?a=1", "utf-8")));
    assertEquals("x", pm.buildLandingUrl(app, "x", null));
  }

  @Test public void openInBrowser() throws Exception {
    // With nothing resolving, a plain ACTION_VIEW without component is started.
    assertTrue(pm.openInBrowser(app, "http://l/", K));
    Intent i = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW + " http://l/ null", i.getAction() + " " + i.getData() + " " + i.getComponent());
    ResolveInfo ri = new ResolveInfo();
    ri.activityInfo = new ActivityInfo();
    ri.activityInfo.packageName = "com.android.chrome";
    ri.activityInfo.name = "com.google.android.apps.chrome.Main";
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://l/"), "text/html");
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, ri);
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ri.activityInfo.packageName), ri);
    // Once a launchable browser answers the view intent, the intent targets its main activity and
    // is marked browsable.
    assertTrue(pm.openInBrowser(app, "http://l/", K));
    i = shadowOf(app).getNextStartedActivity();
    assertEquals(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name), i.getComponent());
    assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
    assertEquals(Uri.parse("http://l/"), i.getData());
  }

  @Test public void removeAndDestroyViews() {
    FrameLayout parent = new FrameLayout(app);
    View keep = new View(app);
    WebView web = new WebView(app);
    keep.setVisibility(View.GONE);
    parent.addView(web);
    parent.addView(keep);
    // Every other child is removed, a WebView also destroyed and hidden, and the kept view made
    // visible.
    assertTrue(pm.removeOtherViews(keep, parent));
    assertEquals(View.VISIBLE, keep.getVisibility());
    assertEquals(1, parent.getChildCount());
    assertTrue(shadowOf(web).wasDestroyCalled());
    assertEquals(View.GONE, web.getVisibility());
    // A view not in the parent returns false, yet the remaining child is still removed.
    assertFalse(pm.removeOtherViews(new View(app), parent));
    assertEquals(0, parent.getChildCount());
  }

  @Test public void smallHelpers() {
    pm.adConfig.bannerOrder = 3;
    // bannerOrder 3 gives [20] while the interstitial order, still unset here, gives an empty
    // list, and 1 gives [21].
    assertEquals("[20] []", pm.getBannerOrder() + " " + pm.getInterstitialOrder());
    pm.adConfig.interstitialOrder = 1;
    assertEquals("[21]", pm.getInterstitialOrder().toString());
    assertEquals("900150983cd24fb0d6963f7d28e17f72", PlatformManager.md5("abc"));
    assertTrue(pm.isNetworkConnected(app));
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertFalse(pm.isNetworkConnected(app));
    pm.registerHandler("a", h);
    assertSame(h, pm.getHandler("a"));
    assertNull(pm.getHandler("b"));
    pm.savePrefLong(app, "c", "k", 5);
    pm.savePrefString(app, "d", "k", "v");
    pm.putPref(app, "p", "w");
    SharedPreferences sp = app.getSharedPreferences("com.adlibr", Context.MODE_PRIVATE);
    // Prefs live in the com.adlibr file under name|key; a missing long reads 0.
    assertEquals("5 v w", sp.getLong("c|k", 0) + " " + sp.getString("d|k", "") + " " + sp.getString("p", ""));
    assertEquals("5 v w 0", pm.getPrefLong(app, "c", "k") + " " + pm.getPrefValue(app, "d", "k") + " " + pm.getPref(app, "p") + " " + pm.getPrefLong(app, "c", "x"));
  }
}
