/*
 * Runs the app by hand under Robolectric and checks nothing. It starts StubWebService on a free
 * port and sets its origin as the cmd.server system property before the activity is built. It then
 * resolves the package's launch intent to an activity class, takes that activity through full
 * setup, drains the main looper and prints every visible non-empty text on the screen. The finally
 * block stops the server whether launch or printing fails.
 */
package com.lanrelia.cmd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import websvc.StubWebService;

/**
 * The start, not a test: `mvn -q test -Dtest=StartApp`. Starts the stand-in server, points the
 * app at it, launches the manifest's launcher activity as the system would and prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubWebService server = StubWebService.start(0);
        System.setProperty("cmd.server", server.origin());
        try {
            // getLaunchIntentForPackage gives null when the manifest declares no launcher
            // activity, and the next line would then fail.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Runs what the activity posted to the main looper during setup, so that work is done
            // before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + type.getSimpleName() + " (server " + server.origin() + ")");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Prunes hidden subtrees: a view that is not shown, or has no on-screen rectangle, is
        // skipped with all of its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
