/*
 * Drives the vendor screens end to end against the server held by the base class. It covers
 * approving a shopper's cart entry, deleting and editing deals, creating a deal with pickers,
 * dates and a photo, managing addresses and sensors, and the guards that hide the deal form or
 * stop a shopper changing a status. Test data is made through api() calls straight to the service,
 * the behaviour under test goes through the activities, and results are confirmed both on screen
 * and by asking the service again. The helpers wrap Robolectric details: ListView rows exist only
 * after populateItems, dialogs are reached through ShadowDialog, and a controller is paused and
 * resumed to make a screen reload.
 */
package com.lanrelia.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.lanrelia.cmd.ui.AddAddressActivity;
import com.lanrelia.cmd.ui.AddNewDealActivity;
import com.lanrelia.cmd.ui.AddNewSensor;
import com.lanrelia.cmd.ui.CartActivity;
import com.lanrelia.cmd.ui.MyAddressesActivity;
import com.lanrelia.cmd.ui.MyDealsActivity;
import com.lanrelia.cmd.ui.MySensorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class VendorJobsTest extends AppTestBase {

    @Test
    public void vendorApprovesShoppersCartEntry() throws Exception {
        String v = loginAs("v@x.co", "vendor");
        String id = deal(v, "Pizza night", "");
        // The shopper puts the vendor's deal into a cart through the API; a new entry starts as
        // PENDING.
        api("addToCartDeal", "access_token", loginAs("s@x.co", "user"), "vd_id", id);
        assertEquals("PENDING", myCartStatus());

        loginAs("v@x.co", "vendor");
        // With isDealRequest the cart screen, opened by the vendor, lists the shopper's entry for
        // the vendor's deal as its first row.
        CartActivity req = start(CartActivity.class, in(CartActivity.class).putExtra("isDealRequest", true));
        ListView l = req.findViewById(R.id.cart_list_view);
        assertEquals("Pizza night", text(l, 0, R.id.row_cart_title));
        clickRow(l, 0);
        // Tapping the row opens a status chooser; item 1 must give APPROVED, which the toast
        // echoes from the server's reply and the row then shows.
        pick(1);
        assertEquals("Status changed to APPROVED", toast());
        assertEquals("APPROVED", text(l, 0, R.id.row_cart_status));

        // Logging back in as the shopper checks that the change reached the shopper's own cart
        // view.
        loginAs("s@x.co", "user");
        assertEquals("APPROVED", myCartStatus());
    }

    @Test
    public void myDealsDeleteAndOpenFilledIn() throws Exception {
        String v = loginAs("v@x.co", "vendor");
        String a = addr(v, "1 Main St");
        deal(v, "Alpha", a);
        deal(v, "Beta", a);
        MyDealsActivity my = start(MyDealsActivity.class);
        ListView l = my.findViewById(R.id.my_deal_list_view);
        assertEquals("Alpha", text(l, 0, R.id.deal_title));
        // Deleting a row updates the list at once and on the server, and Beta moves up to row 0.
        row(l, 0).findViewById(R.id.row_cross_btn).performClick();
        idle();
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("Beta", text(l, 0, R.id.deal_title));
        assertEquals(1, count("getVendorsDealsView", v));
        assertTrue(rebindShowsPlaceholder(l, 0));

        row(l, 0).performClick();
        // The edit screen is built from the recorded intent through a controller, so the same
        // screen can be recreated below.
        ActivityController<AddNewDealActivity> c = Robolectric.buildActivity(AddNewDealActivity.class,
                nextStarted(my)).setup();
        idle();
        AddNewDealActivity edit = c.get();
        assertEquals("Beta", field(edit, R.id.make_deal_title));
        // The deal was made with vd_cat_id 6. The seed tree of StubWebService numbers its
        // categories 1 Food, 2 Pizza, 3 Burgers, 4 Fashion, 5 Shoes, 6 Electronics, so 6 shows as
        // Electronics.
        assertEquals("Electronics", field(edit, R.id.make_deal_category));
        assertEquals("1 Main St", field(edit, R.id.make_deal_sensor_location));
        // the device turns while the date picker is open: the edit goes on in the new screen
        click(edit, R.id.make_deal_start_date);
        // recreate() destroys and rebuilds the activity as a configuration change does; edit is
        // reassigned because the date chosen next must land in the new instance.
        edit = c.recreate().get();
        idle();
        // The month in updateDate counts from zero, so (2031, 0, 9) is 9 January 2031 and the
        // field starts with 9-01-31 and a space.
        date(2031, 0, 9);
        assertTrue(field(edit, R.id.make_deal_start_date).startsWith("9-01-31 "));
        click(edit, R.id.make_deal_category);
        pick(1);
        type(edit, R.id.make_deal_title, "Beta two");
        click(edit, R.id.make_deal_btn);
        assertTrue(edit.isFinishing());
        JSONObject d = api("getVendorsDealsView", "access_token", v).getJSONArray("data").getJSONObject(0);
        assertEquals("Beta two", d.getString("vd_title"));
        // Category choice 1 is stored as id 4, Fashion in the seed tree.
        assertEquals("4", d.getString("vd_cat_id"));
        assertTrue(d.getString("vd_start_date").startsWith("9-01-31 "));
        // Still one deal, so the save edited Beta instead of adding a new deal.
        assertEquals(1, count("getVendorsDealsView", v));
    }

    @Test
    public void makeDealWithPickersDatesAndPhoto() throws Exception {
        String v = loginAs("v@x.co", "vendor");
        addr(v, "1 Main St");
        String a = addr(v, "2 Side St");
        AddNewDealActivity d = start(AddNewDealActivity.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.main_view).getVisibility());
        click(d, R.id.make_deal_sensor_location);
        // With two addresses, choice 1 is the second one, 2 Side St, whose id a is checked on the
        // saved deal.
        pick(1);
        click(d, R.id.make_deal_category);
        pick(2);
        assertEquals("2 Side St", field(d, R.id.make_deal_sensor_location));
        assertEquals("Electronics", field(d, R.id.make_deal_category));
        click(d, R.id.make_deal_start_date);
        // Months count from zero: (2030, 2, 5) gives 5-03-30 and (2030, 11, 31) gives 31-12-30.
        date(2030, 2, 5);
        click(d, R.id.make_deal_end_date);
        date(2030, 11, 31);
        assertTrue(field(d, R.id.make_deal_start_date).startsWith("5-03-30 "));
        assertTrue(field(d, R.id.make_deal_end_date).startsWith("31-12-30 "));
        type(d, R.id.make_deal_name, "Cheap TVs");
        type(d, R.id.make_deal_des, "All screens");
        // There is a name and a description but no title yet, so saving is refused with a toast
        // and nothing reaches the server.
        click(d, R.id.make_deal_btn);
        assertEquals("Deal title is required field", toast());
        assertEquals(0, count("getVendorsDealsView", v));

        click(d, R.id.deal_img);
        // Choice 1 of the image chooser starts an activity for a result; its intent is answered
        // below with a file Uri.
        pick(1);
        ShadowActivity sa = shadowOf(d);
        Intent asked = sa.getNextStartedActivityForResult().intent;
        File f = new File(d.getFilesDir(), "p.jpg");
        // An 8x8 red JPEG is written to the app's files directory and returned as the chosen
        // picture.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        sa.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        type(d, R.id.make_deal_title, "TV week");
        click(d, R.id.make_deal_btn);
        assertEquals("Deal added", toast());
        assertTrue(d.isFinishing());

        // searchDeals matches the lower-cased keyword against the lower-cased title, summary and
        // description, so tv week finds TV week.
        JSONObject got = api("searchDeals", "access_token", v, "keyword", "tv week")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("6", got.getString("vd_cat_id"));
        assertEquals(a, got.getString("vd_address_id"));
        assertTrue(got.getString("vd_start_date").startsWith("5-03-30 "));
        InputStream img = new URL(got.getString("vd_image")).openStream();
        // The image is fetched back from vd_image; 0xFF is the first byte of every JPEG stream, so
        // the uploaded bytes came back as a JPEG.
        assertEquals(0xFF, img.read());
        img.close();
    }

    @Test
    public void addressAddEditDelete() throws Exception {
        String v = loginAs("v@x.co", "vendor");
        // Kept as a controller so the list screen can later be paused and resumed to reload.
        ActivityController<MyAddressesActivity> c = ctl(MyAddressesActivity.class);
        MyAddressesActivity my = c.get();
        click(my, R.id.add_address_btn);
        AddAddressActivity add = start(AddAddressActivity.class, nextStarted(my));
        type(add, R.id.addres1, "1 Main St");
        type(add, R.id.state, "IL");
        type(add, R.id.pincode, "62701");
        type(add, R.id.country, "US");
        click(add, R.id.add_address_btn);
        // Without a city the form stays open with a toast, and the server holds no address.
        assertEquals("City is required field.", toast());
        assertFalse(add.isFinishing());
        assertEquals(0, count("getAddressList", v));
        type(add, R.id.city, "Springfield");
        click(add, R.id.add_address_btn);
        assertTrue(add.isFinishing());

        ListView l = resume(c).findViewById(R.id.address_list_view);
        // The row text joins the first line, city, state, pincode and country with commas.
        assertEquals("1 Main St, Springfield, IL, 62701, US", text(l, 0, R.id.row_text));
        clickRow(l, 0);
        // Tapping the row opens the same form, filled in for editing.
        AddAddressActivity edit = start(AddAddressActivity.class, nextStarted(my));
        assertEquals("Springfield", field(edit, R.id.city));
        type(edit, R.id.city, "Shelbyville");
        click(edit, R.id.add_address_btn);
        resume(c);
        // Still one entry after the edit, so the save updated the address instead of adding
        // another.
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("1 Main St, Shelbyville, IL, 62701, US", text(l, 0, R.id.row_text));

        row(l, 0).findViewById(R.id.row_delete_btn).performClick();
        idle();
        // The row goes at once; the second resume and the server count both confirm the delete.
        assertEquals(0, l.getAdapter().getCount());
        resume(c);
        assertEquals(0, l.getAdapter().getCount());
        assertEquals(0, count("getAddressList", v));
    }

    @Test
    public void sensorFromBeaconAddAndDelete() throws Exception {
        String v = loginAs("v@x.co", "vendor");
        addr(v, "1 Main St");
        ActivityController<MySensorActivity> c = ctl(MySensorActivity.class);
        click(c.get(), R.id.add_sensor_btn);
        // The beacon is passed as an extra. The form shows its UUID followed by major and minor:
        // B9407F30, 7 and 9 give B9407F3079.
        AddNewSensor add = start(AddNewSensor.class,
                nextStarted(c.get()).putExtra("extrasBeacon", new Beacon("B9407F30", 7, 9)));
        assertEquals("B9407F3079", field(add, R.id.txtv_sensor_uuid));
        type(add, R.id.txtv_device_name, "Door");
        click(add, R.id.add_sensor_btn);
        // A missing location is reported first, because the UUID is still filled in at this point.
        assertEquals("Device Location is required", toast());
        assertEquals(0, count("getSensorsList", v));
        click(add, R.id.txtv_sensor_location);
        // Choice 0 is the only address, 1 Main St.
        pick(0);
        type(add, R.id.txtv_sensor_uuid, "");
        click(add, R.id.add_sensor_btn);
        // With a location set, clearing the UUID brings up the UUID check.
        assertEquals("Sensor UUID is required", toast());
        assertEquals(0, count("getSensorsList", v));
        type(add, R.id.txtv_sensor_uuid, "B9407F3079");
        click(add, R.id.add_sensor_btn);
        assertTrue(add.isFinishing());

        ListView l = resume(c).findViewById(R.id.sensor_list_view);
        // The row shows the device code, a line break, then Added on and the server's timestamp.
        assertTrue(text(l, 0, R.id.row_text).startsWith("B9407F3079\nAdded on "));
        row(l, 0).findViewById(R.id.row_delete_btn).performClick();
        idle();
        assertEquals(0, l.getAdapter().getCount());
        assertEquals(0, count("getSensorsList", v));
    }

    @Test
    public void noAddressHidesDealFormAndShopperCannotChangeStatus() throws Exception {
        String v = loginAs("v@x.co", "vendor");
        AddNewDealActivity d = start(AddNewDealActivity.class);
        // With no addresses the deal form is hidden, and a toast says why.
        assertEquals("No addresses found", toast());
        assertEquals(View.GONE, d.findViewById(R.id.main_view).getVisibility());
        api("addToCartDeal", "access_token", loginAs("s@x.co", "user"), "vd_id", deal(v, "Tea", ""));
        // A shopper opens the cart without isDealRequest; tapping the entry must show no new
        // dialog, so the shopper cannot change its status.
        CartActivity c = start(CartActivity.class, in(CartActivity.class));
        int shown = ShadowDialog.getShownDialogs().size();
        clickRow((ListView) c.findViewById(R.id.cart_list_view), 0);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Opens the cart, titled My Deal, as whoever is logged in and reads the first row's status;
     * callers must log in as the shopper first.
     */
    private String myCartStatus() {
        CartActivity c = start(CartActivity.class, in(CartActivity.class).putExtra("title", "My Deal"));
        return text((ListView) c.findViewById(R.id.cart_list_view), 0, R.id.row_cart_status);
    }

    /**
     * Adds a deal for tok with a fixed summary, description, category 6 and dates, and returns the
     * server's new vd_id. addr may be empty for a deal with no address.
     */
    private String deal(String tok, String title, String addr) throws Exception {
        return api("addDeal", "access_token", tok, "vd_title", title, "vd_summary", "s", "vd_description", "d",
                "vd_cat_id", "6", "vd_address_id", addr, "vd_start_date", "1-01-30", "vd_end_date", "2-01-30")
                .getJSONObject("data").getString("vd_id");
    }

    /**
     * Adds an address with line as its first line and fixed other parts, and returns its
     * vd_address_id.
     */
    private String addr(String tok, String line) throws Exception {
        return api("addAddresses", "access_token", tok, "mem_address1", line, "mem_city", "C", "mem_state", "S",
                "mem_pincode", "1", "mem_country", "US").getJSONObject("data").getString("vd_address_id");
    }

    /**
     * Counts the entries in a list service's data array. A list answer carries an array even when
     * it is empty, so zero means none, not a failure.
     */
    private int count(String service, String tok) throws Exception {
        return api(service, "access_token", tok).getJSONArray("data").length();
    }

    private Intent in(Class<?> type) {
        return new Intent(context, type);
    }

    /**
     * Builds, sets up and idles the activity but returns the controller, so later lifecycle steps
     * such as pause, resume or recreate can be driven.
     */
    private <T extends Activity> ActivityController<T> ctl(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, in(type)).setup();
        idle();
        return c;
    }

    /**
     * A pause and a resume, then an idle so work started by the resume has run; the tests rely on
     * this to see changes made on other screens.
     */
    private static Activity resume(ActivityController<? extends Activity> c) {
        c.pause().resume();
        idle();
        return c.get();
    }

    /**
     * The latest dialog must be a DatePickerDialog. Its date is set and its positive button
     * pressed; m counts from zero, as in DatePicker.
     */
    private static void date(int y, int m, int d) {
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(y, m, d);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View row(ListView l, int i) {
        // ListView children do not exist under Robolectric until the rows are laid out, so this
        // comes before getChildAt.
        shadowOf(l).populateItems();
        return l.getChildAt(i);
    }

    private static String text(ListView l, int i, int id) {
        return ((TextView) row(l, i).findViewById(id)).getText().toString();
    }

    private static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
