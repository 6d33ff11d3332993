/*
 * Handles push intents one at a time on the IntentService worker thread. A data message's
 * "message" extra is parsed into the shared static notifications list; when that list has entries,
 * sendNotification builds a tap intent for NotificationActivity and, if the user setting allows,
 * setTypeOfNotification posts one summary notification counting the list. Every intent is then
 * passed to GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.lanrelia.cmd.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanrelia.cmd.R;
import com.lanrelia.cmd.model.Notification;
import com.lanrelia.cmd.parser.JsonParser;
import com.lanrelia.cmd.sharedpreference.AppSharedPreference;
import com.lanrelia.cmd.ui.NotificationActivity;

import java.util.ArrayList;

public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;

    /**
     * Static, so it outlives each intent and is shared across instances and the whole process;
     * each parse result replaces it.
     */
    public static ArrayList<Notification> notifications = new ArrayList<>();

    NotificationCompat.Builder builder;
    String TAG = "Rude GcmIntentService";

    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Log.e("Push", "Got push");
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
                ;
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
                ;
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String responce = extras.getString("message");

                // Whatever the parser returns becomes the new shared list, so the count shown
                // depends on what it keeps from earlier pushes.
                notifications = JsonParser.parseNotification(responce, notifications);

                if (notifications.size() > 0)
                    sendNotification();
            }
        }

        // Reached after every branch, including the ignored send-error and deleted types, so each
        // delivered intent is completed.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification() {
        // Set before setTypeOfNotification, which posts through this field.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);


        boolean isNotificationOn = AppSharedPreference.getBoolean("notification_setting", true, this.getBaseContext());


        // When the setting reads false nothing is posted, though the parsed list is kept; three
        // entries give "3 Deal(s)".
        if (isNotificationOn)
            setTypeOfNotification(contentIntent, notifications.size() + " Deal(s)", "CashMyDeal", "");

    }


    private void setTypeOfNotification(PendingIntent contentIntent, String dealCount, String appName, String dealname) {


        Bitmap bitmap_image = BitmapFactory.decodeResource(getResources(), R.drawable.no);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(dealCount + " " + appName)
                        .setColor(Color.WHITE)
                        .setLargeIcon(bitmap_image)
                        .setStyle(new NotificationCompat.BigTextStyle());

        // After the loop the number equals the list size, e.g. 3 entries set it to 1, 2, then 3.
        int counter = 0;

        for (int n = 0; n < notifications.size(); n++) {
            counter++;
            mBuilder.setNumber(counter);
        }
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(defaultSoundUri);
        // A fixed id makes each post replace the previous notification rather than stack.
        mNotificationManager.notify(142, mBuilder.build());

    }

    /**
     * Falls back to 1 on any parse exception: "42" gives 42, while "abc" or null give 1.
     */
    private int getNotificationId(String userId) {
        int id = 1;
        try {
            id = Integer.parseInt(userId);
        } catch (Exception e) {
            id = 1;
        }

        return id;
    }

    /**
     * Lollipop and newer get R.drawable.noti; older releases reuse R.drawable.no, which is also
     * the large icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.noti : R.drawable.no;
    }

}
