/*
 * Tests rules that hold without any screen. Failed or non-JSON answers, and requests to an
 * unreachable server, must come back as unsuccessful ServiceResponses with a message. The field
 * and colour checks must accept and refuse the right input. Each parsed list entry must keep its
 * own nested data, and notifications with the same deal id must merge.
 */
package com.lanrelia.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Category;
import com.lanrelia.cmd.model.Notification;
import com.lanrelia.cmd.model.Vendor;
import com.lanrelia.cmd.network.ServiceRequest;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.parser.JsonParser;
import com.lanrelia.cmd.utils.Utils;
import com.lanrelia.cmd.utils.Validation;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;

public class RulesTest extends AppTestBase {

    @Test
    public void failedAnswersAreUnsuccessfulWithAMessage() throws Exception {
        JsonParser parser = new JsonParser();
        // Status 0 makes the answer unsuccessful even though data holds a token: the message is
        // taken from "message" and no response object is built.
        ServiceResponse r = parser.parseData(ApiEvent.LOGIN_EVENT, "{\"status\":0,\"message\":\"x\",\"data\":{\"mem_access_token\":\"t\"}}");
        assertFalse(r.isSuccess());
        assertEquals("x", r.getErrorMessage());
        assertNull(r.getResponse());
        // A body that is not JSON must also yield an unsuccessful result with a message.
        assertUnsuccessful(parser.parseData(ApiEvent.LOGIN_EVENT, "<html>Bad gateway</html>"));

        // Binds any free port and closes it at once, so that port was just released and nothing
        // listens on it.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("cmd.server", "http://127.0.0.1:" + closed.getLocalPort());
        // With cmd.server pointed at the closed port, send must return an unsuccessful response
        // with a message instead of throwing.
        assertUnsuccessful(ServiceRequest.send("http://x.example/websvc/index.php?service=loginUser", ApiEvent.LOGIN_EVENT, "{}", null));
    }

    @Test
    public void fieldAndColourRules() {
        EditText a = new EditText(context);
        EditText b = new EditText(context);
        // An empty field fails when required and passes when not; "ann@example" fails either way,
        // and surrounding spaces are trimmed before matching.
        assertFalse(Validation.isEmailAddress(a, true));
        assertTrue(Validation.isEmailAddress(a, false));
        a.setText("ann@example");
        assertFalse(Validation.isEmailAddress(a, false));
        a.setText(" ann@example.com ");
        assertTrue(Validation.isEmailAddress(a, true));
        b.setText("ann@example.com");
        assertFalse(Validation.isPasswordMatch(a, b));
        b.setText(" ann@example.com ");
        assertTrue(Validation.isPasswordMatch(a, b));

        assertFalse(Utils.isValidColorCode(null));
        assertFalse(Utils.isValidColorCode(""));
        assertFalse(Utils.isValidColorCode("#12345"));
        assertFalse(Utils.isValidColorCode("FF0000"));
        assertTrue(Utils.isValidColorCode("red"));
        assertTrue(Utils.isValidColorCode("#FF0000"));
        assertTrue(Utils.isValidColorCode("#80FF0000"));
    }

    @Test
    public void listsKeepEachEntrysOwnData() {
        JsonParser parser = new JsonParser();
        // The parent has cat_selected 1 and its sub-category 0; each must keep its own flag.
        ArrayList<Category> c = (ArrayList<Category>) parser.parseData(ApiEvent.CATEGORY_LIST_EVENT, "{\"status\":1,\"data\":[{\"cat_id\":\"1\","
                + "\"cat_selected\":1,\"sub_cat\":[{\"cat_id\":\"2\",\"cat_selected\":0}]}]}").getResponse();
        assertEquals(1, c.get(0).getSelected());
        assertEquals(0, c.get(0).getSubCategoryList().get(0).getSelected());
        // Vendor A has no vendor_deals and must get an empty list, while B keeps its own deal "9".
        ArrayList<Vendor> v = (ArrayList<Vendor>) parser.parseData(ApiEvent.HOME_LIST_EVENT, "{\"status\":1,\"data\":[{\"vendor\":\"A\"},"
                + "{\"vendor\":\"B\",\"vendor_deals\":[{\"vd_id\":\"9\"}]}]}").getResponse();
        assertEquals(2, v.size());
        assertTrue(v.get(0).getVendorDeals().isEmpty());
        assertEquals("9", v.get(1).getVendorDeals().get(0).getVdId());
    }

    @Test
    public void pushesMergeEqualDeals() {
        ArrayList<Notification> list = JsonParser.parseNotification(
                "[{\"vd_id\":\"1\",\"vd_title\":\"A\"}]", new ArrayList<Notification>());
        // The second batch adds id 2 and repeats id 1 with title "C"; the id 1 entry takes "C" and
        // comes first, id 2 second. A body that is not JSON leaves the list unchanged.
        list = JsonParser.parseNotification("[{\"vd_id\":\"2\",\"vd_title\":\"B\"},{\"vd_id\":\"1\",\"vd_title\":\"C\"}]", list);
        list = JsonParser.parseNotification("not json", list);
        assertEquals(2, list.size());
        assertEquals("C", list.get(0).getVendorTitle());
        assertEquals("2", list.get(1).getDealId());
    }

    private static void assertUnsuccessful(ServiceResponse r) {
        // Any failure must carry a non-empty message.
        assertFalse(r.isSuccess());
        assertFalse(r.getErrorMessage().isEmpty());
    }
}
