/*
 * Turns each incoming push message that carries a notification payload into a system notification.
 * Tapping the notification opens ViewOrderActivity with the message's "data_messages" data value
 * as an extra. Messages with only a data payload produce no notification.
 */
package com.sytetia.flushroom.pos.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.sytetia.flushroom.pos.R;
import com.sytetia.flushroom.pos.ViewOrderActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Any exception while reading the message or posting the notification is caught here, so
        // it does not leave onMessageReceived.
        try {
            if (remoteMessage.getNotification() != null) {
                sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), remoteMessage.getData().get("data_messages"));
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendNotification(String messageBody, String messageTitle, String data) {
        Intent intent = new Intent(this, ViewOrderActivity.class);
        intent.putExtra("data_messages",data);
        // A fresh action per call makes each Intent distinct for PendingIntent matching, which
        // ignores extras. Without it, request code 0 would let later notifications reuse the first
        // PendingIntent and its old data.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"my_channel_id")
                .setSmallIcon(R.drawable.sp_logo)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0 (API 26). Creating one again with an existing id
        // leaves it unchanged, so repeating this on each message changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_id",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(unique(0,999) /* ID of notification */, notificationBuilder.build());
    }

    public int unique(int min, int max) {
        Random rand = new Random();
        // The range is inclusive: unique(0, 999) calls nextInt(1000) and gives 0 to 999. A new
        // Random is made on each call.
        return rand.nextInt((max - min) + 1) + min;
    }
}
