/*
 * Runs one flow end to end through real screens: sign up a shopper, fail a login with a wrong
 * password, then log in and land on the home screen. Utils reads the stored login state after each
 * attempt, so the test shows that a token is saved only on success and that the member type chosen
 * at sign-up is kept.
 */
package com.lanrelia.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrelia.cmd.ui.HomeScreenActivity;
import com.lanrelia.cmd.ui.LoginActivity;
import com.lanrelia.cmd.ui.SignUpActivity;
import com.lanrelia.cmd.utils.Utils;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void signedUpShopperLogsInAndLandsOnHome() {
        SignUpActivity signUp = start(SignUpActivity.class);
        click(signUp, R.id.txtv_user_type);
        // Index 0 is the non-vendor type, as the isVendor check at the end confirms.
        pick(0);
        type(signUp, R.id.txtv_user_name, "Ann");
        type(signUp, R.id.txtv_email, "ann@example.com");
        type(signUp, R.id.txtv_password, "pw1");
        type(signUp, R.id.txtv_confirm_password, "pw1");
        click(signUp, R.id.sign_up_btn);
        assertTrue(signUp.isFinishing());

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.txtv_email, "ann@example.com");
        type(login, R.id.txtv_password, "wrong");
        click(login, R.id.login_btn);
        // A wrong password gives the error toast, keeps the screen open and stores no token.
        assertEquals("Invalid email or password", toast());
        assertFalse(login.isFinishing());
        assertFalse(Utils.isLoggedIn(login));

        // The same screen is reused; the right password finishes it, starts HomeScreenActivity and
        // stores a token.
        type(login, R.id.txtv_password, "pw1");
        click(login, R.id.login_btn);
        assertTrue(login.isFinishing());
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(Utils.isLoggedIn(login));
        assertFalse(Utils.isVendor(login));
    }
}
