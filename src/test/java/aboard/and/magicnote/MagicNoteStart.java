/*
 * Opens the game under Robolectric as a manual check of its first screen: the activity runs
 * against a local ad config, the window's decor view is drawn into a bitmap and saved as a PNG,
 * and the view tree is then walked for labelled buttons.
 */
package aboard.and.magicnote;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rentanix.adlib.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the game as its host does, with the ad config served from this machine, writes
 * the screen to target/magicnote.png and prints the buttons and check boxes it shows.
 * Run with: mvn -q test -Dtest=MagicNoteStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MagicNoteStart {

  @Test
  public void start() throws Exception {
    try (LocalServer server = LocalServer.forConfig()) {
      MagicNote game = Robolectric.buildActivity(MagicNote.class).setup().get();
      // One second of main-looper time lets work posted during startup run before the screen is
      // drawn.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

      View screen = game.getWindow().getDecorView();
      // Sized to the laid-out decor view; the mdpi qualifier makes one dp one pixel.
      Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(bitmap));
      File png = new File("target/magicnote.png");
      try (OutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screen: " + png.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
      print(game, screen);
    }
  }

  /**
   * Depth-first walk; check boxes are Buttons too, only views with an id are named since
   * getResourceEntryName needs a real resource id, and isShown also requires every ancestor to be
   * visible.
   */
  private static void print(MagicNote game, View view) {
    if (view instanceof Button && view.getId() != View.NO_ID && view.isShown()) {
      System.out.println(game.getResources().getResourceEntryName(view.getId()) + ": " + ((Button) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(game, ((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
