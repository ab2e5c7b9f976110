package com.app.learncab.Student

import com.salesforce.marketingcloud.MarketingCloudSdk

/**
 * Used where an SDK ready callback is required but nothing follows.
 */
object NoOpWhenReadyListener : MarketingCloudSdk.WhenReadyListener {
    override fun ready(marketingCloudSdk: MarketingCloudSdk) {
        // Nothing to do once the SDK is ready.
    }
}
