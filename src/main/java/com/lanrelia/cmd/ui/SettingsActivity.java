/*
 * A settings menu that sends each row to another screen and keeps a notification on/off flag.
 * Every row uses this activity as its click listener, and onClick maps the view id to the target
 * activity, adding extras for the cart and account screens. The switch reads and writes
 * "notification_setting" (default true) in preferences directly. Each time the screen resumes,
 * enableOption shows either the vendor rows or the user rows, based on Utils.isVendor.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.Utils;

public class SettingsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_layout);
		setActionBarTitle("Settings", true);
		// Every row registers this activity as its listener. sett_notification has no case in
		// onClick, so a click on it reaches only super.onClick.
		findViewById(R.id.sett_account).setOnClickListener(this);
		findViewById(R.id.sett_change_pwd).setOnClickListener(this);
		findViewById(R.id.sett_notification).setOnClickListener(this);
		findViewById(R.id.sett_radius).setOnClickListener(this);
		findViewById(R.id.sett_deal_request).setOnClickListener(this);
		findViewById(R.id.sett_my_deal).setOnClickListener(this);
		findViewById(R.id.sett_my_sensors).setOnClickListener(this);
		
		findViewById(R.id.sett_filter_vendors).setOnClickListener(this);
		findViewById(R.id.sett_filter_category).setOnClickListener(this);
		findViewById(R.id.sett_my_address).setOnClickListener(this);
		

		// Update status of the Notification switch
		Switch switchBtn = ((Switch) findViewById(R.id.switch_btn));
		// setChecked runs before the listener is attached, so restoring the saved state does not
		// trigger a write back to preferences.
		switchBtn.setChecked(AppSharedPreference.getBoolean(
				"notification_setting", true, this));

		switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is saved at once, with no server call and no confirm step.
				AppSharedPreference.putBoolean("notification_setting",
						isChecked, SettingsActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sett_radius:
			Intent radiusIntent = new Intent(this, RadiusActivity.class);
			startActivity(radiusIntent);
			break;
		case R.id.sett_filter_vendors:
			Intent vendorsIntent = new Intent(this, FilterVendorsActivity.class);
			startActivity(vendorsIntent);
			break;
		case R.id.sett_filter_category:
			Intent catgIntent = new Intent(this, FilterCategoryActivity.class);
			startActivity(catgIntent);
			break;
		case R.id.sett_my_deal:
			// The same row opens different screens by role: vendors get MyDealsActivity, and
			// everyone else gets the cart screen titled "My Deal".
			if (Utils.isVendor(this)) {
				Intent mydealIntent = new Intent(this, MyDealsActivity.class);
				startActivity(mydealIntent);
			} else {
				Intent cartIntent = new Intent(this, CartActivity.class);
				cartIntent.putExtra("title", "My Deal");
				startActivity(cartIntent);
			}
			break;
			
		case R.id.sett_my_address:
			Intent addressesIntent = new Intent(this, MyAddressesActivity.class);
			startActivity(addressesIntent);
			break;

		case R.id.sett_deal_request:
			Intent dealIntent = new Intent(this, CartActivity.class);
			dealIntent.putExtra("title", "Deal Request");
			// The isDealRequest extra sets this launch apart from the "My Deal" cart launch, which
			// passes only a title.
			dealIntent.putExtra("isDealRequest", true);
			startActivity(dealIntent);
			break;
		case R.id.sett_my_sensors:
			Intent sensorsIntent = new Intent(this, MySensorActivity.class);
			startActivity(sensorsIntent);
			break;

		case R.id.sett_account:
			Intent accountIntent = new Intent(this, AccountActivity.class);
			// Passes the "AccountType" extra with the value "fromHome" to AccountActivity.
			accountIntent.putExtra("AccountType", "fromHome");
			startActivity(accountIntent);
			break;
		case R.id.sett_change_pwd:
			Intent changeIntent = new Intent(this,
					ChangePasswordActivity.class);
			startActivity(changeIntent);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Role-based visibility is checked again each time the screen comes to the front, not only
		// when it is created.
		enableOption();
	}

	/**
	 * Allow user to access all option based on there role in the app Vendor or
	 * User
	 */
	private void enableOption() {
		// Vendors see deal request, sensors and addresses; others see the vendor and category
		// filters. Each branch sets all five rows, so no row keeps the state from an earlier pass.
		if (Utils.isVendor(this)) {
			findViewById(R.id.sett_deal_request).setVisibility(View.VISIBLE);
			findViewById(R.id.sett_my_sensors).setVisibility(View.VISIBLE);
			findViewById(R.id.sett_my_address).setVisibility(View.VISIBLE);
			findViewById(R.id.sett_filter_vendors).setVisibility(View.GONE);
			findViewById(R.id.sett_filter_category).setVisibility(View.GONE);
		} else {
			findViewById(R.id.sett_deal_request).setVisibility(View.GONE);
			findViewById(R.id.sett_my_sensors).setVisibility(View.GONE);
			findViewById(R.id.sett_my_address).setVisibility(View.GONE);
			findViewById(R.id.sett_filter_vendors).setVisibility(View.VISIBLE);
			findViewById(R.id.sett_filter_category).setVisibility(View.VISIBLE);
		}
	}
}
