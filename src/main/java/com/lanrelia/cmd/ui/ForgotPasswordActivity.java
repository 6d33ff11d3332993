/*
 * Collects an email address, checks it locally, and posts a forgot-password request to the deal
 * web service. The button hides the keyboard, and the request goes out only if checkValidation
 * passes. A successful response shows the server's message if there is one and closes the screen;
 * a failure shows the message and stays open.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Validation;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {

	private EditText userEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		userEmail = (EditText) findViewById(R.id.txtv_email);
		setActionBarTitle("Forgot Password", true);

		findViewById(R.id.forgot_pwd_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.forgot_pwd_btn:
			hideSoftKeypad();
			// A failed check shows its own toast and sends nothing.
			if (checkValidation()) {
				requestForForgotPwd();
			}
			break;
		}
	}

	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		if (response.isSuccess()) {
			switch (response.getEvent()) {
			
			case ApiEvent.FORGOT_PWD_EVENT:
				// The server's success text arrives through getErrorMessage.
				navigateToNextScreen(response.getErrorMessage());
				
				break;

			default:
				break;
			}
		} else {
			showToast(response.getErrorMessage());
		}
	}

	private void navigateToNextScreen(String msg) {
		// An empty or null message is skipped, but the screen closes either way.
		if (!StringUtils.isNullOrEmpty(msg)) {
			showToast(msg);
		}
		finish();
	}

	private void requestForForgotPwd() {
		String url = "https://www.dealservice.example/websvc/index.php?service=forgotPassword";
		postData(url, ApiEvent.FORGOT_PWD_EVENT, getRequestJson());
	}

	/**
	 * Returns an empty string if building the JSON throws.
	 */
	private String getRequestJson() {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mem_email", userEmail.getText().toString());
			json = jsonObject.toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return json;
	}

	/**
	 * The empty check runs first, so a blank field gets the "required" message rather than the
	 * "not valid" one.
	 */
	private boolean checkValidation() {
		boolean valid = false;
		if (StringUtils.isNullOrEmpty(userEmail.getText().toString())) {
			Toast.makeText(ForgotPasswordActivity.this,
					"Email is required field", Toast.LENGTH_SHORT).show();
		} else if (!Validation.isEmailAddress(userEmail, true)) {
			Toast.makeText(ForgotPasswordActivity.this,
					"Email is not valid", Toast.LENGTH_SHORT)
					.show();
		} else {
			valid = true;
		}
		return valid;
	}
}
