/*
 * Picks the activity from system properties, folio first, then url, else the library, and passes
 * the matching extra. It advances the lifecycle by hand so that a launch which finishes early
 * stops after create. It then runs the main looper for roughly three seconds so posted work can
 * complete, before dumping the view tree and drawing the decor view into a bitmap.
 */
package com.obmelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.folioview.FolioActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its Robolectric host (README): not part of the test run. It launches the
 * library, or FolioActivity with -Dfolio=DIR, or InAppBrowserActivity with -Durl=URL, lets the work
 * settle, prints each visible view and writes a PNG of the window to -Dpng (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        final String folio = System.getProperty("folio");
        final String url = System.getProperty("url");
        final Class<? extends Activity> type =
            folio != null ? FolioActivity.class : url != null ? InAppBrowserActivity.class : LibraryActivity.class;
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (folio != null)
        {
            // A relative -Dfolio is resolved here against the test's current working directory.
            intent.putExtra("folio_dir", new File(folio).getAbsolutePath());
        }
        if (url != null)
        {
            intent.putExtra("url", url);
        }
        // As on a device, an activity that finishes in onCreate is not started or resumed.
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing())
        {
            controller.start().postCreate(null).resume().visible();
        }
        final Activity activity = controller.get();
        // Thirty rounds of idling the main looper, with a 100 ms sleep between them, take about
        // three seconds and give work on other threads time to post its results back.
        for (int i = 0; i < 30; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        final View root = activity.getWindow().getDecorView();
        System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(root, 0);
        // Bitmap.createBitmap rejects a zero width or height, which a view that was never laid out
        // reports, so both are raised to at least 1.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File png = new File(System.getProperty("png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png))
        {
            // PNG is lossless, so the quality value of 100 has no effect, but the argument is
            // required.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window image: " + png.getAbsolutePath());
    }

    private static void print(View view, int depth)
    {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        final String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Two spaces per level of depth show the nesting in the printed tree.
        System.out.println("  ".repeat(depth) + view.getClass().getName() + text);
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
