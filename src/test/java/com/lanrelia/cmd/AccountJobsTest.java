/*
 * Robolectric tests that drive the account screens through their real views against the
 * StubWebService set up by AppTestBase: intro pager, sign-up pickers, login checks, forgot and
 * change password, and the profile screen. Each test types into fields and clicks, then reads back
 * the latest toast, the next started intent or whether the screen is finishing. Server state is
 * seeded with loginAs and checked afterwards with direct api calls, so a test can tell a rejected
 * form from one that reached the server.
 */
package com.lanrelia.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrelia.cmd.ui.AccountActivity;
import com.lanrelia.cmd.ui.ChangePasswordActivity;
import com.lanrelia.cmd.ui.ForgotPasswordActivity;
import com.lanrelia.cmd.ui.IntroActivity;
import com.lanrelia.cmd.ui.LoginActivity;
import com.lanrelia.cmd.ui.SignUpActivity;

import org.junit.Test;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void launcherAndEveryScreenOpen() throws Exception {
        // Finds the launcher activity through the package manager instead of naming it, then
        // checks that it is the intro screen.
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        Activity intro = start(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch);
        // The intro pager holds four pages, matching the four dots checked in the next test.
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.intro_pager)).getAdapter().getCount());
        assertEquals("This is Page 1", text(intro, R.id.intro_title_textv));
        assertEquals("Get Started", text(intro, R.id.intro_get_started_btn));
        assertTrue(intro.findViewById(R.id.intro_get_started_btn).isShown());
        // GET_ACTIVITIES is needed for the activities array to be filled; every manifest activity
        // is started this way.
        for (ActivityInfo a : pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> c = Class.forName(a.name).asSubclass(Activity.class);
            // The launcher is skipped because it was started above. Each other screen must put at
            // least one view under the content frame, and its class name serves as the failure
            // message.
            if (c != intro.getClass()) {
                ViewGroup content = start(c).findViewById(android.R.id.content);
                assertTrue(a.name, content.getChildCount() > 0);
            }
        }
    }

    @Test
    public void introSwipesShowsImageAndGetsStarted() {
        IntroActivity intro = start(IntroActivity.class);
        assertNotNull(((ImageView) intro.findViewById(R.id.intro_image_view)).getDrawable());
        ViewGroup dots = intro.findViewById(R.id.indicator_layout);
        // Pages are visited out of order (2, 1, 3) so the dots must follow the current page and
        // not just advance; idle drains the looper before the dots are checked.
        for (int n : new int[] {2, 1, 3}) {
            ((ViewPager) intro.findViewById(R.id.intro_pager)).setCurrentItem(n);
            idle();
            for (int i = 0; i < 4; i++) {
                // Exactly one of the four dots, the one at page n, is checked.
                assertEquals(i == n, ((RadioButton) dots.getChildAt(i)).isChecked());
            }
        }
        click(intro, R.id.intro_get_started_btn);
        // Get Started must open LoginActivity and finish the intro.
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void signUpPickersFillAndMissingNameSendsNothing() throws Exception {
        SignUpActivity s = start(SignUpActivity.class);
        // Picks index 1 for user type ("Vendor"), 1 for gender ("Female") and 2 for age range
        // ("26-30"); each picker writes its choice back into the field that was tapped.
        click(s, R.id.txtv_user_type);
        pick(1);
        click(s, R.id.txtv_gender);
        pick(1);
        click(s, R.id.txtv_age_range);
        pick(2);
        assertEquals("Vendor", text(s, R.id.txtv_user_type));
        assertEquals("Female", text(s, R.id.txtv_gender));
        assertEquals("26-30", text(s, R.id.txtv_age_range));
        // Email and matching passwords are filled but the name is left blank, so the name rule
        // must fire.
        assertEquals("Name is required field", submit(s, R.id.sign_up_btn, R.id.txtv_email,
                "sam@example.com", R.id.txtv_password, "pw1", R.id.txtv_confirm_password, "pw1"));
        assertFalse(s.isFinishing());
        // Status 0 from loginUser shows that no member with these credentials exists on the
        // server.
        assertEquals(0, login("sam@example.com", "pw1"));
    }

    @Test
    public void loginChecksEmailAndLinks() {
        LoginActivity l = start(LoginActivity.class);
        // "ann@example" has no domain suffix and fails the email rule; the valid email with an
        // empty password then fails the password rule.
        assertEquals("Email is not valid", submit(l, R.id.login_btn,
                R.id.txtv_email, "ann@example", R.id.txtv_password, "pw1"));
        assertEquals("Password is required field", submit(l, R.id.login_btn,
                R.id.txtv_email, "ann@example.com", R.id.txtv_password, ""));
        assertFalse(l.isFinishing());
        click(l, R.id.sign_up_btn);
        assertEquals(SignUpActivity.class.getName(), nextStarted(l).getComponent().getClassName());
        // nextStarted takes one queued intent per call, so this read gets the forgot-password
        // intent, not the sign-up one.
        click(l, R.id.forgot_pwd_btn);
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted(l).getComponent().getClassName());
    }

    @Test
    public void forgotPassword() throws Exception {
        // Registers fay so that the server knows exactly one of the emails tried below.
        loginAs("fay@example.com", "user");
        ForgotPasswordActivity f = start(ForgotPasswordActivity.class);
        // A malformed address fails first, then an unknown one; the screen stays open until the
        // success toast, after which it finishes.
        assertEquals("Email is not valid", submit(f, R.id.forgot_pwd_btn, R.id.txtv_email, "fay"));
        assertEquals("Email not registered", submit(f, R.id.forgot_pwd_btn,
                R.id.txtv_email, "nobody@example.com"));
        assertFalse(f.isFinishing());
        assertEquals("Password reset mail sent", submit(f, R.id.forgot_pwd_btn,
                R.id.txtv_email, "fay@example.com"));
        assertTrue(f.isFinishing());
    }

    @Test
    public void changePassword() throws Exception {
        // loginAs sets the password to "secret", and changePw always types "n1" as the new
        // password. "n2" as confirmation mismatches, "bad" is rejected as the old password, and
        // the third call succeeds, after which logging in with "n1" gives status 1.
        loginAs("cy@example.com", "user");
        ChangePasswordActivity c = start(ChangePasswordActivity.class);
        assertEquals("New Password & Confirm password are not matched.", changePw(c, "secret", "n2"));
        assertEquals("Old password is incorrect", changePw(c, "bad", "n1"));
        assertFalse(c.isFinishing());
        assertEquals("Password changed", changePw(c, "secret", "n1"));
        assertTrue(c.isFinishing());
        assertEquals(1, login("cy@example.com", "n1"));
    }

    @Test
    public void accountShowsAndSavesMember() throws Exception {
        // loginAs stores the part of the email before '@' as the name, hence "acc".
        loginAs("acc@example.com", "user");
        AccountActivity a = start(AccountActivity.class);
        assertEquals("acc", text(a, R.id.txtv_user_name));
        assertEquals("acc@example.com", text(a, R.id.txtv_email));
        // A blank name is refused; "Ada" is saved, and a freshly started screen loading "Ada"
        // shows it was stored on the server.
        assertEquals("Name is required field", submit(a, R.id.save_btn, R.id.txtv_user_name, ""));
        assertEquals("Profile updated", submit(a, R.id.save_btn, R.id.txtv_user_name, "Ada"));
        assertEquals("Ada", text(start(AccountActivity.class), R.id.txtv_user_name));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * idText alternates a view id and the text to type into it. Every field is filled before the
     * click, and the latest toast is returned.
     */
    private static String submit(Activity a, int button, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            type(a, (Integer) idText[i], (String) idText[i + 1]);
        }
        click(a, button);
        return toast();
    }

    /**
     * The new password is fixed at "n1"; only the old password and the confirmation vary.
     */
    private static String changePw(Activity c, String old, String confirm) {
        return submit(c, R.id.change_pwd_btn, R.id.txtv_old_password, old,
                R.id.txtv_new_password, "n1", R.id.txtv_confirm_password, confirm);
    }

    private int login(String email, String pw) throws Exception {
        // The status field of the loginUser answer: these tests read 1 as success and 0 as
        // rejection.
        return api("loginUser", "mem_email", email, "mem_password", pw).getInt("status");
    }

}
