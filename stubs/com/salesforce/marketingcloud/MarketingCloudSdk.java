/*
 * Stand-in for the Salesforce Marketing Cloud SDK, which no registry here serves: the members the
 * app calls, keeping the contact key, attributes and push token in memory on this device.
 */
package com.salesforce.marketingcloud;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;

public final class MarketingCloudSdk {
    public interface WhenReadyListener {
        void ready(MarketingCloudSdk marketingCloudSdk);
    }

    private static final MarketingCloudSdk INSTANCE = new MarketingCloudSdk();

    private final RegistrationManager registrationManager = new RegistrationManager();
    private final PushMessageManager pushMessageManager = new PushMessageManager();

    /** The stand-in is ready at once: the listener runs before this returns. */
    public static void requestSdk(WhenReadyListener listener) {
        listener.ready(INSTANCE);
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    /** What the SDK holds, for logging. */
    public String getSdkState() {
        return "contactKey=" + registrationManager.getContactKey() + " attributes=" + registrationManager.getAttributes()
                + " pushToken=" + pushMessageManager.getPushToken();
    }
}
