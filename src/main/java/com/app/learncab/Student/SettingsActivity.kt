/*
 * Shows the student settings screen and wires three touch targets: a back control, a logout row
 * and a help-and-support row. Each handler reacts on ACTION_DOWN and returns true, so it consumes
 * the whole gesture. Logout goes through a confirmation dialog. On confirmation it ends the
 * session through SessionManager, logs out of Branch, and starts LoginActivity as the root of a
 * fresh task, passing the stored category and a source tag. The session details are read once in
 * onCreate and reused later by the logout handler.
 */
package com.app.learncab.Student

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.app.learncab.Student.utilities.SessionManager
import io.branch.referral.Branch
import java.util.HashMap

class SettingsActivity : AppCompatActivity() {

    private lateinit var mHelpAndSupportLayout: LinearLayout
    private lateinit var mSettingsLayout: LinearLayout
    private lateinit var mBackButton: LinearLayout

    lateinit var mSessionManager: SessionManager
    /**
     * Snapshot of the session's user details taken in onCreate; the logout handler reads the
     * category from it after logoutUser has run, so the value comes from this earlier copy rather
     * than from the session at that moment.
     */
    lateinit var userData: HashMap<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        mHelpAndSupportLayout = findViewById(R.id.help_support)
        mBackButton = findViewById(R.id.chapter_back_button)
        mSettingsLayout = findViewById(R.id.settings_layout)
        mSessionManager = SessionManager(this)
        userData = mSessionManager.userDetails

        // Navigation fires on press rather than release, and returning true for every event
        // consumes the gesture, so no click handling on this view ever sees it.
        mBackButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val N = event.action
                when (N) {
                    MotionEvent.ACTION_DOWN -> onBackPressed()
                }
                return true
            }
        })

        mSettingsLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        val builder = AlertDialog.Builder(this@SettingsActivity)
                        builder.setTitle("LearnCab")
                        builder.setMessage("Are you sure to log out?")
                        builder.setPositiveButton("Okay", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, which: Int) {
                                di.dismiss()
                                // If the session is no longer logged in, Okay only dismisses the
                                // dialog and nothing else happens.
                                if (mSessionManager.isLoggedIn) {
                                    mSessionManager.logoutUser()
                                    Branch.getInstance().logout()

                                    val intent = Intent(this@SettingsActivity, LoginActivity::class.java)
                                    // CLEAR_TASK together with NEW_TASK removes this activity and
                                    // everything below it, so Back from LoginActivity cannot
                                    // return to a screen of the ended session.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    val bundle = Bundle()
                                    // A missing category key yields a null string extra;
                                    // messageFrom marks this screen as the source for the
                                    // receiving activity.
                                    bundle.putString("category", userData.get(SessionManager.KEY_CATEGORY))
                                    bundle.putString("messageFrom", "settingsScreen")
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        })

                        builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, which: Int) {
                                di.dismiss()
                            }
                        })

                        val alert = builder.create()
                        alert.show()
                    }
                }
                return true
            }
        })

        // This row opens ChangePasswordActivity on press, consuming the gesture like the other two
        // handlers.
        mHelpAndSupportLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        val intent = Intent(this@SettingsActivity, ChangePasswordActivity::class.java)
                        startActivity(intent)
                    }
                }
                return true
            }
        })
    }
}
