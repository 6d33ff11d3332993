/*
 * Shows the deals named in the push notifications gathered by GcmIntentService. onCreate takes
 * that shared notification list, joins its deal ids into a request with the access token, and
 * posts it. updateUi shows the returned deals in the list and, after a successful reply, puts a
 * new empty list into the shared field. Tapping a row opens the detail screen for the deal at that
 * position.
 */
package com.lanrelia.cmd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.SearchDealAdapter;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.gcm.GcmIntentService;
import com.lanrelia.cmd.model.Deal;
import com.lanrelia.cmd.model.Notification;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {


    private ListView listView;

    /**
     * Starts empty but onCreate points it at GcmIntentService.notifications, so it shares that
     * list object until updateUi assigns a new list to the static field.
     */
    private ArrayList<Notification> notifications = new ArrayList<Notification>();
    // response object
    private ArrayList<Deal> pushDeal = new ArrayList<Deal>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_layout);
        // Must run before requestForDeals, because getIds reads this list to build the request
        // body.
        notifications = GcmIntentService.notifications;
        setActionBarTitle("Deals", true);
        listView = (ListView) findViewById(R.id.deal_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(NotificationActivity.this, DealDetailActivity.class);
                // position indexes pushDeal, which lines up with the rows because updateUi builds
                // the adapter from the same list it stores here.
                intent.putExtra("detail_instance", pushDeal.get(position));
                startActivity(intent);
            }
        });
        requestForDeals();
    }

    private void requestForDeals() {
        postData("https://www.offers-api.example/websvc/index.php?service=getSelectedDeals", ApiEvent.SELECTED_DEAL_EVENT, getJsonRequest());
    }

    @Override
    public void updateUi(ServiceResponse response) {
        super.updateUi(response);
        if (response.isSuccess()) {
            // An empty list still counts as success; in that case the server's message is shown
            // below instead of rows.
            pushDeal = (ArrayList<Deal>) response.getResponse();
            listView.setAdapter(new SearchDealAdapter(this, pushDeal));
            if (pushDeal.size() == 0) {
                showToast(response.getErrorMessage());
            }
            // A new empty list is assigned rather than clearing the old one, so the local
            // notifications field keeps the ids that were just sent.
            GcmIntentService.notifications = new ArrayList<Notification>();
        } else {
            showToast(response.getErrorMessage());
        }


    }


    /**
     * Builds {"access_token": ..., "ids": "..."}; any exception is swallowed and an empty string
     * is posted instead.
     */
    private String getJsonRequest() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", Utils.getAccessToken(this));
            jsonObject.put("ids", getIds());
            request = jsonObject.toString();
        } catch (Exception e) {
        }
        return request;
    }

    // Comma-separated deal ids of the received notifications
    private String getIds() {
        String ids = "";
        for (int i = 0; i < notifications.size(); i++) {
            Notification notification = notifications.get(i);
            ids += "," + notification.getDealId();
        }
        // Each id is added with a leading comma, so the first character is dropped: ids 7 and 9
        // give ",7,9" and then "7,9". With no notifications the empty string is returned as it is.
        return ids.isEmpty() ? ids : ids.substring(1);
    }
}
