/*
 * On each broadcast, posts a high-priority notification that opens Main_Screen, unless a value is
 * stored under "noti" in the "noticheck" preferences. A stored value suppresses just that one
 * notification and is then cleared, so the next broadcast posts again. On Android O and later the
 * notification uses a channel with id "default", which is created before each post.
 */
package com.solsania.dpborderpriofilephoto;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotifyReceiver extends BroadcastReceiver {
    /**
     * Notification id, raised after each post so a later post from this same receiver instance
     * does not replace the earlier one.
     */
    int notificationId=100;
    @Override
    public void onReceive(Context context, Intent intent) {
        long when=System.currentTimeMillis();

        SharedPreferences prefs = context.getSharedPreferences("noticheck", Context.MODE_PRIVATE);
        String restored = prefs.getString("noti", null);
        // Null means no suppression value is stored.
        if(restored==null){
            NotificationManager notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels are required from Android O on; creating a channel whose id already exists
            // does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("default", "Channel name",NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Channel description");
                notificationManager.createNotificationChannel(channel);
            }


            Bitmap bLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Intent intent1 = new Intent(context, Main_Screen.class);
            // CLEAR_TOP removes activities above an existing Main_Screen in its task instead of
            // stacking another copy.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            int flags = PendingIntent.FLAG_UPDATE_CURRENT;

            // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // added there; UPDATE_CURRENT updates the extras of an existing matching
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, flags);

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id must match the one created above. The vibration pattern lists
            // durations in ms, alternating off and on and starting with off: wait 1 s, vibrate 1
            // s, and so on.
            NotificationCompat.Builder builder=new NotificationCompat.Builder(context, "default").setContentTitle(context.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Create your Amazing profile picture border image using this app, Tap to start"))
                    .setSound(notification)
                    .setSmallIcon(R.drawable.ic_icon_notification)
                    .setLargeIcon(bLargeIcon).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setWhen(when)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
            Notification notificationView = builder.build();
            notificationManager.notify(notificationId, notificationView);
            notificationId+=1;
        }else{
            SharedPreferences.Editor editor = prefs.edit();
            // Putting null for a key removes it, and commit writes it synchronously, so the next
            // broadcast finds null and posts.
            editor.putString("noti", null);
            editor.commit();
        }
    }
}
