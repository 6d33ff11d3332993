/*
 * When this receiver is triggered, it uses the newest fix that the location providers already hold
 * and does not ask for a new one. onReceive must run first because it sets the context that
 * onLocationFound reads. A fix is stored before any network work starts, so the preferences are
 * updated even if the upload fails. If there is no fix, or location permission is missing, nothing
 * is stored.
 */
package com.lanrelia.cmd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.lanrelia.cmd.constant.ApiConstants;
import com.lanrelia.cmd.constant.ApiEvent;
import com.lanrelia.cmd.location.LocationListener;
import com.lanrelia.cmd.network.ServiceRequest;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.utils.Utils;

import org.json.JSONObject;

/**
 * Fired by Home's repeating alarm: takes the last known location, keeps it as the "latitude" and
 * "longitude" settings that the requests send, and tells the server when a member is logged in.
 */
public class MyService extends BroadcastReceiver implements LocationListener {

    /**
     * Set at the top of onReceive and read by onLocationFound, so onLocationFound relies on
     * onReceive having run first.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // getProviders(true) lists only enabled providers; the loop keeps the fix with the
            // latest getTime, e.g. a GPS fix at 1000 and a network fix at 2000 leaves the network
            // fix.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // Reading a last-known location without permission throws SecurityException; it is
            // reported as LOCATION_ERROR, which onLocationFound ignores, so nothing is stored.
            onLocationFound(LOCATION_ERROR, null);
            return;
        }
        // A null location here means no enabled provider held a fix yet.
        onLocationFound(location == null ? LOCATION_PROVIDER_OFF : LOCATION_FOUND, location);
    }

    @Override
    public void onLocationFound(int status, Location location) {
        // Only LOCATION_FOUND goes on, so location is non-null from here down.
        if (status != LOCATION_FOUND) {
            return;
        }
        // String.valueOf gives the double's default text, e.g. 12.5 becomes "12.5"; the same
        // strings are stored and sent.
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        AppSharedPreference.putString("latitude", latitude, context);
        AppSharedPreference.putString("longitude", longitude, context);
        if (Utils.isLoggedIn(context)) {
            try {
                JSONObject request = new JSONObject();
                request.put("access_token", Utils.getAccessToken(context));
                request.put("lat", latitude);
                request.put("long", longitude);
                // The JSON text is built on the calling thread and held in a final local so the
                // task can read it; ServiceRequest.send blocks, hence it runs in doInBackground.
                final String json = request.toString();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // The response is dropped, so a failed update is not retried until the
                        // next broadcast.
                        ServiceRequest.send(ApiConstants.LOCATION_UPDATE_URL, ApiEvent.LOCATION_EVENT, json, null);
                        return null;
                    }
                }.execute();
            } catch (Exception e) {
                // A JSONException from put, or a failure starting the task, is only printed; the
                // preferences were already written above.
                e.printStackTrace();
            }
        }
    }
}
