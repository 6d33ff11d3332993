/*
 * Loads the member's details as soon as the screen opens and fills five text fields from the
 * returned Member. The Save button hides the keyboard and, if the name is non-empty, posts the
 * access token with name, age, gender and description. Both answers come back through updateUi. A
 * successful answer refills the fields from the Member it carries, so the screen shows what the
 * server returned. A failed answer only shows its message.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiConstants;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Member;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Utils;

import org.json.JSONObject;

/**
 * Shows the logged-in member's details (getMemberDetails) and saves edits (updateUser). The email
 * is shown but cannot be changed.
 */
public class AccountActivity extends BaseActivity {

    private EditText userName;
    private EditText userEmail;
    private EditText userAgeRange;
    private EditText userGender;
    private EditText userDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setActionBarTitle("Account", true);
        userName = (EditText) findViewById(R.id.txtv_user_name);
        userEmail = (EditText) findViewById(R.id.txtv_email);
        userAgeRange = (EditText) findViewById(R.id.txtv_age_range);
        userGender = (EditText) findViewById(R.id.txtv_gender);
        userDescription = (EditText) findViewById(R.id.txtv_description);
        findViewById(R.id.save_btn).setOnClickListener(this);

        // Sent with the default progress dialog; the fields keep their layout text until
        // GET_MEMBER_EVENT comes back.
        postData(ApiConstants.MEMBER_DETAILS_URL, ApiEvent.GET_MEMBER_EVENT, getAccessTokenJson());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_btn:
                // The keyboard is hidden before validation, so it goes away whether or not the
                // request is sent.
                hideSoftKeypad();
                if (isFormValid()) {
                    postData(ApiConstants.UPDATE_USER_URL, ApiEvent.UPDATE_USER_EVENT, getUpdateJson());
                }
                break;
        }
    }

    @Override
    public void updateUi(ServiceResponse response) {
        // The base call dismisses the progress dialog first, so it closes on success and on
        // failure alike.
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.GET_MEMBER_EVENT:
                    setMemberData((Member) response.getResponse());
                    break;
                case ApiEvent.UPDATE_USER_EVENT:
                    // Whatever message the response carries is shown even on success, here as the
                    // confirmation of the update.
                    showToast(response.getErrorMessage());
                    setMemberData((Member) response.getResponse());
                    break;
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    private void setMemberData(Member member) {
        // A null Member leaves every field as it was, so a successful answer without a body
        // changes nothing on screen.
        if (member != null) {
            userName.setText(member.getName());
            userEmail.setText(member.getEmailId());
            userAgeRange.setText(member.getAge());
            userGender.setText(member.getGender());
            userDescription.setText(member.getMemberDes());
        }
    }

    private String getAccessTokenJson() {
        // Stays empty if building the JSON throws, and that empty string is what the caller hands
        // to postData.
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt leaves the key out when the value is null, so without a token the body is
            // just an empty object.
            jsonObject.putOpt("access_token", Utils.getAccessToken(this));
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private String getUpdateJson() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("access_token", Utils.getAccessToken(this));
            // Field text is sent as typed, not trimmed; age, gender and description may be empty
            // strings.
            jsonObject.putOpt("mem_name", userName.getText().toString());
            jsonObject.putOpt("mem_age", userAgeRange.getText().toString());
            jsonObject.putOpt("mem_gender", userGender.getText().toString());
            jsonObject.putOpt("mem_description", userDescription.getText().toString());
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private boolean isFormValid() {
        boolean valid = false;
        // Only the name is checked: a blank name shows a toast and returns false, so onClick sends
        // nothing; any other field may be empty.
        if (StringUtils.isNullOrEmpty(userName.getText().toString())) {
            Toast.makeText(this, "Name is required field", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
