/*
 * Shows the vendor list from the deal web service, lets the user toggle vendors by tapping rows,
 * and posts the selected vendor ids back. onCreate wires the list and update button and requests
 * the list at once. updateUi replaces vendors with the returned list and builds the adapter on it.
 * Taps flip a vendor's selected flag and pass the list back to the adapter. The update button
 * sends only when vendors is non-empty; a successful update shows the returned message and closes
 * the screen.
 */
package com.lanrelia.cmd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.VendorAdapter;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.model.Vendor;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilterVendorsActivity extends BaseActivity {

    private ListView mListView;

    private VendorAdapter vendorAdapter;

    /**
     * Starts empty rather than null, so the size check in requestForFilterVendorUpdate is enough
     * before the list arrives.
     */
    private ArrayList<Vendor> vendors = new ArrayList<Vendor>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_vendor);
        setActionBarTitle("Filter Vendor", true);
        findViewById(R.id.update_btn).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.vendor_list_view);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Vendor vendor = vendors.get(position);
                // Only 1 counts as selected; any other value becomes 1 and a 1 becomes 0.
                if(vendor.getVendorSelected() == 1){
                    vendor.setVendorSelected(0);

                }else{
                    vendor.setVendorSelected(1);

                }
                vendors.set(position, vendor);

                // Passes the updated list to the adapter behind this list view so it works from
                // the new flags.
                VendorAdapter adapt = (VendorAdapter) parent.getAdapter();
                adapt.setVendors(vendors);
            }
        });

        String url = "https://www.dealservice.example/websvc/index.php?service=showVendorsList";
        postData(url, ApiEvent.SHOW_VENDOR_LIST_EVENT, getJSonStringRequest());


    }

    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.SHOW_VENDOR_LIST_EVENT:
                    // Unchecked cast; each list response replaces the previous list and adapter.
                    vendors =  (ArrayList<Vendor>) response.getResponse();
                    vendorAdapter = new VendorAdapter(this, vendors);
                    mListView.setAdapter(vendorAdapter);
                    break;

                case ApiEvent.UPDATE_VENDOR_LIST_EVENT:
                    // The server's success text comes through getErrorMessage and is shown before
                    // the screen closes.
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


    /**
     * Returns an empty string if building the JSON throws.
     */
    private String getJSonStringRequest(){
        String request = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(FilterVendorsActivity.this));
            request = jsonObject.toString();

        }catch(Exception ex){

        }
        return request;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_btn:
                requestForFilterVendorUpdate();
                break;

            default:
                break;
        }
    }

    private void requestForFilterVendorUpdate() {
        // A non-empty list means a list response has arrived, so vendorAdapter has been created.
        if(vendors.size() != 0){
            String url = "https://www.dealservice.example/websvc/index.php?service=setMyVendorsList";
            postData(url, ApiEvent.UPDATE_VENDOR_LIST_EVENT, updateVendorRequest());
        }

    }

    private String updateVendorRequest() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(FilterVendorsActivity.this));
            jsonObject.put("vendors_list", getVendorList(vendorAdapter.getVendor()));

            request = jsonObject.toString();

        } catch (Exception ex) {

        }

        return request;
    }

    /**
     * Joins selected vendor ids with "::". Example: ids 12 and 40 selected gives "::12::40",
     * trimmed to "12::40"; with nothing selected the result is "".
     */
    private String getVendorList(ArrayList<Vendor> vendorList) {
            StringBuilder selectedIds = new StringBuilder();

            for (int index = 0; index < vendorList.size(); index++) {
                Vendor item = vendorList.get(index);
                if (item.getVendorSelected() == 1) {
                    selectedIds.append("::" + item.getVendorId());
                }
            }
            String ids = selectedIds.toString();
            if (ids.length() > 2) {
                ids = ids.substring(2);
            }
            return ids;

    }

}
