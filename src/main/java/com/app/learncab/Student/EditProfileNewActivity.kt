package com.app.learncab.Student

import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.app.learncab.Student.adapters.ProfileDataNewModel

/**
 * The profile form, opened from ViewProfileActivity with the student's profile as the extra
 * "profileArray" (a list holding one ProfileDataNewModel). It shows the profile in its fields.
 */
class EditProfileNewActivity : AppCompatActivity() {

    private lateinit var mBackButton: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_new)

        mBackButton = findViewById(R.id.chapter_back_button)
        mBackButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onBackPressed()
            }
            true
        }

        val profileArray = intent.extras?.getSerializable("profileArray") as ArrayList<ProfileDataNewModel>?
        for (profile in profileArray.orEmpty()) {
            findViewById<EditText>(R.id.edit_profile_first_name).setText(profile.firstName)
            findViewById<EditText>(R.id.edit_profile_last_name).setText(profile.lastName)
            findViewById<EditText>(R.id.edit_profile_phone_number).setText(profile.phoneNumber)
            findViewById<EditText>(R.id.edit_profile_address).setText(profile.address)
            findViewById<EditText>(R.id.edit_profile_city).setText(profile.city)
            findViewById<EditText>(R.id.edit_profile_state).setText(profile.state)
            findViewById<EditText>(R.id.edit_profile_pin_code).setText(profile.pincode)
            findViewById<EditText>(R.id.edit_profile_country).setText(profile.country)
        }
    }
}
