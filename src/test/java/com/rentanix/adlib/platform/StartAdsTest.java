/*
 * Robolectric tests of how ad start-up behaves inside a running MagicNote activity. Each test
 * begins with a fresh PlatformManager, a local config server and a fully set-up activity. The
 * tests check three things: the interstitial runnable replaces the platform singleton and shows
 * the AdMob screen, the start dialog handler reacts to message 10 only, and reset releases the
 * config, dismisses the open dialog and replaces both singletons.
 */
package com.rentanix.adlib.platform;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;
import aboard.and.magicnote.MagicNote;
import com.rentanix.adlib.AdlibConfig;
import com.rentanix.adlib.AdlibManager;
import com.rentanix.adlib.LocalServer;
import com.rentanix.adlib.exad.AdRequestManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAdsTest {
  LocalServer server;
  MagicNote game;
  AdlibManager manager = new AdlibManager("k");

  @Before
  public void start() throws Exception {
    PlatformManager.reset();
    // reset sets this flag to true, so it is cleared here; otherwise the released assertion in
    // resetReleasesAll would pass without reset doing anything.
    AdlibConfig.getInstance().released = false;
    server = LocalServer.forConfig();
    game = Robolectric.buildActivity(MagicNote.class).setup().get();
    // Runs the work that activity setup posted to the main looper, so each test starts with
    // nothing queued.
    shadowOf(getMainLooper()).idle();
  }

  @After
  public void stop() {
    server.close();
  }

  @Test
  public void startInterstitialResetsAndShowsAdmob() {
    PlatformManager platform = PlatformManager.getInstance();
    new StartInterstitialRunnable(platform, game, manager).run();
    assertNotSame(platform, PlatformManager.getInstance());
    // The interstitial's load and show are posted to the main looper, so the dialog only exists
    // after idling.
    shadowOf(getMainLooper()).idle();
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    // The first child of the dialog's content root is the TextView that carries the network's
    // name.
    assertEquals("AdMob", ((TextView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getText());
  }

  @Test
  public void startDialogOnMessage10Only() {
    StartDialogHandler h = new StartDialogHandler(PlatformManager.getInstance(), manager, game);
    // Any message other than 10, such as 11, must leave no alert dialog behind.
    h.sendEmptyMessage(11);
    shadowOf(getMainLooper()).idle();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    h.sendEmptyMessage(10);
    shadowOf(getMainLooper()).idle();
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(d.isShowing());
    assertEquals("@start", shadowOf(d).getMessage().toString());
  }

  @Test
  public void resetReleasesAll() {
    PlatformManager platform = PlatformManager.getInstance();
    AdRequestManager requests = AdRequestManager.getInstance();
    // The dialog is held by DialogManager, so reset has to dismiss it through that manager.
    manager.showDialog(game, "@start");
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    PlatformManager.reset();
    assertTrue(AdlibConfig.getInstance().released);
    assertFalse(d.isShowing());
    assertNotSame(requests, AdRequestManager.getInstance());
    assertNotSame(platform, PlatformManager.getInstance());
  }
}
