/*
 * Each time the screen resumes it posts the access token, and the address list that comes back
 * replaces the field and rebuilds the ListView with one text row per address. DeleteRowAdapter
 * gets this screen as its DeleteListener. onDeleteListener takes the address at the given position
 * and posts its id for deletion, with the Address sent along as the request object. The delete
 * answer removes that object from the list and redraws. The list backs row taps, deletes and
 * display, so it must keep the row order.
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
import com.lanrelia.cmd.model.Address;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The vendor's addresses, reloaded every time the screen comes back. A row opens the address for
 * editing, the add button opens an empty address form.
 */
public class MyAddressesActivity extends BaseActivity implements DeleteListener {

    private ListView mListView;
    /**
     * Replaced wholesale on each load; row positions index straight into it, so it has to match
     * the rows last given to the adapter.
     */
    private ArrayList<Address> addresses = new ArrayList<Address>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addresses);
        setActionBarTitle("My Addresses", true);
        mListView = (ListView) findViewById(R.id.address_list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent editIntent = new Intent(MyAddressesActivity.this, AddAddressActivity.class);
                // position maps directly into addresses because showAddresses builds exactly one
                // row per address in list order.
                editIntent.putExtra("address", addresses.get(position));
                startActivity(editIntent);
            }
        });
        findViewById(R.id.add_address_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means an address added or edited in the form
        // shows up when the user comes back; every return costs one request and a progress dialog.
        postData(ApiConstants.GET_ADDRESS_URL, ApiEvent.GET_ADDRESS_EVENT, getRequestJson());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_address_btn:
                startActivity(new Intent(this, AddAddressActivity.class));
                break;
        }
    }

    @Override
    public void onDeleteListener(int adapterPostion) {
        // The Address object, not its position, goes along with the request, so the answer knows
        // which one was deleted.
        Address address = addresses.get(adapterPostion);
        postData(ApiConstants.DELETE_ADDRESS_URL, ApiEvent.DELETE_ADDRESS_EVENT, getDeleteJson(address),
                true, address);
    }

    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.GET_ADDRESS_EVENT:
                    // The new list replaces the old one rather than merging, so rows the server no
                    // longer returns disappear.
                    addresses = (ArrayList<Address>) response.getResponse();
                    // An empty list shows the server's message as a toast, and the list view is
                    // still cleared below.
                    if (addresses.size() == 0) {
                        showToast(response.getErrorMessage());
                    }
                    showAddresses();
                    break;
                case ApiEvent.DELETE_ADDRESS_EVENT:
                    // Removes by object and redraws locally; no new list is fetched from the
                    // server.
                    addresses.remove(response.getRequestObj());
                    showAddresses();
                    showToast(response.getErrorMessage());
                    break;
            }
        } else {
            showToast(response.getErrorMessage());
        }
    }

    private void showAddresses() {
        ArrayList<String> rows = new ArrayList<String>();
        for (Address address : addresses) {
            // Each row joins address, city, state, pincode and country with ", "; a null field
            // prints as the text null.
            rows.add(address.getAddress() + ", " + address.getCity() + ", "
                    + address.getState() + ", " + address.getPincode() + ", " + address.getCountry());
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

    private String getDeleteJson(Address address) {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("access_token", Utils.getAccessToken(this));
            // The address id tells the server which address to delete.
            jsonObject.putOpt("vd_address_id", address.getId());
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
