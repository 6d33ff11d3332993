/*
 * Exercises the app's settings screen and background jobs against the server held by the base
 * class. It covers which settings rows each member type sees, storing a chosen radius, turning a
 * push into one grouped notification that opens its deals, and the daily alarm that records the
 * last known location. Each test logs in first, then checks both what the app stored in
 * AppSharedPreference and what reached the server. The static notification list of
 * GcmIntentService is reset before each test so pushes from earlier tests do not change the
 * counts.
 */
package com.lanrelia.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrelia.cmd.gcm.GcmIntentService;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.ui.CartActivity;
import com.lanrelia.cmd.ui.HomeScreenActivity;
import com.lanrelia.cmd.ui.MyDealsActivity;
import com.lanrelia.cmd.ui.NotificationActivity;
import com.lanrelia.cmd.ui.RadiusActivity;
import com.lanrelia.cmd.ui.SettingsActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import websvc.StubWebService;

public class SystemJobsTest extends AppTestBase {

    /**
     * A push payload of two deals, sent as the message extra by push(). Its titles A and B are
     * never asserted; the deal rows checked in the push test carry other titles.
     */
    private static final String MSG = "[{\"vd_id\":\"1\",\"vd_title\":\"A\"},{\"vd_id\":\"2\",\"vd_title\":\"B\"}]";

    @Before
    public void clearPushes() {
        // Replaced rather than left alone: the field is static, so its entries would otherwise
        // carry over from one test to the next.
        GcmIntentService.notifications = new ArrayList<>();
    }

    @Test
    public void settingsShowRoleOptionsAndSwitchSilencesPush() throws Exception {
        loginAs("sue@x.com", "user");
        SettingsActivity s = start(SettingsActivity.class);
        // A shopper (type user) sees the vendor and category filters. The vendor-only rows must be
        // GONE, since shown() compares against View.GONE and INVISIBLE would fail.
        shown(s, true, R.id.sett_filter_vendors, R.id.sett_filter_category);
        shown(s, false, R.id.sett_deal_request, R.id.sett_my_sensors, R.id.sett_my_address);
        click(s, R.id.sett_my_deal);
        // For a shopper, My deal leads to the cart; the same row leads a vendor to MyDealsActivity
        // below.
        assertEquals(CartActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        // After the shopper turns the switch, a push must post no notification at all.
        click(s, R.id.switch_btn);
        assertEquals(0, push().size());

        loginAs("val@x.com", "vendor");
        s = start(SettingsActivity.class);
        assertFalse(((Switch) s.findViewById(R.id.switch_btn)).isChecked());
        shown(s, true, R.id.sett_deal_request, R.id.sett_my_sensors, R.id.sett_my_address);
        shown(s, false, R.id.sett_filter_vendors, R.id.sett_filter_category);
        click(s, R.id.sett_my_deal);
        assertEquals(MyDealsActivity.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void pickedRadiusIsStoredAndSent() throws Exception {
        loginAs("ray@x.com", "user");
        RadiusActivity r = start(RadiusActivity.class);
        // The radius row opens a chooser. Item 2 must end as 15 stored under radius_setting, whose
        // default is 5, and as "15" on the server.
        click(r, R.id.txtv_radius);
        pick(2);
        click(r, R.id.confirm_btn);
        // Confirming closes the screen, so the value must already be saved and sent by then.
        assertTrue(r.isFinishing());
        assertEquals(15, AppSharedPreference.getInt("radius_setting", 5, context));
        assertEquals("15", held("radius"));
    }

    @Test
    public void pushPostsOneNotificationOpeningItsDeals() throws Exception {
        // Two deals from one vendor and then one push must give a single notification whose title
        // starts with the count, 2 Deal(s), not one notification per deal.
        String t = loginAs("vic@x.com", "vendor");
        api("addDeal", "access_token", t, "vd_title", "Pizza two for one");
        api("addDeal", "access_token", t, "vd_title", "Half price shoes");
        List<Notification> posted = push();
        assertEquals(1, posted.size());
        assertTrue(shadowOf(posted.get(0)).getContentTitle().toString().startsWith("2 Deal(s)"));
        // The notification's PendingIntent keeps the intent it would fire; the test starts that
        // intent itself to check the list it opens.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        ListView list = start(NotificationActivity.class, open).findViewById(R.id.deal_list_view);
        // ListView children exist only after the Robolectric shadow lays out the adapter's rows,
        // so populateItems must come before counting.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("Pizza two for one", title(list, 0));
        assertEquals("Half price shoes", title(list, 1));
    }

    @Test
    public void alarmStoresLastKnownLocationAndSendsIt() throws Exception {
        loginAs("lou@x.com", "user");
        // Starting the home screen schedules a repeating alarm with a one-day interval; the test
        // fires its PendingIntent directly instead of advancing the clock.
        start(HomeScreenActivity.class);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf((AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.getIntervalMs());
        PendingIntent alarm = scheduled.operation;
        alarm.send();
        idle();
        // No provider or fix is set up yet, so the first firing stores nothing and latitude stays
        // at its null default.
        assertNull(AppSharedPreference.getString("latitude", null, context));

        ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(12.5);
        at.setLongitude(77.25);
        // Once GPS is enabled with a last known fix of 12.5, 77.25, the next firing stores both as
        // strings and sends them, where they land in the member's lat and lng.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
        alarm.send();
        idle();
        assertEquals("12.5", AppSharedPreference.getString("latitude", null, context));
        assertEquals("77.25", AppSharedPreference.getString("longitude", null, context));
        assertEquals("12.5", held("lat"));
        assertEquals("77.25", held("lng"));
    }

    /**
     * Imitates delivery of a push. It broadcasts the receive action with MSG and idles, then takes
     * the service start that Robolectric recorded without running it and runs GcmIntentService
     * with that intent. Every looper is idled, not only the main one, so work queued anywhere has
     * run. It returns all notifications currently posted, not just new ones.
     */
    private List<Notification> push() {
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", MSG));
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        for (Looper l : ShadowLooper.getAllLoopers()) {
            shadowOf(l).idle();
        }
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * Asserts that each id is VISIBLE when shown is true and GONE when it is false; INVISIBLE
     * fails either way.
     */
    private static void shown(Activity a, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
        }
    }

    /**
     * Expects rows that are already populated; without populateItems, getChildAt gives null and
     * this throws.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.deal_title)).getText().toString();
    }

    /** The logged-in member's field as the stand-in holds it: it serves no read-back of radius or location. */
    private String held(String field) throws Exception {
        // Reads the private members map and takes its first value, the earliest registered member
        // in LinkedHashMap order. This is the logged-in member only when that member registered
        // first on this server. The named field, such as radius, lat or lng, is then read from it
        // as a String.
        Field f = StubWebService.class.getDeclaredField("members");
        f.setAccessible(true);
        Object m = ((Map<?, ?>) f.get(server)).values().iterator().next();
        f = m.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (String) f.get(m);
    }
}
