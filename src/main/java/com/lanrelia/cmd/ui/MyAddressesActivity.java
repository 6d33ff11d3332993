package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelia.cmd.R;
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
    private ArrayList<Address> addresses = new ArrayList<Address>();
    private AddressAdapter adapter;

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
                editIntent.putExtra("address", addresses.get(position));
                startActivity(editIntent);
            }
        });
        findViewById(R.id.add_address_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
                    addresses = (ArrayList<Address>) response.getResponse();
                    if (addresses.size() == 0) {
                        showToast(response.getErrorMessage());
                    }
                    adapter = new AddressAdapter(addresses, this);
                    mListView.setAdapter(adapter);
                    break;
                case ApiEvent.DELETE_ADDRESS_EVENT:
                    addresses.remove(response.getRequestObj());
                    adapter.notifyDataSetChanged();
                    showToast(response.getErrorMessage());
                    break;
            }
        } else {
            showToast(response.getErrorMessage());
        }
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
            jsonObject.putOpt("vd_address_id", address.getId());
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * One row an address, with a delete button reported to the DeleteListener by position.
     */
    private class AddressAdapter extends BaseAdapter {

        private ArrayList<Address> addresses;
        private DeleteListener listener;

        AddressAdapter(ArrayList<Address> addresses, DeleteListener listener) {
            this.addresses = addresses;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyAddressesActivity.this)
                        .inflate(R.layout.row_address, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.addressText = (TextView) convertView.findViewById(R.id.address_text);
                viewHolder.deleteBtn = convertView.findViewById(R.id.row_delete_btn);
                viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDeleteListener((Integer) v.getTag());
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Address address = addresses.get(position);
            viewHolder.addressText.setText(address.getAddress() + ", " + address.getCity() + ", "
                    + address.getState() + ", " + address.getPincode() + ", " + address.getCountry());
            viewHolder.deleteBtn.setTag(position);
            return convertView;
        }

        private class ViewHolder {
            public TextView addressText;
            public View deleteBtn;
        }
    }
}
