package com.app.learncab.Student.utilities

/**
 * Base URLs of the app's backend. They all come from one setting, the system property
 * "learncab.server", which points at this machine (the stub server on loopback by default).
 */
object ApiUtils {
    private val SERVER = System.getProperty("learncab.server", "http://127.0.0.1:8642/")

    val BASE_URL = SERVER + "api/"
    val COURSE_BASE_URL = SERVER + "course-api/"
    val CREDITS_BASE_URL = SERVER + "credits-api/"
    val MARKET_BASE_URL = SERVER + "market-api/"

    /** The IP lookup that AccountDetailsActivity asks for the device's address and place. */
    val IP_LOOKUP_URL = SERVER + "ip-lookup/"

    /** Sent as Ocp-Apim-Subscription-Key to COURSE_BASE_URL and CREDITS_BASE_URL. */
    val SUBSCRIPTION_KEY = System.getProperty("learncab.subscriptionKey", "local-subscription-key")
}
