/*
 * Registers a sensor device with the service. The device code comes from a Beacon or Sensor extra,
 * the name is typed, and the location is chosen from the account's address list. The address list
 * is requested on every create and stored by updateUi, and picking an entry in the location dialog
 * sets addressId from the same list position. The add button validates the form and posts the JSON
 * body, and a successful reply closes the screen.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.lanrelia.cmd.R;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Address;
import com.lanrelia.cmd.model.Sensor;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.StringUtils;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddNewSensor extends BaseActivity {

    private ArrayList<Address> addresses = new ArrayList<>();
    private TextView mDeviceName;
    private TextView mDeviceLocation;
    private TextView mSensorUuid;
    /**
     * Set only by the location dialog. Validation requires it, so a sensor cannot be sent without
     * a chosen address.
     */
    private String addressId;
    private Sensor sensor;
    private Beacon becon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_sensor);
        setActionBarTitle("Add New Sensor", true);
        becon = getIntent().getParcelableExtra("extrasBeacon");
        sensor = (Sensor) getIntent().getSerializableExtra("sensor");
        mDeviceName = (TextView) findViewById(R.id.txtv_device_name);
        mDeviceLocation = (TextView) findViewById(R.id.txtv_sensor_location);
        mSensorUuid = (TextView) findViewById(R.id.txtv_sensor_uuid);
        findViewById(R.id.add_sensor_btn).setOnClickListener(this);
        findViewById(R.id.txtv_sensor_location).setOnClickListener(this);
        if(becon != null) {
            // The device code is the proximity UUID followed by major and minor, joined with no
            // separator.
            mSensorUuid.setText(becon.getProximityUUID() + becon.getMajor() + becon.getMinor());
        }

        if(sensor != null) {
            // A Sensor extra's device code wins over the beacon one, since it is written
            // afterwards.
            mSensorUuid.setText(sensor.getDeviceCode());
        }

        requestForAddress();
    }

    private void requestForAddress() {
        postData("https://www.dealservice.example/websvc/index.php?service=getAddressList", ApiEvent.GET_ADDRESS_EVENT, getRequestJson());
    }

    private String getRequestJson() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("access_token", Utils.getAccessToken(this));
            request = jsonObject.toString();
        }catch (Exception e){}
        return request;
    }

    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.GET_ADDRESS_EVENT:
                    addresses = (ArrayList<Address>) response.getResponse();
                    // An empty list only shows the reply message, and the location dialog then has
                    // no options.
                    if(addresses.size() <= 0) {
                        showToast(response.getErrorMessage());
                    }
                    break;
                // A successful add-sensor reply closes the screen.
                case ApiEvent.ADD_SENSOR_EVENT:
                    showToast(response.getErrorMessage());
                    finish();
                    break;
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtv_sensor_location:
                showSingleSelectionDialog((EditText)v, getAddresses(), "Address", new OptionChangeListener() {
                    @Override
                    public void onSelectedOption(int index) {
                        // The dialog options come from getAddresses in list order, so the index
                        // points into addresses.
                        addressId = addresses.get(index).getId();
                    }
                });
                break;
            case R.id.add_sensor_btn:
                if(isFormValid()) {
                    postData("https://www.dealservice.example/websvc/index.php?service=addVendorSensor", ApiEvent.ADD_SENSOR_EVENT, requestForJson());
                }
                break;
        }
    }

    public String[] getAddresses() {
        String[] add = new String[addresses.size()];
        for(int i = 0 ; i < addresses.size(); i++){
            add[i] = addresses.get(i).getAddress();
        }
        return  add;
    }

    /**
     * Any exception is swallowed and yields an empty body.
     */
    private String requestForJson() {
        String request = "";
       try {
           JSONObject jsonObject = new JSONObject();
           jsonObject.putOpt("access_token", Utils.getAccessToken(this));
           jsonObject.putOpt("device_code", mSensorUuid.getText().toString());
           jsonObject.putOpt("vd_address_id", addressId);
           jsonObject.putOpt("device_name", mDeviceName.getText().toString());
           request = jsonObject.toString();
       } catch (Exception e) {}
        return request;
    }

    /**
     * Stops at the first missing value and toasts it. Location is judged by addressId, not by the
     * field's text.
     */
    private boolean isFormValid() {
        boolean valid = false;
        if(StringUtils.isNullOrEmpty(mDeviceName.getText().toString())){
            Toast.makeText(this, "Device Name is required", Toast.LENGTH_SHORT).show();
        }
        else if(StringUtils.isNullOrEmpty(addressId)){
            Toast.makeText(this, "Device Location is required", Toast.LENGTH_SHORT).show();
        }
        else if(StringUtils.isNullOrEmpty(mSensorUuid.getText().toString())){
            Toast.makeText(this, "Sensor UUID is required", Toast.LENGTH_SHORT).show();
        }
        else {
            valid = true;
        }
        return valid;
    }
}
