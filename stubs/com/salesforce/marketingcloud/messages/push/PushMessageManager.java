/*
 * Stand-in for Marketing Cloud's PushMessageManager (see MarketingCloudSdk): keeps the push token and
 * takes the messages that carry the data key "marketing_cloud".
 */
package com.salesforce.marketingcloud.messages.push;

import com.google.firebase.messaging.RemoteMessage;

public final class PushMessageManager {
    private String pushToken;

    public static boolean isMarketingCloudPush(RemoteMessage message) {
        return message != null && message.getData().containsKey("marketing_cloud");
    }

    /** Takes a Marketing Cloud message; the stand-in shows nothing for it. */
    public boolean handleMessage(RemoteMessage message) {
        return isMarketingCloudPush(message);
    }

    public void setPushToken(String token) {
        pushToken = token;
    }

    public String getPushToken() {
        return pushToken;
    }
}
