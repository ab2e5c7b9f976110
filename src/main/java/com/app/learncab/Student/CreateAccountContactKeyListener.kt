/*
 * When the Marketing Cloud SDK is ready, sets the registration contact key to the id given at
 * construction and commits the change.
 */
package com.app.learncab.Student

import com.salesforce.marketingcloud.MarketingCloudSdk
import com.salesforce.marketingcloud.registration.RegistrationManager

internal class CreateAccountContactKeyListener(private val salesForceId: String?) : MarketingCloudSdk.WhenReadyListener {
    override fun ready(marketingCloudSdk: MarketingCloudSdk) {
        val registrationManager: RegistrationManager = marketingCloudSdk.registrationManager
        val editor = registrationManager.edit()
        editor.setContactKey(salesForceId)
        // Applies the contact key set on the editor above.
        editor.commit()
        val contactKey = registrationManager.contactKey
    }
}
