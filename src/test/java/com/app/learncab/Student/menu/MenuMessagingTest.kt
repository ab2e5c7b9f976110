/*
 * Drives a push message through MyFirebaseMessagingService and checks where tapping the resulting
 * notification leads. receive feeds the service a RemoteMessage and returns the app's
 * NotificationManager; tap finds a posted notification by id, asserts its title and body, fires
 * its content intent and returns the class of the activity that started. The two tests differ only
 * in session state: logged in, the notification at id 0 opens the bottom-navigation home; with no
 * session, the one at id 1, on channel my_channel_02, opens login.
 */
package com.app.learncab.Student.menu

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.LoginActivity
import com.app.learncab.Student.MyFirebaseMessagingService
import com.app.learncab.Student.TestSupport
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuMessagingTest {
    private fun receive(): NotificationManager {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val data = Bundle()
        // The title and body set here are the texts that tap later compares against the posted
        // notification.
        data.putString("gcm.n.e", "1")
        data.putString("gcm.n.title", "New lecture")
        data.putString("gcm.n.body", "Chapter 3 is up")
        service.onMessageReceived(RemoteMessage(data))
        return RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /** Taps the notification: its intent starts the screen that opens the app. */
    private fun tap(manager: NotificationManager, id: Int): String {
        val notification = shadowOf(manager).getNotification(id)
        assertEquals("New lecture", shadowOf(notification).contentTitle.toString())
        assertEquals("Chapter 3 is up", shadowOf(notification).contentText.toString())
        notification.contentIntent.send()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className
    }

    @Test
    fun notificationOpensHomeWhenLoggedIn() {
        TestSupport.server()
        MenuSession.loginAs("stu1")
        assertEquals(BottomNavigationActivity::class.java.name, tap(receive(), 0))
    }

    @Test
    fun notificationOpensLoginWhenLoggedOut() {
        val manager = receive()
        assertEquals("my_channel_02", shadowOf(manager).getNotification(1).channelId)
        assertEquals(LoginActivity::class.java.name, tap(manager, 1))
    }
}
