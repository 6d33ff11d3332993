/*
 * Checks the email and password fields locally, then posts them as JSON to the login URL and
 * handles the answer in updateUi. The sign-up and forgot-password buttons only open their screens.
 * A failed login shows the server's message and leaves the user here to try again.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiConstants;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Member;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Validation;

import org.json.JSONObject;

/**
 * Logs a member in with email and password. A successful login stores the access token and the
 * member type, then opens the home screen and closes this one.
 */
public class LoginActivity extends BaseActivity {

    private EditText userEmail;
    private EditText userPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActionBarTitle("Login");
        userEmail = (EditText) findViewById(R.id.txtv_email);
        userPwd = (EditText) findViewById(R.id.txtv_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.sign_up_btn).setOnClickListener(this);
        findViewById(R.id.forgot_pwd_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_btn:
                // The keyboard is hidden before the checks, so it goes away even when validation
                // fails.
                hideSoftKeypad();
                if (checkValidation()) {
                    postData(ApiConstants.LOGIN_URL, ApiEvent.LOGIN_EVENT, getRequestJson());
                }
                break;
            case R.id.sign_up_btn:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.forgot_pwd_btn:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
        }
    }

    @Override
    public void updateUi(ServiceResponse response) {
        // The base call dismisses the progress dialog before the answer is handled.
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.LOGIN_EVENT:
                    Member member = (Member) response.getResponse();
                    // Without a Member nothing is stored, yet the code below still moves on to the
                    // home screen.
                    if (member != null) {
                        // Written through apply(), so the new value is readable at once, before
                        // the home screen opens.
                        AppSharedPreference.putString("app_member_access_token",
                                member.getAccessToken(), this);
                        AppSharedPreference.putString("app_member_type", member.getType(), this);
                    }
                    // The server's message comes through getErrorMessage and is shown as a toast
                    // on the way out.
                    navigateToNextScreen(response.getErrorMessage());
                    break;
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    private void navigateToNextScreen(String msg) {
        // A null or empty message shows no toast; the screen change happens either way.
        if (!StringUtils.isNullOrEmpty(msg)) {
            showToast(msg);
        }
        startActivity(new Intent(this, HomeScreenActivity.class));
        // Finishing takes login off the back stack, so Back from the home screen does not return
        // here.
        finish();
    }

    private String getRequestJson() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Both values are sent as typed, not trimmed.
            jsonObject.putOpt("mem_email", userEmail.getText().toString());
            jsonObject.putOpt("mem_password", userPwd.getText().toString());
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast shows. For example,
     * with email and password both empty, only "Email is required field" appears.
     */
    private boolean checkValidation() {
        boolean valid = false;
        if (StringUtils.isNullOrEmpty(userEmail.getText().toString())) {
            Toast.makeText(this, "Email is required field", Toast.LENGTH_SHORT).show();
        } else if (!Validation.isEmailAddress(userEmail, true)) {
            Toast.makeText(this, "Email is not valid", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isNullOrEmpty(userPwd.getText().toString())) {
            Toast.makeText(this, "Password is required field", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
