/*
 * Lets the user pick a search radius in fixed 5 km steps and send it to the server. onCreate fills
 * the field from the "radius_setting" preference, which defaults to 5. Confirming strips the " KM"
 * suffix, parses the number and posts it. The same int is passed as the request object, so
 * updateUi can save it and close the screen only after the server accepts it.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.Utils;

import org.json.JSONObject;

public class RadiusActivity extends BaseActivity implements View.OnClickListener {
	private String kmPrefix = " KM";
	/**
	 * Twenty labels from 5 to 100 in steps of 5, each ending in kmPrefix so that savedData can
	 * strip the suffix off again.
	 */
	String[] radiusRange = {"5" + kmPrefix,  "10" + kmPrefix, "15" + kmPrefix, "20" + kmPrefix, "25" + kmPrefix,
			"30" + kmPrefix, "35" + kmPrefix , "40" + kmPrefix , "45" + kmPrefix , "50" + kmPrefix , "55" + kmPrefix , "60" + kmPrefix , "65" + kmPrefix 
			, "70" + kmPrefix , "75" + kmPrefix , "80" + kmPrefix , "85" + kmPrefix , "90" + kmPrefix , "95" + kmPrefix , "100" + kmPrefix 
			};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radius_layout);
		setActionBarTitle("Radius", true);
		findViewById(R.id.txtv_radius).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		// setRadiusData also writes the value back to preferences, so the default of 5 is stored
		// on the first visit.
		setRadiusData(AppSharedPreference.getInt("radius_setting", 5,
                this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txtv_radius:
			showSingleSelectionDialog((EditText) findViewById(R.id.txtv_radius),
                    radiusRange, "Selected Radius");
			break;
		case R.id.confirm_btn:
			savedData();
			break;

		default:
			break;
		}

	}

	private void setRadiusData(int radius) {
		AppSharedPreference.putInt("radius_setting", radius, this);
		((EditText) findViewById(R.id.txtv_radius)).setText(radius + kmPrefix);
	}

	private void savedData() {
		// Removing kmPrefix turns a label such as "25 KM" into "25" for parsing.
		String kmString = ((EditText) findViewById(R.id.txtv_radius)).getText().toString().replace(kmPrefix, "");
         int radius =  Integer.parseInt(kmString);
        requestForChangeRadius(radius);
	}

	@Override
	public void updateUi(ServiceResponse response) {
		super.updateUi(response);
		// Check response status
		if (response.isSuccess()) {
			switch (response.getEvent()) {
			case ApiEvent.CHANGE_RADIUS_EVENT:
                // The radius handed to postData as its last argument comes back here as the
                // request object. Preferences therefore change only after a successful reply.
                int radius =  (Integer) response.getRequestObj();
                setRadiusData(radius);
				  // The success text is read from the error-message field of the response.
				  showToast(response.getErrorMessage());
				  finish();
				break;
			default:
				break;
			}
		} else {
			showToast(response.getErrorMessage());
		}

	}


    private void requestForChangeRadius(int radius) {
        // The radius goes into the JSON body as a string, and as an int as the request object that
        // updateUi reads.
        postData("https://www.offers-api.example/websvc/index.php?service=changeRadius", ApiEvent.CHANGE_RADIUS_EVENT, getJSonStringRequest(radius+""),true,radius);
    }


    /**
     * Builds {"access_token": ..., "radius": "..."}. On failure it prints the stack trace and
     * returns an empty string.
     */
    private String getJSonStringRequest(String radius) {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(this));
            jsonObject.put("radius", radius);
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
