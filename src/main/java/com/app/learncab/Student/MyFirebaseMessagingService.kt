/*
 * Routes each incoming Firebase Cloud Messaging message. Marketing Cloud pushes go to that SDK,
 * and every other message becomes a local notification built in sendNotification. The session is
 * created in onCreate, and sendNotification reads it to choose the notification's target screen,
 * channel and notification id. A new registration token goes to the SDK's push manager and then to
 * sendRegistrationToServer.
 */
package com.app.learncab.Student

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.app.learncab.Student.utilities.SessionManager
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.messages.push.PushMessageManager

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Assigned in onCreate before any message callback reads it; sendNotification only uses its
     * isLoggedIn flag to pick a branch.
     */
    internal lateinit var session: SessionManager
    override fun onCreate() {
        super.onCreate()
        session = SessionManager(this)
    }

    /**
     * Each message takes exactly one of two paths: it is handed to the SDK, or it is shown by this
     * service through sendNotification with the body passed first and the title second.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // handle FCM notifications in application logic
        // if sent via Marketing Cloud, hand off to SDK
        if (PushMessageManager.isMarketingCloudPush(remoteMessage)) {
            // requestSdk hands the SDK instance to the lambda, so the message is processed by the
            // SDK's push manager rather than by sendNotification here.
            MarketingCloudSdk.requestSdk { sdk -> sdk.pushMessageManager.handleMessage(remoteMessage) }

        } else {
            // not a message that came from MarketingCloud
            sendNotification("${remoteMessage.notification!!.body}","${remoteMessage.notification!!.title}");
        }
    }

    /**
     * Called by Firebase with a fresh token; the same token string is passed to both the SDK and
     * sendRegistrationToServer.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val instance = FirebaseInstanceId.getInstance()

        Log.e("FCM Token","===>"+instance.instanceId)

        // let the SDK know of the new token
        MarketingCloudSdk.requestSdk { sdk ->
            // Send new token to our sdk
            sdk.pushMessageManager.setPushToken(token)

            // Logs the SDK's state after the token is set, inside the same callback that received
            // the SDK instance.
            Log.d("SDKSTATE", sdk.sdkState.toString());
        }


        sendRegistrationToServer(token)

    }

    /**
     * Placeholder for sending the token to the app server; currently does nothing.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String,ttl: String) {

        // Logged-in users get a notification that opens BottomNavigationActivity on the default
        // channel with id 0. Others get one that opens LoginActivity on "my_channel_02" with id 1.
        // Because the ids differ, one notification of each kind can be shown at the same time.
        if (session.isLoggedIn){

            Log.e("MyFirebaseMessaging","LoggedIN"+session.isLoggedIn)
            val intent = Intent(this, BottomNavigationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_IMMUTABLE stops the system
            // or other apps from changing its intent. Request code 0 is shared by both branches.
            val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

            // The channel id comes from a string resource, and the builder and the channel created
            // below must use the same id so the notification is posted to that channel.
            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher_icon)
                .setContentTitle(ttl)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }

            // The fixed id 0 makes each new logged-in notification replace the one before it
            // instead of stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
        }
        else{
            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

            // Despite its name, this value is the channel's user-visible name. The channel id
            // actually used is the literal "my_channel_02" on both the builder and the channel.
            val channelId = getString(R.string.app_name)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, "my_channel_02")
                .setSmallIcon(R.mipmap.ic_launcher_icon)
                .setContentTitle(ttl)
                .setContentText(messageBody)
                .setColor(resources.getColor(R.color.blue_new))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // High importance plus lights makes this channel more intrusive than the logged-in
                // one. These settings only apply the first time the channel is created.
                val channel = NotificationChannel("my_channel_02",
                    channelId,
                    NotificationManager.IMPORTANCE_HIGH)

                // Configure the notification channel.
                channel.enableLights(true)
                channel.setLightColor(resources.getColor(R.color.greenColor))
                notificationManager.createNotificationChannel(channel)
            }
            val notification = notificationBuilder.build()
            // The fixed id 1 replaces any earlier logged-out notification.
            notificationManager.notify(1, notification)
        }
    }

    companion object {

        private val TAG = "MyFirebaseMessaging"
    }


}
