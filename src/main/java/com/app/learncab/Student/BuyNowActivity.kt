package com.app.learncab.Student

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.app.learncab.Student.utilities.SessionManager

/**
 * Opened for a locked paper: says the paper needs a plan. "Buy Now" marks the session to go to
 * the market place and closes, so the Learn tab switches to the Plans tab when it resumes.
 */
class BuyNowActivity : AppCompatActivity() {
    private lateinit var mBuyNowButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_now)
        mBuyNowButton = findViewById(R.id.buy_now_button)
        mBuyNowButton.setOnClickListener {
            SessionManager(this).goToMarketPlace("goToMarketPlace")
            finish()
        }
    }
}
