/*
 * Each time the screen resumes, it posts the access token, replaces the sensor list with the
 * answer and shows one two-line row per sensor. DeleteRowAdapter gets this screen as its
 * DeleteListener. onDeleteListener takes the sensor at that position, posts its device id for
 * deletion and sends the Sensor along as the request object. A successful delete answer removes
 * that object and rebuilds the rows. Tapping a row opens the sensor form with the sensor at that
 * position, so the list must keep the row order.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.DeleteRowAdapter;
import com.lanrelia.cmd.constant.ApiConstants;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.listener.DeleteListener;
import com.lanrelia.cmd.model.Sensor;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The vendor's sensors, reloaded every time the screen comes back. A row opens the sensor form
 * with that sensor, the add button opens an empty one.
 */
public class MySensorActivity extends BaseActivity implements DeleteListener {

    private ListView mListView;
    /**
     * Replaced on each load; row positions index straight into it.
     */
    private ArrayList<Sensor> sensors = new ArrayList<Sensor>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sensor);
        setActionBarTitle("My Sensors", true);
        mListView = (ListView) findViewById(R.id.sensor_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent editIntent = new Intent(MySensorActivity.this, AddNewSensor.class);
                // position maps into sensors because showSensors builds one row per sensor in list
                // order.
                editIntent.putExtra("sensor", sensors.get(position));
                startActivity(editIntent);
            }
        });
        findViewById(R.id.add_sensor_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume brings back sensors added or changed in the form; each return costs
        // one request and a progress dialog.
        postData(ApiConstants.GET_SENSOR_LIST_URL, ApiEvent.GET_SENSOR_LIST_EVENT, getRequestJson());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_sensor_btn:
                startActivity(new Intent(this, AddNewSensor.class));
                break;
        }
    }

    @Override
    public void onDeleteListener(int adapterPostion) {
        // The Sensor object goes along with the request, so the answer says which one to drop.
        Sensor sensor = sensors.get(adapterPostion);
        postData(ApiConstants.DELETE_SENSOR_URL, ApiEvent.DELETE_SENSOR_EVENT, getDeleteJson(sensor),
                true, sensor);
    }

    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.GET_SENSOR_LIST_EVENT:
                    // The answer replaces the list instead of merging into it.
                    sensors = (ArrayList<Sensor>) response.getResponse();
                    // An empty list shows the server's message as a toast, and the list view is
                    // still cleared below.
                    if (sensors.size() == 0) {
                        showToast(response.getErrorMessage());
                    }
                    showSensors();
                    break;
                case ApiEvent.DELETE_SENSOR_EVENT:
                    // Removes by object and redraws locally without reloading from the server.
                    sensors.remove(response.getRequestObj());
                    showSensors();
                    showToast(response.getErrorMessage());
                    break;
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    private void showSensors() {
        ArrayList<String> rows = new ArrayList<String>();
        for (Sensor sensor : sensors) {
            // Each row is the device code, a line break, then "Added on" and the added date; a
            // null field prints as the text null.
            rows.add(sensor.getDeviceCode() + "\nAdded on " + sensor.getDeviceAddedOn());
        }
        // A new adapter on every redraw, with this screen as listener, so delete taps come back to
        // onDeleteListener.
        mListView.setAdapter(new DeleteRowAdapter(this, rows, this));
    }

    private String getRequestJson() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("access_token", Utils.getAccessToken(this));
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private String getDeleteJson(Sensor sensor) {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("access_token", Utils.getAccessToken(this));
            // The device id tells the server which sensor to delete.
            jsonObject.putOpt("device_id", sensor.getDeviceId());
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
