/*
 * Each time the screen resumes, it fetches the vendor's deals with the access token and hands the
 * list to a new MyDealAdapter, which also gets this screen as its DeleteListener. A delete posts
 * the deal's vd_id and sends the Deal along as the request object. A successful answer removes
 * that Deal from the list and tells the adapter to refresh in place rather than building a new
 * one. Every answer with a message shows it as a toast.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.MyDealAdapter;
import com.lanrelia.cmd.constant.ApiConstants;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.listener.DeleteListener;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The vendor's own deals, reloaded every time the screen comes back. A row opens the deal for
 * editing (MyDealAdapter does that), the add button opens an empty deal form.
 */
public class MyDealsActivity extends BaseActivity implements DeleteListener {

    private ListView mListView;
    /**
     * Replaced on every load; delete positions from the adapter index into it.
     */
    private ArrayList<Deal> deals = new ArrayList<Deal>();
    /**
     * Null until the first successful load, and replaced by a new adapter on each later load.
     */
    private MyDealAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deals);
        setActionBarTitle("My Deals", true);
        mListView = (ListView) findViewById(R.id.my_deal_list_view);
        findViewById(R.id.add_deal_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means a deal added or edited in the form appears as soon as the user
        // returns.
        postData(ApiConstants.GET_VENDORS_DEALS_URL, ApiEvent.DEALS_LIST_EVENT, getRequestJson());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_deal_btn:
                startActivity(new Intent(this, AddNewDealActivity.class));
                break;
        }
    }

    @Override
    public void onDeleteListener(int adapterPostion) {
        // The position comes from the adapter, which was built on this same list.
        Deal deal = deals.get(adapterPostion);
        postData(ApiConstants.DELETE_DEAL_URL, ApiEvent.DELETE_DEAL_EVENT, getDeleteJson(deal), true, deal);
    }

    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        if (response.isSuccess()) {
            switch (response.getEvent()) {
                case ApiEvent.DEALS_LIST_EVENT:
                    // The new list replaces the old one; deals the server no longer returns
                    // disappear.
                    deals = (ArrayList<Deal>) response.getResponse();
                    if (deals.size() == 0) {
                        // An empty list shows the server's message, and an empty adapter is still
                        // set below.
                        showToast(response.getErrorMessage());
                    }
                    adapter = new MyDealAdapter(this, this, deals);
                    mListView.setAdapter(adapter);
                    break;
                case ApiEvent.DELETE_DEAL_EVENT:
                    // The deal itself, not its position: the list may have been reloaded meanwhile.
                    deals.remove(response.getRequestObj());
                    // Only the existing adapter is told to redraw; no new list is fetched.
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

    private String getDeleteJson(Deal deal) {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("access_token", Utils.getAccessToken(this));
            // The deal's vd_id tells the server which deal to delete.
            jsonObject.putOpt("vd_id", deal.getVdId());
            request = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
