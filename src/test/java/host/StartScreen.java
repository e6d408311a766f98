/*
 * Builds the named activity through its full start with a launcher intent and lets both posted and
 * background work run. It then draws the decor view into a bitmap, writes it as PNG and walks the
 * view tree, printing what each visible view shows. Last, it reports the latest toast and any
 * activity the screen started.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's start runner (not a test: the test command leaves it out). It starts a screen of the
 * app by name the way the app starts it, lets its start run for a few seconds, saves a PNG of its
 * window in target/screen.png and prints what the window shows.
 * mvn -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false -Dscreen=BassSoloHDActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartScreen {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("screen", "BassSoloHDActivity");
        // A bare class name gets the app package, so BassSoloHDActivity becomes
        // brirora.guitarsolohd.BassSoloHDActivity; a class that is not an Activity fails in
        // asSubclass with ClassCastException.
        Class<? extends Activity> screen = Class.forName(name.contains(".") ? name : "brirora.guitarsolohd." + name)
                .asSubclass(Activity.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // 50 rounds of 100 ms looper time run 5 s of posted and delayed main-thread work, and the
        // 70 ms sleeps give other threads about 3.5 s of real time to post their results.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(70);
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, which a window that was never laid out
        // would give; the minimum of 1 keeps the capture going.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist there, or
        // FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen.getName() + " " + root.getWidth() + "x" + root.getHeight() + " saved in " + png);
        print(root, "");
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("Started: " + next.getComponent());
    }

    /**
     * An invisible or gone view is skipped with its whole subtree; other views are always
     * descended into, but printed only when they have an id name or text, with one more space of
     * indent per level.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // NO_ID is -1, so views without an id are never looked up.
        String id = v.getId() > 0 ? idName(v) : "";
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty())
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + text + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    private static String idName(View v) {
        try {
            // Ids that are not in the resources, such as generated ones, make getResourceEntryName
            // throw Resources.NotFoundException; the empty name then leaves the view to be printed
            // only for its text.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
