/*
 * Shows a splash logo for three seconds and then routes the user: a logged-in session goes to
 * BottomNavigationActivity, otherwise to SelectCourseTypeActivity. Each target is started with
 * CLEAR_TOP and NEW_TASK while the splash finishes. Alongside this, every start and every new
 * intent initialises or re-initialises a Branch session, whose result is only logged. The delayed
 * routing runs on a Handler owned by the activity, and onDestroy clears its queue so the jump
 * cannot fire after the activity is gone.
 */
package com.app.learncab.Student

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.app.learncab.Student.utilities.SessionManager
import io.branch.referral.Branch
import io.branch.referral.BranchError
import java.util.HashMap
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {

    /**
     * Shared by onStart and onNewIntent; it logs the referring parameters on success or the error
     * message on failure and has no effect on routing.
     */
    object branchListener: Branch.BranchReferralInitListener {
        override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
            if (error == null) {
                Log.i("BRANCH SDK", referringParams.toString())
            } else {
                Log.e("BRANCH SDK", error.getMessage())
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Hands the launch intent's data URI to Branch, or null when there is no intent.
        Branch.sessionBuilder(this).withCallback(branchListener).withData(if (intent != null) intent.getData() else null).init()
    }

    private lateinit var session: SessionManager
    private lateinit var logo: ImageView
    private lateinit var userData: HashMap<String, String>
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        logo = findViewById(R.id.logo)
        session = SessionManager(this)
        if (session.userDetails != null) {
            userData = session.userDetails
        }
        getLogin()
    }

    fun getLogin() {
        // After 3 seconds, move on to the next screen
        handler.postDelayed({
            // User is already logged in, take him to the main screen
            if (session.isLoggedIn) {
                if (userData[SessionManager.KEY_FULL_NAME] != "") {
                    val intent = Intent(this@SplashActivity, BottomNavigationActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this@SplashActivity, BottomNavigationActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }

            } else {
                val intent = Intent(this@SplashActivity, SelectCourseTypeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        }, 3000L)

    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the new intent the one returned by getIntent, so later reads see the
        // link that just arrived, and reInit restarts the Branch session for it.
        setIntent(intent)
        Branch.sessionBuilder(this).withCallback(branchListener).reInit()
    }
}
