/*
 * Runs the app's launch path once under Robolectric on a fixed 360 by 640 dp extra-high-density
 * screen. LauncherActivity is built, the activity it started is loaded from the intent's class
 * name and built with that intent, then its visible texts are printed and its window is drawn into
 * a PNG. Native graphics mode makes drawing onto the Canvas produce real pixels.
 */
package org.dalrera.writingtask1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way its host would: `mvn -q test -Dtest=Start`. Builds LauncherActivity, then
 * the activity it started, prints the texts on screen and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The next activity is taken from what LauncherActivity actually started, so the chosen
        // activity is not fixed here.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // Loads the class named in the started intent and checks that it is an Activity subclass
        // before building it.
        Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the started intent, so its extras reach the activity.
        Activity activity = Robolectric.buildActivity(next, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + next.getSimpleName() + ":");
        printTexts(screen);
        // The bitmap matches the decor view's size as laid out under the configured qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, where a target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view) {
        // isShown() is false when any ancestor is hidden, so hidden subtrees are skipped and only
        // what a user sees is printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; buttons print too, since they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Recurses depth-first through the children in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
