/*
 * Checks the two banner adapters inside the game's ad strip, AdMob at child 0 and Cauly at child
 * 1: AdMob filling the strip, a failure or a three-second silence moving on to Cauly, lifecycle
 * calls reaching the banners, the config key per locale, and the interstitial's handler codes.
 */
package aboard.and.magicnote.ads;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import aboard.and.magicnote.MagicNote;
import aboard.and.magicnote.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.rentanix.adlib.LocalServer;
import com.rentanix.adlib.platform.PlatformManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
  LocalServer server;
  ActivityController<MagicNote> game;
  SubAdlibAdViewAdmob admob;
  SubAdlibAdViewCauly cauly;

  @Before
  public void serve() throws Exception {
    // Clears the ad library's static state before each test's local config server starts.
    PlatformManager.reset();
    server = LocalServer.forConfig();
  }

  /** The host's start (setup) idles the looper; create() leaves the ads' answers pending. */
  private void open(boolean host) {
    game = Robolectric.buildActivity(MagicNote.class);
    if (host) game.setup(); else game.create();
    ViewGroup ads = game.get().findViewById(R.id.ads);
    // The casts rely on the strip holding AdMob first and Cauly second.
    admob = (SubAdlibAdViewAdmob) ads.getChildAt(0);
    cauly = (SubAdlibAdViewCauly) ads.getChildAt(1);
  }

  @After
  public void stop() {
    server.close();
  }

  private static void idle(int seconds) {
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  @Test
  public void admobFillsTheStripFromStartAndFollowsTheActivity() throws Exception {
    open(true);
    idle(3);
    assertTrue(admob.bGotAd);
    assertEquals(VISIBLE, admob.getVisibility());
    assertEquals("AdMob", admob.ad.getText().toString());
    // While AdMob succeeds, Cauly's banner is never built.
    assertNull(cauly.ad);
    LocalServer.until(() -> !server.bodies.isEmpty());
    // The default locale sends the plain key, without the _KO suffix.
    assertTrue(server.bodies.get(0).contains("key=YOUR_ADLIB_KEY") && !server.bodies.get(0).contains("_KO"));
    game.pause().resume().destroy();
    // Destroy reaches the banner, which the adapter then drops.
    assertNull(admob.ad);
  }

  @Test
  @Config(qualifiers = "ko")
  public void koreanKey() throws Exception {
    open(true);
    LocalServer.until(() -> !server.bodies.isEmpty());
    assertTrue(server.bodies.get(0).contains("key=YOUR_ADLIB_KEY_KO"));
  }

  @Test
  public void admobFailureFallsToCauly() {
    open(false);
    AdListener l = admob.ad.getAdListener();
    // Detached first, so the only answer the adapter gets is the failure fed in below.
    admob.ad.setAdListener(null);
    l.onAdFailedToLoad(3);
    idle(3);
    assertEquals(GONE, admob.getVisibility());
    assertTrue(cauly.bGotAd);
    assertEquals(VISIBLE, cauly.getVisibility());
    assertEquals("Cauly", cauly.ad.getText().toString());
    game.destroy();
    assertNull(cauly.ad);
  }

  @Test
  public void timeoutsWithoutAnswer() {
    open(false);
    // With no listener AdMob never answers, so only the timeout can act.
    admob.ad.setAdListener(null);
    idle(3);
    assertEquals(GONE, admob.getVisibility());
    assertNull(admob.ad);
    // The timeout hides the adapter and removes and destroys its banner.
    assertEquals(0, admob.getChildCount());
    assertTrue(cauly.bGotAd);
    cauly.ad.setAdViewListener(null);
    // A new query clears bGotAd and reloads; with no listener nothing sets it again, so the
    // timeout hides Cauly.
    cauly.query();
    idle(3);
    assertFalse(cauly.bGotAd);
    assertEquals(GONE, cauly.getVisibility());
  }

  @Test
  public void interstitialReportsLoadedShownClosedAndFailed() {
    open(false);
    List<Integer> what = new ArrayList<>();
    Handler h = new Handler(getMainLooper()) {
      @Override
      public void handleMessage(Message m) {
        what.add(m.what);
      }
    };
    SubAdlibAdViewAdmob.loadInterstitial(game.get(), h, "@start");
    idle(0);
    assertEquals(List.of(1), what);
    // The shown interstitial is a dialog; dismissing it reports 8527.
    ShadowDialog.getLatestDialog().dismiss();
    idle(0);
    assertEquals(List.of(1, 8527), what);
    // A failure fed to a fresh listener reports -1.
    new InterstitialListener(h, new InterstitialAd(game.get())).onAdFailedToLoad(3);
    idle(0);
    assertEquals(List.of(1, 8527, -1), what);
  }
}
