/*
 * Drives the MagicNote activity under Robolectric, starting each test against a fresh local ad
 * config: tests touch the board, click buttons or set fields, then check game fields, the sounds
 * the shadow SoundPool recorded and what the board draws. Time only moves through step(), so timed
 * playback is checked by advancing the main looper.
 */
package aboard.and.magicnote;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import com.rentanix.adlib.LocalServer;
import com.rentanix.adlib.platform.*;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MagicNoteTest {
  LocalServer server;
  ActivityController<MagicNote> run;
  MagicNote g;

  @Before
  public void start() throws Exception {
    // Clears the ad library's static state so one test's config cannot leak into the next.
    PlatformManager.reset();
    server = LocalServer.forConfig();
    run = Robolectric.buildActivity(MagicNote.class).setup();
    g = run.get();
  }

  @After
  public void stop() {
    server.close();
  }

  void step(int ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  ShadowSoundPool pool() {
    return shadowOf(g.soundPool);
  }

  /**
   * For each expected note, forgets earlier sounds, advances 500 ms and checks that note sounded,
   * so a tune must play one note per 500 ms in order; note n maps to R.raw.n01_c6 + n.
   */
  void plays(int... notes) {
    for (int n : notes) {
      pool().clearPlayed();
      step(500);
      assertTrue("note " + n, pool().wasResourcePlayed(R.raw.n01_c6 + n));
    }
  }

  /**
   * Only an ACTION_DOWN is sent; the tests rely on it alone to place a note.
   */
  void touch(int x, int y) {
    g.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
  }

  void click(int id) {
    g.findViewById(id).performClick();
  }

  /**
   * Joins every drawn text and appends the oval count, so five C3 labels and 10 ovals give
   * C3C3C3C3C310.
   */
  String drawn() {
    Canvas c = new Canvas();
    g.boardView.draw(c);
    ShadowCanvas s = shadowOf(c);
    String t = "";
    for (int i = 0; i < s.getTextHistoryCount(); i++) t += s.getDrawnTextEvent(i).text;
    return t + s.getOvalPaintHistoryCount();
  }

  @Test
  public void newPlaysFiveFreshTargetsThenIdles() {
    click(R.id.New);
    step(750);
    int[] old = g.targetNotes.clone();
    touch(70, 30);
    click(R.id.New);
    assertFalse(java.util.Arrays.equals(old, g.targetNotes));
    for (int i = 0; i < 5; i++) {
      assertTrue(g.targetNotes[i] >= 0 && g.targetNotes[i] < 35);
      // User notes restart at 21, drawn as C3.
      assertEquals(21, g.userNotes[i]);
    }
    assertEquals(-1, g.currentIndex);
    plays(g.targetNotes);
    assertEquals(1, g.playState);
    step(500);
    assertEquals(0, g.playState);
  }

  @Test
  public void touchPlacesNotesAndAWinReplaysThenNextOrIdle() {
    g.targetNotes = new int[] {2, 21, 21, 21, 30};
    // With 59-pixel columns x=10 is column 0; y=17 picks note 2, sounded as n03_a5.
    touch(10, 17);
    assertEquals(0, g.currentIndex);
    assertEquals(2, g.userNotes[0]);
    assertTrue(pool().wasResourcePlayed(R.raw.n03_a5));
    assertFalse(pool().wasResourcePlayed(R.raw.s_win));
    // Column 4 at y=211 places note 30 and completes the target: the win sound plays at once and
    // 15 ovals are drawn instead of 10.
    touch(250, 211);
    assertTrue(pool().wasResourcePlayed(R.raw.s_win));
    assertEquals("A5C3C3C3A115", drawn());
    // A second later the target tune replays, then the notes reset to 21 and the current targets
    // play before the game idles.
    step(1000);
    plays(2, 21, 21, 21, 30);
    step(500);
    assertArrayEquals(new int[] {21, 21, 21, 21, 21}, g.userNotes);
    assertEquals(-1, g.currentIndex);
    step(500);
    plays(g.targetNotes);
    step(500);
    assertEquals(0, g.playState);

    // With the next box toggled, a win stops after the replay and the placed notes stay.
    g.nextCheckBox.performClick();
    g.targetNotes = new int[] {21, 21, 21, 21, 0};
    touch(250, 3);
    step(1000);
    plays(g.targetNotes);
    step(500);
    assertEquals(0, g.playState);
    assertArrayEquals(new int[] {21, 21, 21, 21, 0}, g.userNotes);
  }

  @Test
  public void listenPlaysUserNotesOnlyWhenIdle() {
    touch(70, 7);
    click(R.id.Listen);
    plays(21, 1, 21, 21, 21);
    step(500);
    assertEquals(0, g.playState);

    g.targetNotes = new int[] {0, 0, 0, 0, 0};
    // Listen pressed during Repeat is ignored: note 1, only among the user notes, never sounds.
    click(R.id.Repeat);
    click(R.id.Listen);
    pool().clearPlayed();
    step(3000);
    assertFalse(pool().wasResourcePlayed(R.raw.n02_b5));

    g.targetNotes = new int[] {21, 1, 21, 21, 0};
    click(R.id.Listen);
    step(750);
    // A winning touch during Listen playback still brings the target replay.
    touch(250, 3);
    step(1000);
    plays(g.targetNotes);
  }

  @Test
  public void repeatPlaysTargetsWithHintSigns() {
    g.targetNotes = new int[] {21, 30, 10, 21, 21};
    click(R.id.Repeat);
    // Repeat draws hints, not labels: 30 lies below 21 so '-', 10 above so '+'.
    assertEquals("=-+==10", drawn());
    plays(g.targetNotes);
    step(500);
    assertEquals(0, g.playState);
    assertEquals("C3C3C3C3C310", drawn());
  }

  @Test
  public void answerShowsAndPlaysTargets() {
    click(R.id.Answer);
    assertTrue(drawn().endsWith("15"));
    plays(g.targetNotes);
    step(500);
    assertEquals(0, g.playState);
  }

  @Test
  public void instrumentWritesAndLoadsMidiFiles() throws Exception {
    click(R.id.Instrument);
    AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(128, shadowOf(picker).getItems().length);
    shadowOf(picker).clickOnItem(40);
    Dialog progress = ShadowDialog.getLatestDialog();
    assertTrue(progress instanceof ProgressDialog && progress.isShowing());
    LocalServer.until(() -> !progress.isShowing());
    File dir = g.getDir("", 0);
    // 011.mid is the first of 36 files; 123.mid is the 36th, so its note byte holds 48 + 35 = 83.
    assertEquals(36, dir.list().length);
    byte[] low = Files.readAllBytes(new File(dir, "011.mid").toPath());
    assertEquals(40, low[89]);
    assertEquals(48, low[100]);
    assertEquals(83, Files.readAllBytes(new File(dir, "123.mid").toPath())[104]);
    // After the switch index 21 reads C5, and touching note 0 plays 123.mid.
    assertEquals("C5C5C5C5C510", drawn());
    g.targetNotes = new int[] {0, 21, 21, 21, 21};
    touch(10, 0);
    assertTrue(pool().wasPathPlayed(dir.getAbsolutePath() + "/123.mid"));
    assertTrue(pool().wasResourcePlayed(R.raw.s_win));
  }

  @Test
  public void volumeShowsMusicPanelKeepingLevel() {
    int[] flags = {0};
    // Records the flags passed; the click must show the volume panel while the music level stays
    // at 5.
    g.audioManager = new AudioManager(g) {
      @Override
      public void adjustStreamVolume(int s, int d, int f) {
        flags[0] = f;
        super.adjustStreamVolume(s, d, f);
      }
    };
    g.audioManager.setStreamVolume(STREAM_MUSIC, 5, 0);
    click(R.id.volume);
    assertEquals(AudioManager.FLAG_SHOW_UI, flags[0]);
    assertEquals(5, g.audioManager.getStreamVolume(STREAM_MUSIC));
  }

  @Test
  public void backAsksThenOkFinishesAndCancelKeeps() {
    int[] targets = g.targetNotes.clone();
    g.onBackPressed();
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Exit?", shadowOf(d).getMessage());
    d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    step(0);
    assertFalse(d.isShowing() || g.isFinishing());
    assertArrayEquals(targets, g.targetNotes);
    g.onBackPressed();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    step(0);
    assertTrue(g.isFinishing());
    run.pause().stop().destroy();
    assertNull(g.soundIds);
  }

  @Test
  public void dimWakeLockHeldOnlyInFront() {
    PowerManager.WakeLock w = ShadowPowerManager.getLatestWakeLock();
    assertTrue(w.isHeld());
    // WakeLock exposes no flags, so mFlags is read to confirm a dim lock.
    assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, (int) ReflectionHelpers.getField(w, "mFlags"));
    run.pause();
    assertFalse(w.isHeld());
    run.resume();
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
  }

  @Test
  public void checkAnswerNeedsAllFive() {
    g.targetNotes = g.userNotes.clone();
    assertEquals(1, g.checkAnswer());
    // User notes start at 21, so any single target set to 3 breaks the match.
    for (int i = 0; i < 5; i++) {
      g.targetNotes = g.userNotes.clone();
      g.targetNotes[i] = 3;
      assertEquals(0, g.checkAnswer());
    }
  }

  @Test
  public void hintSignAllowsFourSteps() {
    g.targetNotes = new int[] {26, 16, 17, 25, 21};
    g.playState = 3;
    // 26 and 16 are 5 from 21 and get '-' and '+'; 17 and 25, 4 away, still show '='.
    assertEquals("-+===10", drawn());
  }

  @Test
  public void touchClampsColumnAndNote() {
    // x=299 clamps to column 4 and y=265 to the last note 35.
    touch(299, 265);
    assertEquals(4, g.currentIndex);
    assertEquals(35, g.userNotes[4]);
    // y=266 is off the board, so the touch changes neither the column nor column 0's note.
    touch(10, 266);
    assertEquals(4, g.currentIndex);
    assertEquals(21, g.userNotes[0]);
    touch(10, 252);
    assertEquals(35, g.userNotes[0]);
  }

  @Test
  public void layoutSizeClasses() {
    assertEquals(0, g.sizeClass);
    assertEquals(59, g.cellWidth);
    assertEquals(14, g.cellHeight);
    // Rows are width dp, height dp, size class, board width and height; 1200x1920 gets 1160x1600
    // but 1160x1920 only 700x800.
    int[][] cases = {
      {480, 800, 1, 460, 520}, {700, 1000, 1, 580, 600}, {720, 1280, 2, 700, 800},
      {1200, 1920, 2, 1160, 1600}, {1160, 1920, 2, 700, 800}, {640, 360, 0, 300, 280},
      {800, 480, 1, 460, 520}, {1024, 600, 1, 580, 600}, {1280, 720, 2, 700, 800}
    };
    for (int[] c : cases) {
      RuntimeEnvironment.setQualifiers("w" + c[0] + "dp-h" + c[1] + "dp");
      assertEquals(c[2], g.configureLayoutSize());
      assertEquals(c[3], g.boardWidth);
      assertEquals(c[4], g.boardHeight);
    }
  }

  @Test
  public void randomBelowStaysUnderItsBound() {
    g.random = new Random() {
      @Override
      public int nextInt(int n) {
        return n - 1;
      }
    };
    // The stub returns the bound minus one; bounds 0 and -2 give 0 rather than -1 or -3.
    assertEquals(34, g.randomBelow(35));
    assertEquals(0, g.randomBelow(0));
    assertEquals(0, g.randomBelow(-2));
  }

  @Test
  public void midiWriterPatchesProgramAndNotes() throws Exception {
    new MidiWriter(g).writeMidiFiles(127, 3);
    byte[] first = null;
    // File k is named k % 12 + 1 in two digits then k / 12 + 1, so k = 13 is 022.mid; byte 75
    // counts the bytes after it.
    for (int k = 0; k < 36; k++) {
      byte[] b = Files.readAllBytes(new File(g.getDir("", 0), String.format("%02d%d.mid", k % 12 + 1, k / 12 + 1)).toPath());
      assertEquals(127, b[89]);
      assertEquals(60 + k, b[100]);
      assertEquals(60 + k, b[104]);
      assertEquals(b.length - 76, b[75]);
      if (first == null) first = b;
      // Apart from the two note bytes every file matches the first.
      b[100] = b[104] = first[100];
      assertArrayEquals(first, b);
    }
  }
}
