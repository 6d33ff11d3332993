/*
 * Lets a member change their password. A tap on the change button hides the keyboard and runs
 * isValid. Only if every check passes are the old and new passwords posted with the stored access
 * token, and updateUi closes the screen on success.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Validation;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setActionBarTitle("Change Password");
		
		
		oldPwdEdit = (EditText) findViewById(R.id.txtv_old_password);
		newPwdEdit = (EditText) findViewById(R.id.txtv_new_password);
		confirmPwdEdit = (EditText) findViewById(R.id.txtv_confirm_password);

		findViewById(R.id.change_pwd_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so any click handling in BaseActivity still happens.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.change_pwd_btn:
			hideSoftKeypad();
			if(isValid()) {
				changePwdRequest();
			}
			break;

		default:
			break;
		}
	}

	private void changePwdRequest() {
		postData("https://www.shopapp.example/websvc/index.php?service=changePassword", ApiEvent.CHANGE_PASSWORD_EVENT, getRequestJsonString());
	}
	
	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		if(response.isSuccess()) {
			// The server's message is shown even on success, then the screen closes; on failure
			// the screen stays open for another try.
			showToast(response.getErrorMessage());
			finish();
		} else {
			showToast(response.getErrorMessage());
		}
	}

	private String getRequestJsonString() {
		String request = "";
		try {
			JSONObject jsonObject = new JSONObject();
			// Reads the token saved under this key, falling back to an empty string when none is
			// stored.
			String token = AppSharedPreference.getString("app_member_access_token", "", this);
			jsonObject.put("access_token", token);
			jsonObject.put("mem_password", oldPwdEdit.getText().toString());
			// The confirmation field is not sent; it is only compared locally in isValid.
			jsonObject.put("mem_password_new", newPwdEdit.getText().toString());
			
			request = jsonObject.toString();
		} catch (Exception e) {

		}
		// Stays empty if building the JSON throws.
		return request;
	}
	
/**
 * Checks the old, new and confirm fields in that order, then whether new and confirm match, and
 * shows only the first failure. For example, with old empty and the other two mismatched, only the
 * old-password message appears. Returns true only when all checks pass.
 */
private boolean isValid() {
		
		boolean isValid = false;
		
		if(StringUtils.isNullOrEmpty(oldPwdEdit.getText().toString())) {
			Toast.makeText(this, "Old Password is required field", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isNullOrEmpty(newPwdEdit.getText().toString())) {
			Toast.makeText(this, "New Password is required field", Toast.LENGTH_SHORT).show();
		} else if(StringUtils.isNullOrEmpty(confirmPwdEdit.getText().toString())) {
			Toast.makeText(this, "Confirm Password is required field", Toast.LENGTH_SHORT).show();
		} else if(!Validation.isPasswordMatch(newPwdEdit, confirmPwdEdit)) {
			Toast.makeText(this, "New Password & Confirm password are not matched.", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		
		return isValid;
	}
}
