/*
 * StubWebService: a small stand-in for the deals web service, for running and testing the app on
 * this machine. It answers the requests the app sends, with the fields that JsonParser reads,
 * listens on 127.0.0.1 only, keeps all of its state in memory for as long as it runs, and computes
 * every answer from the requests it was sent. The only built-in data is a small seed category tree; it starts with no members.
 *
 *   POST /websvc/index.php?service=NAME   body: JSON (empty or non-JSON counts as {})
 *        -> {"status":1|0,"message":"...","data":...}
 *   GET  /websvc/images/<vd_id>.jpg        the JPEG stored with a deal (its vd_image URL)
 *   GET  /deal/<vd_id>                     a tiny HTML page behind a deal's share link (deal_url)
 */
package websvc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubWebService {

    private static final String USER = "user";
    private static final String VENDOR = "vendor";
    private static final List<String> CART_STATUSES = Arrays.asList("PENDING", "APPROVED", "DECLINED");
    /** Services that need a logged-in member; the others are answered before the token check. */
    private static final Set<String> MEMBER_SERVICES = new HashSet<String>(Arrays.asList(
            "changePassword", "getMemberDetails", "updateUser", "setMyCategory", "showVendorsList",
            "setMyVendorsList", "searchDeals", "addDeal", "getVendorsDealsView", "deleteDeal",
            "getAddressList", "addAddresses", "deleteAddresses", "getSensorsList", "addVendorSensor",
            "deleteSensor", "bookmarkDeal", "listFavorite", "addToCartDeal", "listCart",
            "showMyDealsCart", "approveUpprove", "changeRadius", "getSelectedDeals", "updateLatLong"));
    private static final Set<String> VENDOR_SERVICES = new HashSet<String>(Arrays.asList(
            "addDeal", "getVendorsDealsView", "deleteDeal", "getSensorsList", "addVendorSensor",
            "deleteSensor", "showMyDealsCart", "approveUpprove"));

    // ---- state, all guarded by lock ----

    private static final class Category {
        final String id, title, parentId;
        final List<Category> children = new ArrayList<Category>();
        Category(String id, String title, String parentId) {
            this.id = id;
            this.title = title;
            this.parentId = parentId;
        }
    }

    private static final class Member {
        String id, email, password, type, name, age, gender, description = "", lat, lng, radius = "";
        final Set<String> categories = new LinkedHashSet<String>();
        final Set<String> vendors = new LinkedHashSet<String>();
        final Set<String> favourites = new LinkedHashSet<String>();
        boolean isVendor() { return VENDOR.equals(type); }
    }

    /** Something a member owns: an address, a deal or sensor (the vendor), a cart entry (the shopper). */
    private static class Owned {
        String id, owner;
    }

    private static final class Address extends Owned {
        String line1, line2, city, state, pincode, country;
        String text() { return line2.isEmpty() ? line1 : line1 + ", " + line2; }
    }

    private static final class Deal extends Owned {
        String title, summary, coupon, description, start, end, catId, addressId;
        byte[] image; // null when the deal has no image
    }

    private static final class Sensor extends Owned {
        String code, name, addressId, addedOn;
    }

    private static final class CartEntry extends Owned {
        String dealId, status, addedOn, updatedOn;
    }

    private final Object lock = new Object();
    private final Map<String, Category> categories = new LinkedHashMap<String, Category>();
    private final List<Category> rootCategories = new ArrayList<Category>();
    private final Map<String, Member> members = new LinkedHashMap<String, Member>();
    private final Map<String, Member> tokens = new HashMap<String, Member>();
    private final Map<String, Address> addresses = new LinkedHashMap<String, Address>();
    private final Map<String, Deal> deals = new LinkedHashMap<String, Deal>();
    private final Map<String, Sensor> sensors = new LinkedHashMap<String, Sensor>();
    private final Map<String, CartEntry> carts = new LinkedHashMap<String, CartEntry>();
    private final Map<String, Integer> sequences = new HashMap<String, Integer>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final HttpServer server;
    private final ExecutorService executor;

    private StubWebService(HttpServer server) {
        this.server = server;
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-websvc");
            t.setDaemon(true);
            return t;
        });
        String food = seedCategory("Food", null);
        seedCategory("Pizza", food);
        seedCategory("Burgers", food);
        String fashion = seedCategory("Fashion", null);
        seedCategory("Shoes", fashion);
        seedCategory("Electronics", null);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    // ---- public API ----

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubWebService start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubWebService stub = new StubWebService(http);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not start the stub web service on port " + port, e);
        }
    }

    /** e.g. http://127.0.0.1:54321 */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Port from args[0] (default 8080); prints the origin and keeps serving until killed. */
    public static void main(String[] args) {
        StubWebService stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stub.origin()); // the HttpServer dispatcher thread keeps the JVM alive
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod());
            if ("/websvc/index.php".equals(path)) {
                JSONObject answer = !"POST".equalsIgnoreCase(ex.getRequestMethod())
                        ? fail("Please send a POST request")
                        : handle(queryParam(ex.getRequestURI().getRawQuery(), "service"),
                                parseBody(readAll(ex.getRequestBody())));
                send(ex, 200, "application/json; charset=utf-8", utf8(answer.toString()));
            } else if (get && path.startsWith("/websvc/images/") && path.endsWith(".jpg")) {
                byte[] image;
                synchronized (lock) {
                    Deal d = deals.get(path.substring("/websvc/images/".length(), path.length() - 4));
                    image = d == null ? null : d.image;
                }
                if (image == null) send(ex, 404, "text/plain; charset=utf-8", utf8("No such image"));
                else send(ex, 200, "image/jpeg", image);
            } else if (get && path.startsWith("/deal/")) {
                String html = null;
                synchronized (lock) {
                    Deal d = deals.get(path.substring("/deal/".length()));
                    if (d != null) {
                        html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(d.title)
                                + "</title></head><body><h1>" + escape(d.title) + "</h1><p>" + escape(d.summary)
                                + "</p><p>" + escape(d.description) + "</p></body></html>";
                    }
                }
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", utf8("No such deal"));
                else send(ex, 200, "text/html; charset=utf-8", utf8(html));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", utf8("Not found"));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JSONObject parseBody(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String queryParam(String rawQuery, String name) {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0 || !pair.substring(0, eq).equals(name)) continue;
            try {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            } catch (IOException | IllegalArgumentException e) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- dispatch ----

    private JSONObject handle(String service, JSONObject q) {
        synchronized (lock) {
            try {
                Member me = tokens.get(str(q, "access_token"));
                switch (service) {
                    case "createUser": return createUser(q);
                    case "loginUser": return loginUser(q);
                    case "forgotPassword": return forgotPassword(q);
                    case "getAllCategory":
                    case "getCategoryList": return categoryList(me); // the token may be absent
                    case "homeList": return homeList(me);
                    default: break;
                }
                if (!MEMBER_SERVICES.contains(service)) {
                    return fail(service.isEmpty() ? "No service given" : "Unknown service: " + service);
                }
                if (me == null) return fail("Please log in");
                if (VENDOR_SERVICES.contains(service) && !me.isVendor()) return fail("Only vendors can do this");
                switch (service) {
                    case "changePassword": return changePassword(me, q);
                    case "getMemberDetails": return ok("Member details", memberJson(me, str(q, "access_token")));
                    case "updateUser": return updateUser(me, q);
                    case "setMyCategory": return setMyCategory(me, q);
                    case "showVendorsList": return showVendorsList(me);
                    case "setMyVendorsList": return setMyVendorsList(me, q);
                    case "searchDeals": return searchDeals(q);
                    case "addDeal": return addDeal(me, q);
                    case "getVendorsDealsView": return dealList(mine(deals, me), "No deals found", "found");
                    case "deleteDeal": return deleteDeal(me, q);
                    case "getAddressList": return addressList(me);
                    case "addAddresses": return addAddress(me, q);
                    case "deleteAddresses": return deleteAddress(me, q);
                    case "getSensorsList": return sensorList(me);
                    case "addVendorSensor": return addSensor(me, q);
                    case "deleteSensor": return deleteSensor(me, q);
                    case "bookmarkDeal": return bookmarkDeal(me, q);
                    case "listFavorite": return listFavorite(me, q);
                    case "addToCartDeal": return addToCart(me, q);
                    case "listCart":
                        return cartList(mine(carts, me), "Your cart is empty", "deal in your cart", "deals in your cart");
                    case "showMyDealsCart":
                        return cartList(cartsOfVendor(me), "No deal requests", "deal request", "deal requests");
                    case "approveUpprove": return approve(me, q);
                    case "changeRadius": return changeRadius(me, q);
                    case "getSelectedDeals": return selectedDeals(q);
                    case "updateLatLong": return updateLatLong(me, q);
                    default: return fail("Unknown service: " + service);
                }
            } catch (RuntimeException e) {
                return fail("Server error: " + e);
            }
        }
    }

    // ---- members ----

    private JSONObject createUser(JSONObject q) {
        String email = str(q, "mem_email").trim();
        String password = str(q, "mem_password");
        String type = str(q, "mem_type").trim().toLowerCase(Locale.US);
        if (email.isEmpty()) return fail("Please enter your email");
        if (password.isEmpty()) return fail("Please enter a password");
        if (!password.equals(str(q, "conf_password"))) return fail("Passwords do not match");
        if (!USER.equals(type) && !VENDOR.equals(type)) return fail("Please choose a member type (user or vendor)");
        if (memberByEmail(email) != null) return fail("Email already registered");
        Member m = new Member();
        m.id = nextId("member");
        m.email = email;
        m.password = password;
        m.type = type;
        m.name = str(q, "mem_name");
        m.age = str(q, "mem_age");
        m.gender = str(q, "mem_gender");
        m.lat = str(q, "latitude"); // SignUp sends latitude/longitude, updateLatLong sends lat/long
        m.lng = str(q, "longitude");
        members.put(m.id, m);
        return ok("Registration successful", obj("mem_access_token", newToken(m)));
    }

    private JSONObject loginUser(JSONObject q) {
        Member m = memberByEmail(str(q, "mem_email").trim());
        if (m == null || !m.password.equals(str(q, "mem_password"))) return fail("Invalid email or password");
        return ok("Login successful", memberJson(m, newToken(m)));
    }

    private JSONObject forgotPassword(JSONObject q) {
        String email = str(q, "mem_email").trim();
        if (email.isEmpty()) return fail("Please enter your email");
        return memberByEmail(email) == null ? fail("Email not registered") : ok("Password reset mail sent", null);
    }

    private JSONObject changePassword(Member me, JSONObject q) {
        if (!me.password.equals(str(q, "mem_password"))) return fail("Old password is incorrect");
        String fresh = str(q, "mem_password_new");
        if (fresh.isEmpty()) return fail("Please enter a new password");
        me.password = fresh;
        return ok("Password changed", null);
    }

    private JSONObject updateUser(Member me, JSONObject q) {
        me.name = pick(q, "mem_name", me.name);
        me.age = pick(q, "mem_age", me.age);
        me.gender = pick(q, "mem_gender", me.gender);
        me.description = pick(q, "mem_description", me.description);
        return ok("Profile updated", memberJson(me, str(q, "access_token")));
    }

    private static JSONObject memberJson(Member m, String token) {
        return obj("mem_access_token", token, "member_type", m.type, "mem_email", m.email, "mem_name", m.name,
                "mem_age", m.age, "mem_gender", m.gender, "mem_description", m.description, "mem_id", m.id,
                "member_promo_code", "", "mem_image", "");
    }

    private Member memberByEmail(String email) {
        for (Member m : members.values()) {
            if (m.email.equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    /** A fresh token for each sign-up and login; earlier tokens of the member stay valid. */
    private String newToken(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m);
        return token;
    }

    private JSONObject changeRadius(Member me, JSONObject q) {
        String radius = str(q, "radius").trim();
        if (radius.isEmpty()) return fail("Please choose a radius");
        me.radius = radius;
        return ok("Radius set to " + radius, obj("radius", radius));
    }

    private JSONObject updateLatLong(Member me, JSONObject q) {
        me.lat = str(q, "lat");
        me.lng = str(q, "long");
        return ok("Location updated", obj("latitude", me.lat, "longitude", me.lng));
    }

    // ---- categories and vendor filters ----

    private String seedCategory(String title, String parentId) {
        Category c = new Category(nextId("category"), title, parentId);
        categories.put(c.id, c);
        if (parentId == null) rootCategories.add(c);
        else categories.get(parentId).children.add(c);
        return c.id;
    }

    private JSONObject categoryList(Member me) {
        JSONArray list = new JSONArray();
        for (Category c : rootCategories) {
            JSONArray subs = new JSONArray();
            for (Category s : c.children) subs.put(categoryJson(s, me));
            list.put(put(categoryJson(c, me), "sub_cat", subs));
        }
        return listAnswer(list, "No categories", "category", "categories");
    }

    private static JSONObject categoryJson(Category c, Member me) {
        return obj("cat_id", c.id, "cat_title", c.title, "cat_desc", c.title + " deals",
                "cat_code", c.title.toUpperCase(Locale.US),
                "cat_selected", me != null && me.categories.contains(c.id) ? 1 : 0);
    }

    /** True when the deal's category, or that category's parent, is one of ids. */
    private boolean inCategories(Deal d, Set<String> ids) {
        Category c = categories.get(d.catId);
        return ids.contains(d.catId) || (c != null && c.parentId != null && ids.contains(c.parentId));
    }

    private JSONObject setMyCategory(Member me, JSONObject q) {
        me.categories.clear();
        for (String id : str(q, "categorys_list").split("::")) {
            if (categories.containsKey(id.trim())) me.categories.add(id.trim());
        }
        return ok(me.categories.isEmpty() ? "Category filter cleared"
                : count(me.categories.size(), "category", "categories") + " saved", null);
    }

    private JSONObject showVendorsList(Member me) {
        JSONArray list = new JSONArray();
        for (Member v : members.values()) {
            if (v.isVendor()) {
                list.put(obj("vendor_title", v.name, "vendor_id", v.id,
                        "vendor_selected", me.vendors.contains(v.id) ? 1 : 0));
            }
        }
        return listAnswer(list, "No vendors found", "vendor", "vendors");
    }

    private JSONObject setMyVendorsList(Member me, JSONObject q) {
        me.vendors.clear();
        for (String id : str(q, "vendors_list").split("::")) {
            Member v = members.get(id.trim());
            if (v != null && v.isVendor()) me.vendors.add(v.id);
        }
        return ok(me.vendors.isEmpty() ? "Vendor filter cleared"
                : count(me.vendors.size(), "vendor", "vendors") + " saved", null);
    }

    // ---- deals ----

    /** Vendors with their deals, kept to the member's chosen vendors and categories where any are chosen. */
    private JSONObject homeList(Member me) {
        JSONArray list = new JSONArray();
        for (Member v : members.values()) {
            if (!v.isVendor() || (me != null && !me.vendors.isEmpty() && !me.vendors.contains(v.id))) continue;
            JSONArray vendorDeals = new JSONArray();
            for (Deal d : mine(deals, v)) {
                if (me == null || me.categories.isEmpty() || inCategories(d, me.categories)) {
                    vendorDeals.put(dealJson(d));
                }
            }
            if (vendorDeals.length() > 0) {
                list.put(obj("vendor", v.name, "vendor_id", v.id, "vendor_logo", "", "vendor_desc", v.description,
                        "vendor_bg_color", "", "mem_deal_font_color", "", "vendor_deals", vendorDeals));
            }
        }
        return listAnswer(list, "No deals found", "vendor with deals", "vendors with deals");
    }

    private JSONObject searchDeals(JSONObject q) {
        String keyword = str(q, "keyword").trim().toLowerCase(Locale.US);
        String catId = str(q, "cat_id").trim();
        String dealId = str(q, "deal_id").trim();
        String vendorId = str(q, "vendor_id").trim();
        List<Deal> found = new ArrayList<Deal>();
        for (Deal d : deals.values()) {
            String text = (d.title + "\n" + d.summary + "\n" + d.description).toLowerCase(Locale.US);
            if ((keyword.isEmpty() || text.contains(keyword))
                    && (catId.isEmpty() || inCategories(d, Collections.singleton(catId)))
                    && (dealId.isEmpty() || d.id.equals(dealId))
                    && (vendorId.isEmpty() || d.owner.equals(vendorId))) {
                found.add(d);
            }
        }
        return dealList(found, "No deals found", "found");
    }

    private JSONObject selectedDeals(JSONObject q) {
        Set<Deal> found = new LinkedHashSet<Deal>();
        for (String id : str(q, "ids").split(",")) {
            Deal d = deals.get(id.trim());
            if (d != null) found.add(d);
        }
        return dealList(new ArrayList<Deal>(found), "No deals found", "found");
    }

    /** A new deal, or an edit of one of the vendor's own deals when vd_id is given. */
    private JSONObject addDeal(Member me, JSONObject q) {
        String id = str(q, "vd_id").trim();
        Deal d = id.isEmpty() ? null : own(deals, id, me);
        if (!id.isEmpty() && d == null) return fail("Deal not found");
        boolean isNew = d == null;
        String title = pick(q, "vd_title", isNew ? "" : d.title).trim();
        String catId = pick(q, "vd_cat_id", isNew ? "" : d.catId).trim();
        String addressId = pick(q, "vd_address_id", isNew ? "" : d.addressId).trim();
        if (title.isEmpty()) return fail("Please enter a deal title");
        if (!catId.isEmpty() && !categories.containsKey(catId)) return fail("Unknown category");
        if (!addressId.isEmpty() && own(addresses, addressId, me) == null) return fail("Unknown address");
        byte[] image = isNew ? null : d.image;
        String encoded = str(q, "vd_image").trim();
        if (!encoded.isEmpty() && !encoded.startsWith("http")) { // a URL back to us keeps the stored image
            try {
                image = Base64.getMimeDecoder().decode(encoded);
            } catch (IllegalArgumentException e) {
                return fail("The deal image could not be read");
            }
            if (image.length == 0) image = null;
        }
        if (isNew) d = owned(new Deal(), "deal", me);
        d.title = title;
        d.catId = catId;
        d.addressId = addressId;
        d.image = image;
        d.summary = pick(q, "vd_summary", isNew ? "" : d.summary);
        d.coupon = pick(q, "vd_cupon_code", isNew ? "" : d.coupon);
        d.description = pick(q, "vd_description", isNew ? "" : d.description);
        d.start = pick(q, "vd_start_date", isNew ? "" : d.start).trim();
        d.end = pick(q, "vd_end_date", isNew ? "" : d.end).trim();
        deals.put(d.id, d);
        return ok(isNew ? "Deal added" : "Deal updated", dealJson(d));
    }

    private JSONObject deleteDeal(Member me, JSONObject q) {
        Deal d = own(deals, str(q, "vd_id"), me);
        if (d == null) return fail("Deal not found");
        deals.remove(d.id);
        carts.values().removeIf(c -> c.dealId.equals(d.id));
        for (Member m : members.values()) m.favourites.remove(d.id);
        return ok("Deal deleted", null);
    }

    private JSONObject dealList(List<Deal> list, String empty, String verb) {
        JSONArray data = new JSONArray();
        for (Deal d : list) data.put(dealJson(d));
        return listAnswer(data, empty, "deal " + verb, "deals " + verb);
    }

    private JSONObject dealJson(Deal d) {
        Member vendor = members.get(d.owner);
        Address a = addresses.get(d.addressId);
        String image = imageUrl(d);
        return obj("vd_id", d.id, "vd_title", d.title, "vd_vendor_id", d.owner, "vd_cat_id", d.catId,
                "vd_summary", d.summary, "vd_location", a == null ? "" : a.text(), "mem_deal_color", "",
                "mem_deal_font_color", "", "vd_description", d.description, "vd_start_date", d.start,
                "vd_end_date", d.end, "vd_image", image, "vd_image_big", image,
                "vendor", vendor == null ? "" : vendor.name, "deal_promo_code", d.coupon,
                "vd_address_id", d.addressId, "deal_url", origin() + "/deal/" + d.id);
    }

    private String imageUrl(Deal d) {
        return d.image == null ? "" : origin() + "/websvc/images/" + d.id + ".jpg";
    }

    // ---- favourites and cart ----

    private JSONObject bookmarkDeal(Member me, JSONObject q) {
        Deal d = deals.get(str(q, "vd_id").trim());
        if (d == null) return fail("Deal not found");
        return ok(me.favourites.add(d.id) ? "Deal added to favourites" : "Deal is already a favourite", null);
    }

    /** The member's favourites; only the given deal (if it is one) when vd_id is not empty. */
    private JSONObject listFavorite(Member me, JSONObject q) {
        String only = str(q, "vd_id").trim();
        List<Deal> list = new ArrayList<Deal>();
        for (String id : me.favourites) {
            if (only.isEmpty() || only.equals(id)) list.add(deals.get(id));
        }
        JSONArray data = new JSONArray();
        for (Deal d : list) data.put(dealJson(d));
        return listAnswer(data, "No favourite deals", "favourite deal", "favourite deals");
    }

    private JSONObject addToCart(Member me, JSONObject q) {
        Deal d = deals.get(str(q, "vd_id").trim());
        if (d == null) return fail("Deal not found");
        for (CartEntry c : mine(carts, me)) {
            if (c.dealId.equals(d.id)) return ok("Deal is already in your cart", cartJson(c));
        }
        CartEntry c = owned(new CartEntry(), "cart", me);
        c.dealId = d.id;
        c.status = "PENDING";
        c.addedOn = c.updatedOn = now();
        carts.put(c.id, c);
        return ok("Deal added to cart", cartJson(c));
    }

    /** Cart entries of the vendor's deals, whoever put them in a cart. */
    private List<CartEntry> cartsOfVendor(Member vendor) {
        List<CartEntry> list = new ArrayList<CartEntry>();
        for (CartEntry c : carts.values()) {
            if (deals.get(c.dealId).owner.equals(vendor.id)) list.add(c);
        }
        return list;
    }

    private JSONObject cartList(List<CartEntry> entries, String empty, String one, String many) {
        JSONArray list = new JSONArray();
        for (CartEntry c : entries) list.put(cartJson(c));
        return listAnswer(list, empty, one, many);
    }

    private JSONObject approve(Member me, JSONObject q) {
        CartEntry c = carts.get(str(q, "cart_id").trim());
        if (c == null || !deals.get(c.dealId).owner.equals(me.id)) return fail("Cart entry not found");
        String status = str(q, "status").trim().toUpperCase(Locale.US);
        if (!CART_STATUSES.contains(status)) return fail("Unknown status: " + str(q, "status"));
        c.status = status;
        c.updatedOn = now();
        return ok("Status changed to " + status, cartJson(c));
    }

    private JSONObject cartJson(CartEntry c) {
        Deal d = deals.get(c.dealId);
        return obj("cart_id", c.id, "vd_id", d.id, "vd_title", d.title, "vd_image", imageUrl(d),
                "status", c.status, "added_on", c.addedOn, "updated_on", c.updatedOn);
    }

    // ---- addresses and sensors ----

    private JSONObject addressList(Member me) {
        JSONArray list = new JSONArray();
        for (Address a : mine(addresses, me)) {
            list.put(obj("vd_address_id", a.id, "vd_address", a.text(), "vd_city", a.city, "vd_state", a.state,
                    "vd_country", a.country, "vd_pincode", a.pincode));
        }
        return listAnswer(list, "No addresses found", "address", "addresses");
    }

    /** A new address, or an edit of one of the member's own when vd_address_id is given. */
    private JSONObject addAddress(Member me, JSONObject q) {
        String id = str(q, "vd_address_id").trim();
        Address a = id.isEmpty() ? null : own(addresses, id, me);
        if (!id.isEmpty() && a == null) return fail("Address not found");
        String line1 = str(q, "mem_address1").trim();
        if (line1.isEmpty()) return fail("Please enter the address");
        if (a == null) a = owned(new Address(), "address", me);
        a.line1 = line1;
        a.line2 = str(q, "mem_address2").trim();
        a.city = str(q, "mem_city").trim();
        a.state = str(q, "mem_state").trim();
        a.pincode = str(q, "mem_pincode").trim();
        a.country = str(q, "mem_country").trim();
        addresses.put(a.id, a);
        return ok(id.isEmpty() ? "Address added" : "Address updated", obj("vd_address_id", a.id));
    }

    private JSONObject deleteAddress(Member me, JSONObject q) {
        Address a = own(addresses, str(q, "vd_address_id"), me);
        if (a == null) return fail("Address not found");
        addresses.remove(a.id);
        for (Deal d : mine(deals, me)) d.addressId = d.addressId.equals(a.id) ? "" : d.addressId;
        for (Sensor s : mine(sensors, me)) s.addressId = s.addressId.equals(a.id) ? "" : s.addressId;
        return ok("Address deleted", null);
    }

    private JSONObject sensorList(Member me) {
        JSONArray list = new JSONArray();
        for (Sensor s : mine(sensors, me)) list.put(sensorJson(s));
        return listAnswer(list, "No sensors found", "sensor", "sensors");
    }

    private JSONObject addSensor(Member me, JSONObject q) {
        String code = str(q, "device_code").trim();
        String addressId = str(q, "vd_address_id").trim();
        if (code.isEmpty()) return fail("Please enter the device code");
        if (!addressId.isEmpty() && own(addresses, addressId, me) == null) return fail("Unknown address");
        for (Sensor s : mine(sensors, me)) {
            if (s.code.equalsIgnoreCase(code)) return fail("This device is already added");
        }
        Sensor s = owned(new Sensor(), "sensor", me);
        s.code = code;
        s.name = str(q, "device_name").trim();
        s.addressId = addressId;
        s.addedOn = now();
        sensors.put(s.id, s);
        return ok("Sensor added", sensorJson(s));
    }

    private JSONObject deleteSensor(Member me, JSONObject q) {
        Sensor s = own(sensors, str(q, "device_id"), me);
        if (s == null) return fail("Sensor not found");
        sensors.remove(s.id);
        return ok("Sensor deleted", null);
    }

    private static JSONObject sensorJson(Sensor s) {
        return obj("device_code", s.code, "device_added_on", s.addedOn, "device_id", s.id);
    }

    // ---- small helpers ----

    /** The entry with that id if the member owns it, else null. */
    private static <T extends Owned> T own(Map<String, T> map, String id, Member me) {
        T t = map.get(id.trim());
        return t != null && t.owner.equals(me.id) ? t : null;
    }

    /** The member's own entries, oldest first. */
    private static <T extends Owned> List<T> mine(Map<String, T> map, Member me) {
        List<T> list = new ArrayList<T>();
        for (T t : map.values()) {
            if (t.owner.equals(me.id)) list.add(t);
        }
        return list;
    }

    /** Gives a new entry its id and owner. */
    private <T extends Owned> T owned(T t, String kind, Member me) {
        t.id = nextId(kind);
        t.owner = me.id;
        return t;
    }

    private String nextId(String kind) {
        Integer last = sequences.get(kind);
        int next = last == null ? 1 : last + 1;
        sequences.put(kind, next);
        return String.valueOf(next);
    }

    private String now() {
        return timeFormat.format(new Date());
    }

    /** The field as text; "" when absent or null. */
    private static String str(JSONObject q, String key) {
        return q.isNull(key) ? "" : q.optString(key, "");
    }

    /** The field when the request has it; otherwise the old value (edits keep what is not sent). */
    private static String pick(JSONObject q, String key, String old) {
        return q.has(key) ? str(q, key) : old;
    }

    private static String count(int n, String one, String many) {
        return n + " " + (n == 1 ? one : many);
    }

    /** A list answer: status 1 even when empty, with a message that counts the entries. */
    private static JSONObject listAnswer(JSONArray list, String empty, String one, String many) {
        return ok(list.length() == 0 ? empty : count(list.length(), one, many), list);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A success; data null means a message-only answer (data {}). */
    private static JSONObject ok(String message, Object data) {
        return obj("status", 1, "message", message, "data", data == null ? new JSONObject() : data);
    }

    /** A failure; data is null so no parser mistakes it for a result. */
    private static JSONObject fail(String message) {
        return obj("status", 0, "message", message, "data", JSONObject.NULL);
    }
}
