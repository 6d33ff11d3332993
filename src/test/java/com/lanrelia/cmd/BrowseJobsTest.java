/*
 * Robolectric tests of the browsing screens: the home vendor list with pull-to-refresh, menu
 * links, search and share, categories, deal detail with favourite and cart, the favourites list,
 * and the vendor and category filters. Data is seeded through api calls as vendors with an address
 * and deals. Screens are then driven, their lists read back by binding each adapter position, and
 * taps followed through the intents they start. Filter tests check the result both in the server's
 * flags and on a newly started home screen.
 */
package com.lanrelia.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.ui.CategoryActivity;
import com.lanrelia.cmd.ui.DealActivity;
import com.lanrelia.cmd.ui.DealDetailActivity;
import com.lanrelia.cmd.ui.FavouriteListActivity;
import com.lanrelia.cmd.ui.FilterCategoryActivity;
import com.lanrelia.cmd.ui.FilterVendorsActivity;
import com.lanrelia.cmd.ui.HomeScreenActivity;
import com.lanrelia.cmd.ui.LoginActivity;
import com.lanrelia.cmd.ui.MenuActivity;
import com.lanrelia.cmd.ui.SearchActivity;
import com.lanrelia.cmd.ui.SettingsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseJobsTest extends AppTestBase {

    /** A vendor with an address and deals given as title, category pairs; returns its token. */
    private String vendor(String email, String... deals) throws Exception {
        // Logs in as the vendor to get a token and gives it one address. Because the shopper is
        // logged in later, the shopper's token ends up stored.
        String t = loginAs(email, "vendor");
        api("addAddresses", "access_token", t, "mem_address1", "1 Main St", "mem_city", "Town");
        // deals alternate a title and a category id.
        for (int i = 0; i < deals.length; i += 2) deal(t, deals[i], deals[i + 1]);
        return t;
    }

    private String deal(String t, String title, String cat) throws Exception {
        // Each deal is attached to the vendor's first listed address.
        String a = api("getAddressList", "access_token", t).getJSONArray("data").getJSONObject(0)
                .getString("vd_address_id");
        // The summary becomes title plus "!" and the description "About " plus the title; returns
        // the new deal's vd_id.
        return api("addDeal", "access_token", t, "vd_title", title, "vd_summary", title + "!",
                "vd_description", "About " + title, "vd_cat_id", cat, "vd_address_id", a)
                .getJSONObject("data").getString("vd_id");
    }

    /**
     * Binds each position to a new view, so rows are read without layout; returns the text of the
     * given view in each row.
     */
    private static List<String> rows(ListView l, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            out.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Each home row: the vendor's name and the titles of the deals its tap hands to DealActivity. */
    private static List<String> home(HomeScreenActivity h) {
        ListView l = h.findViewById(R.id.home_screen_listview);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Taps each row and reads the Deals list handed to DealActivity; an entry reads like
            // "ven[Cheap pizza]", the vendor name followed by the list's toString.
            clickRow(l, i);
            Intent in = nextStarted(h);
            assertEquals(DealActivity.class.getName(), in.getComponent().getClassName());
            List<String> titles = new ArrayList<String>();
            for (Deal d : (List<Deal>) in.getSerializableExtra("Deals")) titles.add(d.getVdTitle());
            out.add(rows(l, R.id.row_vendor_name).get(i) + titles);
        }
        return out;
    }

    private static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    private static Deal opened(Activity a) {
        Intent i = nextStarted(a);
        assertEquals(DealDetailActivity.class.getName(), i.getComponent().getClassName());
        return (Deal) i.getSerializableExtra("detail_instance");
    }

    /** The search a category screen opened (with that category) and the deal titles it lists. */
    private List<String> search(Activity a, String cat) {
        Intent i = nextStarted(a);
        // The category screen must pass the category id; SearchActivity is started with that same
        // intent and its deal titles are returned.
        assertEquals(cat, i.getStringExtra("search_catg_id"));
        return rows((ListView) start(SearchActivity.class, i).findViewById(R.id.search_deal_list), R.id.deal_title);
    }

    private DealDetailActivity detail(Deal d) {
        return start(DealDetailActivity.class, new Intent(context, DealDetailActivity.class).putExtra("detail_instance", d));
    }

    private static int star(Activity a) {
        // The resource id of the favourite button's drawable, compared with fav or un_fav.
        return shadowOf(((ImageView) a.findViewById(R.id.fav_btn)).getDrawable()).getCreatedFromResId();
    }

    private String flags(String service, String t, String key) throws Exception {
        JSONArray a = api(service, "access_token", t).getJSONArray("data");
        String out = "";
        // Concatenates each entry's integer flag, so entries flagged 1 then 0 give "10".
        for (int i = 0; i < a.length(); i++) out += a.getJSONObject(i).getInt(key);
        return out;
    }

    @Test
    public void home() throws Exception {
        // Vendor ven has one deal in category 2; sam logs in last, so the stored token is the
        // shopper's.
        String v = vendor("ven@x.com", "Cheap pizza", "2");
        loginAs("sam@x.com", "user");
        HomeScreenActivity h = start(HomeScreenActivity.class);
        assertEquals(Arrays.asList("ven[Cheap pizza]"), home(h));

        // The second deal is added after the home screen has loaded, so only a refresh can show
        // it.
        deal(v, "Shoe sale", "5");
        SwipeRefreshLayout s = h.findViewById(R.id.swipe_container);
        // a pull's end runs the spinner's view animation, which tests never finish: call its listener
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Setting refreshing first lets the later check show that the screen turned the spinner
        // off once the reload answered.
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        idle();
        assertFalse(s.isRefreshing());
        assertEquals(Arrays.asList("ven[Cheap pizza, Shoe sale]"), home(h));

        clickRow((ListView) h.findViewById(R.id.home_screen_listview), 0);
        // DealActivity is started with the intent the row tap produced, so it lists that vendor's
        // deals.
        DealActivity d = start(DealActivity.class, nextStarted(h));
        ListView l = d.findViewById(R.id.deal_list_view);
        assertEquals(Arrays.asList("Cheap pizza", "Shoe sale"), rows(l, R.id.deal_title));
        // Row 1 is "Shoe sale", which has no picture.
        assertTrue(rebindShowsPlaceholder(l, 1));
        clickRow(l, 1);
        assertEquals("Shoe sale", opened(d).getVdTitle());

        // Leaves the home screen's search button for last; the queue of started intents has been
        // emptied by this point.
        click(h, R.id.search_btn);
        assertEquals(SearchActivity.class.getName(), started(h));
    }

    @Test
    public void menu() {
        MenuActivity m = start(MenuActivity.class);
        int[] ids = {R.id.menu_search, R.id.menu_category, R.id.menu_favourite, R.id.menu_settings};
        // ids and to are parallel: each menu entry must start the screen at the same index.
        Class<?>[] to = {SearchActivity.class, CategoryActivity.class, FavouriteListActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(m, ids[i]);
            assertEquals(to[i].getName(), started(m));
        }
    }

    @Test
    public void search() throws Exception {
        // One vendor with "Cheap pizza" in category 2 and "Shoe sale" in category 5.
        vendor("ven@x.com", "Cheap pizza", "2", "Shoe sale", "5");
        String t = loginAs("sam@x.com", "user");
        SearchActivity s = start(SearchActivity.class);
        // "PIZZA" must find "Cheap pizza", so the search ignores case and matches only that deal.
        type(s, R.id.search_edit_text, "PIZZA");
        click(s, R.id.search_screen_btn);
        ListView l = s.findViewById(R.id.search_deal_list);
        assertEquals(Arrays.asList("Cheap pizza"), rows(l, R.id.deal_title));
        assertTrue(rebindShowsPlaceholder(l, 0));

        // Lays out the rows so that the share button in row 0 exists and can be clicked.
        shadowOf(l).populateItems();
        l.getChildAt(0).findViewById(R.id.row_share_btn).performClick();
        Intent c = nextStarted(s);
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        // The expected URL is fetched from the server for the same deal; the chooser's wrapped
        // EXTRA_INTENT must carry it as its text.
        String url = api("searchDeals", "access_token", t, "keyword", "pizza").getJSONArray("data")
                .getJSONObject(0).getString("deal_url");
        assertEquals(url, ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void categories() throws Exception {
        // Deals in categories 2, 3 and 6.
        vendor("ven@x.com", "Cheap pizza", "2", "Big burger", "3", "Big TV", "6");
        loginAs("sam@x.com", "user");
        CategoryActivity c = start(CategoryActivity.class);
        ListView l = c.findViewById(R.id.categoryListview);
        // Tapping row 0 starts no screen, and afterwards the adapter holds five rows.
        clickRow(l, 0);
        assertNull(nextStarted(c));
        assertEquals(5, l.getAdapter().getCount());
        clickRow(l, 1);
        // Row 1 leads to a search with category "2" and row 4 to category "6", each listing only
        // that category's deal.
        assertEquals(Arrays.asList("Cheap pizza"), search(c, "2"));
        clickRow(l, 4);
        assertEquals(Arrays.asList("Big TV"), search(c, "6"));
    }

    @Test
    public void dealDetail() throws Exception {
        // The Deal is built locally around a real deal id, with "#FF0000" as its colour.
        Deal d = new Deal();
        d.setVdId(deal(vendor("ven@x.com"), "Cheap pizza", "2"));
        d.setVdTitle("Cheap pizza");
        d.setDealColor("#FF0000");
        // A blank token makes Utils.isLoggedIn false, so the screen treats the user as logged out.
        AppSharedPreference.putString("app_member_access_token", "", context);
        DealDetailActivity a = detail(d);
        // "#FF0000" must appear as the opaque background colour 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) a.findViewById(R.id.bg_layout).getBackground()).getColor());
        click(a, R.id.fav_btn);
        // Logged out, the favourite tap shows no toast but a dialog, and its positive button opens
        // LoginActivity.
        assertNull(toast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), started(a));

        String s = loginAs("sam@x.com", "user");
        a = detail(d);
        // Starts as un_fav; the tap turns it to fav, the server lists the deal as a favourite, and
        // a newly opened detail screen loads fav from the server.
        assertEquals(R.drawable.un_fav, star(a));
        click(a, R.id.fav_btn);
        assertEquals(R.drawable.fav, star(a));
        assertEquals(d.getVdId(), api("listFavorite", "access_token", s).getJSONArray("data").getJSONObject(0).getString("vd_id"));
        assertEquals(R.drawable.fav, star(detail(d)));
        // add_to_cart must put the same deal in the member's cart on the server.
        click(a, R.id.add_to_cart);
        assertEquals(d.getVdId(), api("listCart", "access_token", s).getJSONArray("data").getJSONObject(0).getString("vd_id"));
    }

    @Test
    public void favourites() throws Exception {
        // Sam bookmarks only "Shoe sale" through the API, so the favourites screen must list just
        // that deal.
        String id = deal(vendor("ven@x.com", "Cheap pizza", "2"), "Shoe sale", "5");
        api("bookmarkDeal", "access_token", loginAs("sam@x.com", "user"), "vd_id", id);
        FavouriteListActivity f = start(FavouriteListActivity.class);
        ListView l = f.findViewById(R.id.fav_list_view);
        assertEquals(Arrays.asList("Shoe sale"), rows(l, R.id.deal_title));
        clickRow(l, 0);
        assertEquals(id, opened(f).getVdId());
    }

    @Test
    public void filterVendors() throws Exception {
        // Two vendors, ann and bob, each with one deal.
        vendor("ann@x.com", "Cheap pizza", "2");
        vendor("bob@x.com", "Shoe sale", "5");
        String s = loginAs("sam@x.com", "user");
        FilterVendorsActivity f = start(FilterVendorsActivity.class);
        ListView l = f.findViewById(R.id.vendor_list_view);
        assertEquals(Arrays.asList("ann", "bob"), rows(l, R.id.row_title));
        // Row 1 is tapped twice and row 0 once before update; the saved flags must read "10" (ann
        // on, bob off), and home then shows only ann's deal.
        clickRow(l, 1);
        clickRow(l, 0);
        clickRow(l, 1);
        click(f, R.id.update_btn);
        assertTrue(f.isFinishing());
        assertEquals("10", flags("showVendorsList", s, "vendor_selected"));
        assertEquals(Arrays.asList("ann[Cheap pizza]"), home(start(HomeScreenActivity.class)));
    }

    @Test
    public void filterCategories() throws Exception {
        vendor("ann@x.com", "Cheap pizza", "2", "Big TV", "6");
        vendor("bob@x.com", "Shoe sale", "5");
        String s = loginAs("sam@x.com", "user");
        FilterCategoryActivity f = start(FilterCategoryActivity.class);
        ListView l = f.findViewById(R.id.category_list_view);
        // Three categories are listed. After taps on rows 1, 0 and 1, the saved flags must read
        // "100", and home shows only ann's "Cheap pizza".
        assertEquals(Arrays.asList("Food", "Fashion", "Electronics"), rows(l, R.id.row_title));
        clickRow(l, 1);
        clickRow(l, 0);
        clickRow(l, 1);
        click(f, R.id.update_btn);
        assertTrue(f.isFinishing());
        assertEquals("100", flags("getCategoryList", s, "cat_selected"));
        assertEquals(Arrays.asList("ann[Cheap pizza]"), home(start(HomeScreenActivity.class)));
    }
}
