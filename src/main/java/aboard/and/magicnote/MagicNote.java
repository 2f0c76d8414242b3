/*
 * Runs a musical memory game: five random target notes are drawn, played back on demand, and
 * compared with the five notes the player sets on the board. onCreate builds the layout, sizes the
 * board from the screen, registers 37 bundled sounds, and wires six buttons to listener objects
 * that read and write this activity's fields directly. Playback for New, Listen, Repeat and Answer
 * shares one Handler, one runnable slot, a position counter and playState, where 0 means idle;
 * every start except New requires idle. Choosing an instrument regenerates the note sounds on a
 * background thread.
 */
package aboard.and.magicnote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentanix.adlib.AdlibActivity;
import com.rentanix.adlib.AdlibConfig;

import java.util.HashMap;
import java.util.Random;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//// Musical Memory Game
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class MagicNote extends AdlibActivity {

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // note and instrument lists
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  String[] noteNames = new String[] { "C6",  "B5",  "A5",  "G5", "F5",  "E5", "D5", "C5", "B4", "A4", "G4", "F4", "E4", "D4", "C4",  "B3", "A3",
      "G3", "F3",  "E3", "D3",  "C3", "B2", "A2", "G2", "F2", "E2", "D2", "C2", "B1", "A1", "G1", "F1",  "E1", "D1", "C1" };
  String[] fullNoteNames = new String[] { "C8",  "B7",  "A7",  "G7", "F7",  "E7", "D7", "C7", "B6", "A6", "G6", "F6", "E6", "D6", "C6",  "B5",
      "A5", "G5", "F5",  "E5", "D5",  "C5", "B4", "A4", "G4", "F4", "E4", "D4", "C4", "B3", "A3", "G3", "F3",  "E3", "D3", "C3" };

  /**
   * Order matters: the chooser passes the tapped index, not the text, as selectedInstrument, so
   * entry n must stay at position n.
   */
  public static final String[] instrumentNames = { "0=Acoustic Grand Piano", "1=Bright Acoustic Piano", "2=Electric Grand Piano",
      "3=Honky-tonk Piano", "4=Rhodes Piano", "5=Chorused Piano", "6=Harpsichord", "7=Clavinet", "8=Celesta", "9=Glockenspiel", "10=Music Box",
      "11=Vibraphone", "12=Marimba", "13=Xylophone", "14=Tubular Bells", "15=Dulcimer", "16=Hammond Organ", "17=Percussive Organ", "18=Rock Organ",
      "19=Church Organ", "20=Reed Organ", "21=Accordion", "22=Harmonica", "23=Tango Accordion", "24=Acoustic Guitar (nylon)", "25=Acoustic Guitar (steel)",
      "26=Electric Guitar (jazz)", "27=Electric Guitar (clean)", "28=Electric Guitar (muted)", "29=Overdriven Guitar", "30=Distortion Guitar",
      "31=Guitar Harmonics", "32=Acoustic Bass", "33=Electric Bass (finger)", "34=Electric Bass (pick)", "35=Fretless Bass", "36=Slap Bass 1",
      "37=Slap Bass 2", "38=Synth Bass 1", "39=Synth Bass 2", "40=Violin", "41=Viola", "42=Cello", "43=Contrabass", "44=Tremelo Strings",
      "45=Pizzicato Strings", "46=Orchestral Harp", "47=Timpani", "48=String Ensemble 1", "49=String Ensemble 2", "50=SynthStrings 1",
      "51=SynthStrings 2", "52=Choir Aahs", "53=Voice Oohs", "54=Synth Voice", "55=Orchestra Hit", "56=Trumpet", "57=Trombone", "58=Tuba",
      "59=Muted Trumpet", "60=French Horn", "61=Brass Section", "62=Synth Brass 1", "63=Synth Brass 2", "64=Soprano Sax", "65=Alto Sax",
      "66=Tenor Sax", "67=Baritone Sax", "68=Oboe", "69=English Horn", "70=Bassoon", "71=Clarinet", "72=Piccolo", "73=Flute", "74=Recorder",
      "75=Pan Flute", "76=Bottle Blow", "77=Shakuhachi", "78=Whistle", "79=Ocarina", "80=Lead 1 (square)", "81=Lead 2 (sawtooth)",
      "82=Lead 3 (calliope lead)", "83=Lead 4 (chiff lead)", "84=Lead 5 (charang)", "85=Lead 6 (voice)", "86=Lead 7 (fifths)",
      "87=Lead 8 (bass + lead)", "88=Pad 1 (new age)", "89=Pad 2 (warm)", "90=Pad 3 (polysynth)", "91=Pad 4 (choir)", "92=Pad 5 (bowed)",
      "93=Pad 6 (metallic)", "94=Pad 7 (halo)", "95=Pad 8 (sweep)", "96=FX 1 (rain)", "97=FX 2 (soundtrack)", "98=FX 3 (crystal)",
      "99=FX 4 (atmosphere)", "100=FX 5 (brightness)", "101=FX 6 (goblins)", "102=FX 7 (echoes)", "103=FX 8 (sci-fi)", "104=Sitar", "105=Banjo",
      "106=Shamisen", "107=Koto", "108=Kalimba", "109=Bagpipe", "110=Fiddle", "111=Shanai", "112=Tinkle Bell", "113=Agogo", "114=Steel Drums",
      "115=Woodblock", "116=Taiko Drum", "117=Melodic Tom", "118=Synth Drum", "119=Reverse Cymbal", "120=Guitar Fret Noise", "121=Breath Noise",
      "122=Seashore", "123=Bird Tweet", "124=Telephone Ring", "125=Helicopter", "126=Applause", "127=Gunshot" };

  /**
   * Twelve file-name suffixes per set; SoundLoadTask appends the set number, giving names from
   * "011.mid" through "123.mid".
   */
  public static final String[] noteSuffixes = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // constants===============================================================================
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  final int firstMode = 1;
  final int secondMode = 2;

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // member variables===============================================================================
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  PowerManager.WakeLock wakeLock;

  /**
   * Board size in pixels, chosen by configureLayoutSize and applied to the GraphBoard frame in
   * onCreate.
   */
  int boardWidth;
  int boardHeight;
  /**
   * Derived in configureLayoutSize: the width is split into five columns minus one pixel, and the
   * height into twenty rows.
   */
  int cellWidth;
  int cellHeight;
  /**
   * Number of twelve-file sets SoundLoadTask loads; 3 sets give the 36 notes.
   */
  int fileSets = 3;
  /**
   * Set to 2 by SoundLoadTask before it is passed to the MIDI writer.
   */
  int soundBank = 0;
  /**
   * Stays at -1 until an instrument is picked from the chooser, and then holds the list index.
   */
  int selectedInstrument = -1;
  /**
   * Reset to -1 whenever New starts a round.
   */
  int currentIndex = -1;
  /**
   * Next id for addSound in onCreate; it ends at 37, after the win sound and 36 notes.
   */
  int soundIdCounter = 0;
  /**
   * Index of the next note to play, from 0 to 5, shared by all the playback runnables.
   */
  int playbackPosition = 0;
  /**
   * Playback state: 0 idle, 1 New sequence, 2 Listen, 3 Repeat, 5 Answer pending, 4 Answer
   * playing.
   */
  int playState = 0;
  /**
   * Layout class 0, 1 or 2, as returned by configureLayoutSize.
   */
  int sizeClass = 0;
  private int difficulty = 1;

  BoardView boardView;

  AudioManager audioManager;

  public CheckBox hintCheckBox;
  public CheckBox nextCheckBox;

  SoundPool soundPool;

  Button newButton;
  Button listenButton;
  Button repeatButton;
  Button answerButton;
  Button instrumentButton;
  Button volumeButton;

  SoundPlayer soundPlayer;

  /**
   * Maps note numbers 1 to 36 to SoundPool ids; SoundLoadTask fills it after the pool is rebuilt.
   */
  HashMap<Integer, Integer> soundIds;

  Random random = new Random();
  /**
   * Created with the activity, so posted playback steps run on the main thread, where the views
   * can be touched.
   */
  Handler handler = new Handler();
  /**
   * The single pending playback step. Each runnable reposts this field, not itself, so replacing
   * the field changes which sequence continues.
   */
  Runnable playbackRunnable;

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // note sequences===============================================================================
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  int[] userNotes = new int[5];
  /**
   * Together with userNotes, holds indices into noteNames; index i plays as sound id i+1.
   */
  int[] targetNotes = new int[5];

  /**
   * Lists all 128 instrument names; InstrumentSelectListener handles the choice and starts the
   * sound reload.
   */
  final void showInstrumentDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Instrument Seletor");
    builder.setItems(instrumentNames, new InstrumentSelectListener(this));
    builder.show();
  }

  /**
   * The dialog is shown before the loader thread starts, so it is visible while loading runs; the
   * task dismisses it when done.
   */
  final void loadSoundsWithProgress() {
    final ProgressDialog progress = new ProgressDialog(this);
    progress.setMessage("Waiting");
    Thread loadThread = new Thread(new SoundLoadTask(this, progress));
    progress.show();
    loadThread.start();
  }

  /**
   * Picks a board size from the display: portrait branches on width, landscape on height. For
   * example, a 540x960 portrait screen is under 600 wide, so it gets class 1, a 460x520 board and
   * 91x26 cells; 720x1280 portrait reaches the final branch, with class 2 and a 700x800 board.
   */
  public int configureLayoutSize() {
    int activityHeight, activityWidth, layoutClass;

    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    activityWidth = display.getWidth();
    activityHeight = display.getHeight();

    if (activityWidth < activityHeight) {
      if (activityWidth < 480) {
        layoutClass = 0;
        boardWidth = 300;
        boardHeight = 280;
      } else if (activityWidth < 600) {
        layoutClass = 1;
        boardWidth = 460;
        boardHeight = 520;
      } else if (activityWidth <= 700) {
        layoutClass = 1;
        boardWidth = 580;
        boardHeight = 600;
      } else if (activityWidth > 1160 && activityHeight >= 1600) {
        layoutClass = 2;
        boardWidth = 1160;
        boardHeight = 1600;
      } else {
        layoutClass = 2;
        boardWidth = 700;
        boardHeight = 800;
      }
    } else {
      if (activityHeight < 480) {
        layoutClass = 0;
        boardWidth = 300;
        boardHeight = 280;
      } else if (activityHeight == 480) {
        layoutClass = 1;
        boardWidth = 460;
        boardHeight = 520;
      } else if (activityHeight <= 700) {
        layoutClass = 1;
        boardWidth = 580;
        boardHeight = 600;
      } else {
        layoutClass = 2;
        boardWidth = 700;
        boardHeight = 800;
      }
    }
    // Integer division truncates; for example, a 300-wide board gives 59-pixel columns, and 280/20
    // gives 14-pixel rows.
    cellWidth = (boardWidth / 5) - 1;
    cellHeight = boardHeight / 20;
    return layoutClass;
  }

  /**
   * Scales by densityDpi/160 and truncates; at 240 dpi, 50 dp becomes 75 px.
   */
  public int dpToPx(int dp) {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    return (int) (dp * (displayMetrics.densityDpi / 160f));
  }

  public int randomBelow(int num) {
    // Random.nextInt rejects bounds below 1, so zero or negative input returns 0 instead.
    if (num < 1) return 0;
    return random.nextInt(num);
  }

  /**
   * Registers two ad view classes by platform name and picks the ad key by locale: Korean uses one
   * key, and any other language uses the other.
   */
  protected void configureAdlib() {
    AdlibConfig.getInstance().bindPlatform("ADMOB", "aboard.and.magicnote.ads.SubAdlibAdViewAdmob");
    AdlibConfig.getInstance().bindPlatform("CAULY", "aboard.and.magicnote.ads.SubAdlibAdViewCauly");
    if (getResources().getConfiguration().locale.getLanguage().equals("ko")) {
      setAdlibKey("YOUR_ADLIB_KEY_KO");
      Log.i("Locale", "ko");
    } else {
      setAdlibKey("YOUR_ADLIB_KEY");
      Log.i("Locale", "ex");
    }
  }

  /**
   * Returns 1 only when all five entered notes equal the target in order, and 0 otherwise; every
   * position is checked, with no early exit.
   */
  int checkAnswer() {
    int i = 1;
    for (int x = 0; x < 5; x++) {
      if (targetNotes[x] != userNotes[x]) {
        i = 0;
      }
    }
    return i;
  }

  /**
   * Replaces the default back action with a confirm dialog; only Ok finishes the activity.
   */
  @Override
  public void onBackPressed() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Program Alert");
    builder.setMessage("Exit?");
    builder.setPositiveButton("Ok", new ExitConfirmListener(this));
    builder.setNegativeButton("Cancel", new CancelListener(this));
    builder.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.main);

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============Admob===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    LinearLayout adlibLayout = (LinearLayout) findViewById(R.id.adlib);
    LayoutParams layoutParams = adlibLayout.getLayoutParams();

    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    int activityWidth = display.getWidth();
    // Displays under 800 pixels wide get a 50 dp ad strip, and wider ones get 100 dp.
    if( activityWidth < 800 )
    {
      layoutParams.height = dpToPx(50);
    }
    else 
    {
      layoutParams.height = dpToPx(100);
    }
    adlibLayout.setLayoutParams(layoutParams);

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============Dynamic Size===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    sizeClass = configureLayoutSize();
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============Soundpool===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
    soundIds = new HashMap();
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============Admob===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    configureAdlib();
    setAdsContainer(R.id.ads);

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============CheckBox===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    hintCheckBox = (CheckBox) findViewById(R.id.Hint);
    nextCheckBox = (CheckBox) findViewById(R.id.Next);
    hintCheckBox.setChecked(true);
    nextCheckBox.setChecked(true);
    difficulty = 1;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============Initialize Sound Files===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    soundIdCounter = 0;
    // Sound ids follow the order below: 0 is the win sound and ids 1 to 36 are the notes from C6
    // down to C1, matching noteNames, so note index i plays as id i+1.
    soundPlayer = new SoundPlayer(this, getApplicationContext());
    soundPlayer.clear();

    soundPlayer.addSound(soundIdCounter++, R.raw.s_win);
    soundPlayer.addSound(soundIdCounter++, R.raw.n01_c6);
    soundPlayer.addSound(soundIdCounter++, R.raw.n02_b5);
    soundPlayer.addSound(soundIdCounter++, R.raw.n03_a5);
    soundPlayer.addSound(soundIdCounter++, R.raw.n04_g5);
    soundPlayer.addSound(soundIdCounter++, R.raw.n05_f5);
    soundPlayer.addSound(soundIdCounter++, R.raw.n06_e5);
    soundPlayer.addSound(soundIdCounter++, R.raw.n07_d5);
    soundPlayer.addSound(soundIdCounter++, R.raw.n08_c5);
    soundPlayer.addSound(soundIdCounter++, R.raw.n09_b4);
    soundPlayer.addSound(soundIdCounter++, R.raw.n10_a4);
    soundPlayer.addSound(soundIdCounter++, R.raw.n11_g4);
    soundPlayer.addSound(soundIdCounter++, R.raw.n12_f4);
    soundPlayer.addSound(soundIdCounter++, R.raw.n13_e4);
    soundPlayer.addSound(soundIdCounter++, R.raw.n14_d4);
    soundPlayer.addSound(soundIdCounter++, R.raw.n15_c4);
    soundPlayer.addSound(soundIdCounter++, R.raw.n16_b3);
    soundPlayer.addSound(soundIdCounter++, R.raw.n17_a3);
    soundPlayer.addSound(soundIdCounter++, R.raw.n18_g3);
    soundPlayer.addSound(soundIdCounter++, R.raw.n19_f3);
    soundPlayer.addSound(soundIdCounter++, R.raw.n20_e3);
    soundPlayer.addSound(soundIdCounter++, R.raw.n21_d3);
    soundPlayer.addSound(soundIdCounter++, R.raw.n22_c3);
    soundPlayer.addSound(soundIdCounter++, R.raw.n23_b2);
    soundPlayer.addSound(soundIdCounter++, R.raw.n24_a2);
    soundPlayer.addSound(soundIdCounter++, R.raw.n25_g2);
    soundPlayer.addSound(soundIdCounter++, R.raw.n26_f2);
    soundPlayer.addSound(soundIdCounter++, R.raw.n27_e2);
    soundPlayer.addSound(soundIdCounter++, R.raw.n28_d2);
    soundPlayer.addSound(soundIdCounter++, R.raw.n29_c2);
    soundPlayer.addSound(soundIdCounter++, R.raw.n30_b1);
    soundPlayer.addSound(soundIdCounter++, R.raw.n31_a1);
    soundPlayer.addSound(soundIdCounter++, R.raw.n32_g1);
    soundPlayer.addSound(soundIdCounter++, R.raw.n33_f1);
    soundPlayer.addSound(soundIdCounter++, R.raw.n34_e1);
    soundPlayer.addSound(soundIdCounter++, R.raw.n35_d1);
    soundPlayer.addSound(soundIdCounter++, R.raw.n36_c1);

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============Graph Board===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    boardView = new BoardView(this, this);
    FrameLayout graphBoardFrame = (FrameLayout) findViewById(R.id.GraphBoard);
    LayoutParams layout = graphBoardFrame.getLayoutParams();
    layout.width = boardWidth;
    layout.height = boardHeight;
    graphBoardFrame.setLayoutParams(layout);
    graphBoardFrame.addView(boardView);

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============new random notestring===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    for (int i = 0; i < 5; i++) {
      // randomBelow(35) yields 0 to 34, so targets range from C6 down to D1.
      targetNotes[i] = randomBelow(35);
    }
    for (int i = 0; i < 5; i++) {
      // Player notes start at index 21, which is C3 in noteNames, before any input.
      userNotes[i] = 21;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ===============Button environment===============
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    volumeButton = (Button) findViewById(R.id.volume);
    volumeButton.setOnClickListener(new VolumeListener(this));

    instrumentButton = (Button) findViewById(R.id.Instrument);
    instrumentButton.setOnClickListener(new InstrumentListener(this));

    newButton = (Button) findViewById(R.id.New);
    newButton.setOnClickListener(new NewButtonListener(this));

    listenButton = (Button) findViewById(R.id.Listen);
    listenButton.setOnClickListener(new ListenListener(this));

    repeatButton = (Button) findViewById(R.id.Repeat);
    repeatButton.setOnClickListener(new RepeatListener(this));

    answerButton = (Button) findViewById(R.id.Answer);
    answerButton.setOnClickListener(new AnswerListener(this));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Sounds are released first, because nothing runs after killProcess.
    soundPlayer.releaseAll();

    // Ends the whole process, not just this activity.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Releases the lock taken in onResume; each resume creates and acquires a fresh one, so
    // acquire and release pair up.
    wakeLock.release();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // keep the screen on (dimmed) while the game is in the foreground
    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    // A new lock is made on every resume and acquired without a timeout, so it is held until
    // onPause releases it.
    wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
    wakeLock.acquire();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
