/*
 * Collects an address in six text fields, posts it as JSON to the address service, and closes when
 * the reply arrives. When the screen is started with an Address extra, the fields are prefilled
 * and that address's id is added to the request, so the same screen edits an existing address. A
 * button click runs isFormValid, which must pass before getRequestJson builds the body. updateUi
 * receives the service reply for that post.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Address;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Utils;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

    private TextView mAddress1;
    private TextView mAddress2;
    private TextView mCity;
    private TextView mState;
    private TextView mPinCode;
    private TextView mCountry;
    private Address address;
    /**
     * Empty for a new address. It is set from the Address extra when editing, and sent as
     * vd_address_id only when non-empty.
     */
    private String addressId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_layout);
        setActionBarTitle("Add New Addresses", true);
        mAddress1 = (TextView) findViewById(R.id.addres1);
        mAddress2 = (TextView) findViewById(R.id.addres2);
        mCity = (TextView) findViewById(R.id.city);
        mState = (TextView) findViewById(R.id.state);
        mPinCode = (TextView) findViewById(R.id.pincode);
        mCountry = (TextView) findViewById(R.id.country);
        findViewById(R.id.add_address_btn).setOnClickListener(this);

        // Optional extra. When present, every field except the second address line is prefilled
        // from it.
        address = (Address) getIntent().getSerializableExtra("address");
        if(address != null) {
            mAddress1.setText(address.getAddress());
            mCity.setText(address.getCity());
            mState.setText(address.getState());
            mPinCode.setText(address.getPincode());
            mCountry.setText(address.getCountry());
            addressId = address.getId();
        }

    }

    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        // Shows the reply's message and closes the screen for any reply, success or failure alike.
        showToast(response.getErrorMessage());
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_address_btn:
                if(isFormValid()) {
                    requestToAddNewAddress();
                }
                break;
        }
    }

    private void requestToAddNewAddress() {
        postData("https://www.dealservice.example/websvc/index.php?service=addAddresses", ApiEvent.ADD_ADDRESS_EVENT, getRequestJson());
    }

    /**
     * Builds the request body from the field texts plus the access token. putOpt leaves out null
     * values. Any exception is printed and the empty string is returned as the body.
     */
    private String getRequestJson() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(this));
            jsonObject.putOpt("mem_address1", mAddress1.getText().toString());
            jsonObject.putOpt("mem_address2", mAddress2.getText().toString());
            jsonObject.putOpt("mem_city", mCity.getText().toString());
            jsonObject.putOpt("mem_state", mState.getText().toString());
            jsonObject.putOpt("mem_pincode", mPinCode.getText().toString());
            jsonObject.putOpt("mem_country", mCountry.getText().toString());
            // Including the id tells the service which existing address to change. A new address
            // omits it.
            if(!StringUtils.isNullOrEmpty(addressId)) {
                jsonObject.putOpt("vd_address_id", addressId);
            }
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Checks the required fields in order and toasts only the first empty one. The second address
     * line is optional.
     */
    private boolean isFormValid() {
        boolean valid = false;
        if(StringUtils.isNullOrEmpty(mAddress1.getText().toString())){
            showToast("Address is required field.");
        } else if(StringUtils.isNullOrEmpty(mCity.getText().toString())) {
            showToast("City is required field.");
        } else if(StringUtils.isNullOrEmpty(mState.getText().toString())) {
            showToast("State is required field.");
        } else if(StringUtils.isNullOrEmpty(mPinCode.getText().toString())) {
            showToast("Pincode is required field.");
        } else if(StringUtils.isNullOrEmpty(mCountry.getText().toString())) {
            showToast("Country is required field.");
        } else {
            valid = true;
        }

        return valid;
    }
}
