/*
 * Home screen that loads the list of vendors near the user and opens a vendor's deals on tap. The
 * list is requested in onCreate, again on every onResume, and on pull-to-refresh; each request
 * sends the stored coordinates, plus the access token when logged in. updateUi stops the refresh
 * spinner and either shows the vendors or shows an empty list and the error. onCreate also
 * registers a daily repeating alarm whose PendingIntent targets MyService. The menu and search
 * buttons open their screens.
 */
package com.lanrelia.cmd.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrelia.cmd.R;
import com.lanrelia.cmd.adapter.HomeListAdapter;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.constant.Constants;
import com.lanrelia.cmd.model.Vendor;
import com.lanrelia.cmd.network.ServiceResponse;
import com.lanrelia.cmd.service.MyService;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class HomeScreenActivity extends BaseActivity {

    private ListView listView;

    private SwipeRefreshLayout refLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        setActionBarTitle("Home");
        refLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        refLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestForHomeList(true);
            }
        });
        listView = (ListView) findViewById(R.id.home_screen_listview);

        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);

        requestForHomeList(false);

        startAlarmServices();
    }

    public void startAlarmServices(){

        // Today's date at 00:12 local time; seconds and milliseconds keep their current values.
        // Later in the day that time is already past, and AlarmManager fires an alarm with a past
        // start time right away, then repeats it every day.
        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeZone(TimeZone.getDefault());
        updateTime.set(Calendar.HOUR_OF_DAY, 0);
        updateTime.set(Calendar.MINUTE, 12);
        Intent locationUpdate = new Intent(HomeScreenActivity.this, MyService.class);
        locationUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // intent, so repeated onCreate calls leave only one alarm.
        PendingIntent recurringUpdate = PendingIntent.getBroadcast(HomeScreenActivity.this, 0, locationUpdate, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, recurringUpdate);
    }

    public void cancelAlarmServies(){
        Intent intent = new Intent(getBaseContext(), MyService.class);
        // The same target class and request code 0 match the PendingIntent built in
        // startAlarmServices, so cancel removes that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }



    private void requestForHomeList(boolean isRefreshing) {
        String url = "https://www.dealservice.example/websvc/index.php?service=homeList";
        // The last argument is !isRefreshing: the first load passes false and the refresh paths
        // pass true.
        postData(url, ApiEvent.HOME_LIST_EVENT, getJsonRequest(), !isRefreshing);
    }


    private String getJsonRequest() {
        String request = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Coordinates come from shared preferences, with fixed fallback strings when none are
            // stored. The token is added only for a logged-in user, and putOpt skips it if it is
            // null.
            if(Utils.isLoggedIn(this)) {

                jsonObject.putOpt("access_token", Utils.getAccessToken(this));
                jsonObject.put("long", AppSharedPreference.getString("longitude", "24345768", this));
                jsonObject.put("lat", AppSharedPreference.getString("latitude", "54345768", this));

                request = jsonObject.toString();
            }else{
                jsonObject.put("long", AppSharedPreference.getString("longitude", "24345768", this));
                jsonObject.put("lat", AppSharedPreference.getString("latitude", "54345768", this));

                request = jsonObject.toString();
            }
        } catch (Exception ex) {

        }

        return request;
    }

    @Override
    public void updateUi(ServiceResponse response) {
        // The spinner is stopped for every response, success or failure.
        refLayout.setRefreshing(false);
        super.updateUi(response);
        if (response.isSuccess()) {
            // Any successful response is treated as the vendor list, whatever its event.
            final ArrayList<Vendor> vendors = (ArrayList<Vendor>) response.getResponse();
            listView.setAdapter(new HomeListAdapter(HomeScreenActivity.this, vendors));
            // The listener captures this response's list, so tap positions match the rows shown.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(HomeScreenActivity.this, DealActivity.class);
                    intent.putExtra("Deals", vendors.get(position).getVendorDeals());
                    intent.putExtra("Title", vendors.get(position).getVendor());
                    startActivity(intent);

                }
            });
        } else {
            // On failure the old rows are replaced by an empty list.
            listView.setAdapter(new HomeListAdapter(HomeScreenActivity.this, new ArrayList<Vendor>()));
            showToast(response.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.menu_btn:
                intent = new Intent(this, MenuActivity.class);
                // CLEAR_TOP brings back an existing menu screen in the task and clears the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.search_btn:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(searchIntent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so a fresh launch sends two list requests.
        requestForHomeList(true);
    }




    @Override
    public void onBackPressed() {
        // Resets the shared static flag before leaving this screen.
        Constants.IS_BLUETOOTH_DENY = false;
        super.onBackPressed();

    }
}
