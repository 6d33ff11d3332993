/*
 * Base for the Robolectric tests: starts a StubWebService before each test and stops it after, and
 * offers helpers to start activities, type, click, pick dialog items, and read toasts and started
 * intents. The main looper only runs when idle is called, so every helper that can post work
 * (start, click, pick, clickRow) idles before returning, which lets inline requests deliver their
 * results. api and loginAs reach the server directly, for setup and read-back.
 */
package com.lanrelia.cmd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelia.cmd.sharedpreference.AppSharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import websvc.StubWebService;

/**
 * Each test gets a fresh stand-in server on loopback, the app pointed at it through cmd.server,
 * and requests that run inline so that idling the main looper delivers their answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubWebService server;
    protected Context context;

    @Before
    public void startServer() {
        // Port 0 takes any free port, so each test gets its own server; origin() gives the base
        // URL used below.
        server = StubWebService.start(0);
        System.setProperty("cmd.server", server.origin());
        // Background work of AsyncTasks runs on the calling thread; the results are still posted
        // to the main looper and arrive when idle runs.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Clearing the property also undoes any value a test set itself, as RulesTest does.
        System.clearProperty("cmd.server");
        server.stop();
    }

    protected static void idle() {
        // Runs every task queued on the paused main looper, including posted request results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the lifecycle through resume; the idle after it delivers any request the
        // screen started while being created.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Posts straight to the stand-in server, for a test's own setup and read-back. */
    protected JSONObject api(String service, String... pairs) throws Exception {
        JSONObject body = new JSONObject();
        // pairs alternate key and value, and every value is sent as a JSON string.
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin()
                + "/websvc/index.php?service=" + service).openConnection();
        // Enabling output makes the connection send the JSON body as a POST.
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // The "\\A" delimiter reads the whole reply as one token, which is then parsed as JSON.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Registers a member and logs in as them, as the login screen stores it; returns the token. */
    protected String loginAs(String email, String type) throws Exception {
        api("createUser", "mem_email", email, "mem_password", "secret", "conf_password", "secret",
                "mem_name", email.substring(0, email.indexOf('@')), "mem_type", type);
        String token = api("loginUser", "mem_email", email, "mem_password", "secret")
                .getJSONObject("data").getString("mem_access_token");
        // Writes the same keys that Utils.getAccessToken and Utils.isVendor read, so screens
        // started afterwards see this member as logged in. A later call replaces an earlier
        // member.
        AppSharedPreference.putString("app_member_access_token", token, context);
        AppSharedPreference.putString("app_member_type", type, context);
        return token;
    }

    protected static String toast() {
        // Null when no toast has been shown in this test; BrowseJobsTest.dealDetail relies on
        // that.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call removes and returns the oldest started intent not yet read, or null when none
        // is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // The idle after the click lets any request it started finish before the test reads
        // results.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Binds a row showing a picture to the deal at position, which has none: true when the picture is gone. */
    protected static boolean rebindShowsPlaceholder(ListView list, int position) {
        // The first call builds a fresh row. A 2×2 bitmap is then set on it, and rebinding the
        // same row must swap it for the placeholder resource, so a recycled row cannot keep the
        // previous picture.
        View row = list.getAdapter().getView(position, null, list);
        ImageView image = row.findViewById(R.id.deal_img);
        image.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        list.getAdapter().getView(position, row, list);
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.placeholder;
    }

    /** Picks an item of the single-choice dialog that is showing. */
    protected static void pick(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Uses the child view at index, so the dialog's list must already be laid out.
        list.performItemClick(list.getChildAt(index), index, index);
        idle();
    }

    protected static void clickRow(ListView list, int position) {
        // Lays out the rows so that getChildAt finds a view at position.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }
}
