/*
 * A registration form. Gender, age range and user type are picked from single-choice dialogs
 * rather than typed, and picking a user type also stores the matching key from Constants.userType.
 * The sign-up button runs checkvalidation and posts only if it passes. The JSON body is built from
 * the fields plus the stored device id and coordinates. A successful SIGN_UP_EVENT reply shows the
 * server message and closes the screen; a failure shows the server message.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.constant.Constants;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Validation;

import java.util.HashMap;

import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener
{
	private EditText userName;
	private EditText userEmail;
	private EditText userAgeRange;
	private EditText userGender;
	private EditText userPwd;
	private EditText userConPwd;
	private EditText userType;
	private String[] mGender = { "Male", "Female" };
	/**
	 * Shown as-is in the age dialog and sent verbatim as mem_age.
	 */
	private String[] mAgeRange = {
			"10-20", "21-25",
			"26-30", "31-35",
			"36-40", "41-45",
			"46-Above"};
	/**
	 * Display labels for the dialog; index i matches Constants.userType[i], which holds the value
	 * actually sent.
	 */
	private String[] mUserType = Constants.userTypeLabels;
	/**
	 * Stays empty until a user type is chosen, and checkvalidation refuses sign-up while it is
	 * empty.
	 */
	private String mUserKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_layout);
		setActionBarTitle("Sign Up", true);
		findViewById(R.id.sign_up_btn).setOnClickListener(this);
		findViewById(R.id.log_in_btn).setOnClickListener(this);
		userType = (EditText) findViewById(R.id.txtv_user_type);
		userName = (EditText) findViewById(R.id.txtv_user_name);
		userEmail = (EditText) findViewById(R.id.txtv_email);
		userAgeRange = (EditText) findViewById(R.id.txtv_age_range);
		userGender = (EditText) findViewById(R.id.txtv_gender);
		userPwd = (EditText) findViewById(R.id.txtv_password);
		userConPwd = (EditText) findViewById(R.id.txtv_confirm_password);
		userAgeRange.setOnClickListener(this);
		userGender.setOnClickListener(this);
		userType.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txtv_gender:
			showSingleSelectionDialog(userGender, mGender, "Gender");
			break;
		case R.id.sign_up_btn:
			if (checkvalidation()) {
				requestForRegistration();
			}
			break;
		case R.id.log_in_btn:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP brings an existing login screen forward and removes the activities above
			// it, this one included, when the login screen is already in the back stack.
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			break;
		case R.id.txtv_user_type:
			showSingleSelectionDialog(userType, mUserType, "User Type",
					new BaseActivity.OptionChangeListener() {

						@Override
						public void onSelectedOption(int index) {
							// Maps the chosen label index to the key later sent as mem_type.
							mUserKey = Constants.userType[index];
							if (mUserType[index].equalsIgnoreCase("Vendor")) {
								findViewById(R.id.txtv_about).setVisibility(
										View.GONE);
							} else {
								findViewById(R.id.txtv_about).setVisibility(
										View.GONE);
							}
						}
					});
			break;

		case R.id.txtv_age_range:
			showSingleSelectionDialog(userAgeRange, mAgeRange, "Age Range");
			break;
		}
	}

	private void requestForRegistration() {
		postData("https://www.offers-api.example/websvc/index.php?service=createUser",
				ApiEvent.SIGN_UP_EVENT, getRequestJson());
	}

	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		// Check response status
		if (response.isSuccess()) {
			switch (response.getEvent()) {
			case ApiEvent.SIGN_UP_EVENT:
				// The success text arrives in the error-message field of the response.
				navigateToNextScreen(response.getErrorMessage());
				break;

			default:
				break;
			}

		} else {
			showToast(response.getErrorMessage());
		}
	}

	private void navigateToNextScreen(String successMsg) {
		// A toast appears only for a non-empty message, but the screen closes in every case.
		if (!StringUtils.isNullOrEmpty(successMsg)) {
			showToast(successMsg);
		}
		finish();
	}

	/**
	 * Checks run in order (type, name, email presence, email format), and only the first failure
	 * is reported. The password check is not chained to the confirm checks, so two toasts can
	 * appear. The method returns true only when the confirm field is filled and
	 * Validation.isPasswordMatch accepts the pair.
	 */
	private boolean checkvalidation() {
		boolean isvalid = false;
		if (StringUtils.isNullOrEmpty(mUserKey)) {
			Toast.makeText(this, "User Type is required field",
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isNullOrEmpty(userName.getText().toString())) {
			Toast.makeText(this, "Name is required field", Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isNullOrEmpty(userEmail.getText()
				.toString())) {
			Toast.makeText(this, "Email is required field", Toast.LENGTH_SHORT)
					.show();
		} else if (!Validation.isEmailAddress(userEmail, true)) {
			Toast.makeText(this, "Email is not valid", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (StringUtils.isNullOrEmpty(userPwd.getText().toString())) {
				Toast.makeText(this, "Password is required field",
						Toast.LENGTH_SHORT).show();
			}
			if (StringUtils.isNullOrEmpty(userConPwd.getText().toString())) {
				Toast.makeText(this, "Confirm Password is required field",
						Toast.LENGTH_SHORT).show();
			} else if (!Validation.isPasswordMatch(userPwd, userConPwd)) {
				Toast.makeText(this, "Password is not matched.",
						Toast.LENGTH_SHORT).show();
			} else {
				isvalid = true;
			}
		}
		return isvalid;
	}

	/**
	 * Builds the registration body. mem_type uses mUserKey, not the label shown in the field. On
	 * failure it prints the stack trace and returns an empty string.
	 */
	private String getRequestJson() {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject();
			// device falls back to "default_device" when no registration id is stored, and the
			// coordinates fall back to fixed strings.
			jsonObject.put("device", AppSharedPreference.getString(
					"gcm_registration_id", "default_device", this));
			jsonObject.put("longitude", AppSharedPreference.getString(
					"longitude", "24345768", this));
			jsonObject.put("latitude", AppSharedPreference.getString(
					"latitude", "54345768", this));
			jsonObject.put("mem_type", mUserKey);
			jsonObject.put("mem_age", userAgeRange.getText().toString());
			jsonObject.put("mem_gender", userGender.getText().toString());
			jsonObject.put("mem_name", userName.getText().toString());
			// Both password fields are sent, so the server receives the confirmation as well as
			// the password.
			jsonObject.put("conf_password", userConPwd.getText().toString());
			jsonObject.put("device_type", "android");
			jsonObject.put("mem_password", userPwd.getText().toString());
			jsonObject.put("mem_email", userEmail.getText().toString());
			json = jsonObject.toString();
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return json;
	}

	/**
	 * The same fields as getRequestJson in map form, except that mem_type here takes the label
	 * text from the user type field rather than mUserKey.
	 */
	private HashMap<String, String> getRequestMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("device", AppSharedPreference.getString(
				"gcm_registration_id", "default_device", this));
		map.put("longitude", AppSharedPreference.getString("longitude",
				"24345768", this));
		map.put("latitude", AppSharedPreference.getString("latitude",
				"54345768", this));
		map.put("mem_type", userType.getText().toString());
		map.put("mem_age", userAgeRange.getText().toString());
		map.put("mem_gender", userGender.getText().toString());
		map.put("mem_name", userName.getText().toString());
		map.put("conf_password", userConPwd.getText().toString());
		map.put("device_type", "android");
		map.put("mem_password", userPwd.getText().toString());
		map.put("mem_email", userEmail.getText().toString());
		return map;
	}
}
