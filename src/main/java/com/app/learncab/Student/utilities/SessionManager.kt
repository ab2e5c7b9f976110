/*
 * Keeps the signed-in student's session in one private SharedPreferences file. The login and
 * account methods store identity fields and set the login flag, the upDate_ and selection methods
 * overwrite single fields or small groups, and userDetails reads most of them back as a map of
 * strings. Every writer goes through the one editor made in init and commits straight away, so a
 * later read sees the change. logoutUser wipes the whole file, and checkLogin and logoutUser send
 * the user to another screen.
 */
package com.app.learncab.Student.utilities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.app.learncab.Student.BottomNavigationActivity
import com.app.learncab.Student.LoginActivity
import java.util.HashMap

/**
 * Every instance opens the same preferences file by name, so two managers built from different
 * contexts read and write the same stored values.
 */
class SessionManager(// Context
        internal var _context: Context) {

    // Shared Preferences
    internal var pref: SharedPreferences

    // Editor for Shared preferences
    internal var editor: SharedPreferences.Editor

    // Shared pref mode
    internal var PRIVATE_MODE = 0

    // Get stored session data
    val userDetails: HashMap<String, String>
        get() {
            // A new map is built on each read, so callers get a snapshot. Later writes do not
            // change a map already returned, and editing the map writes nothing back. A key never
            // written reads as an empty string; for example, before any course is chosen, the
            // selected course id entry is empty.
            val user = HashMap<String, String>()
            // KEY_F_NAME and KEY_L_NAME are filled by upDate_F_Name and upDate_L_Name, while the
            // login methods write KEY_STUDENT_FIRST_NAME and KEY_STUDENT_LAST_NAME. Both pairs
            // appear in the map.
            user[KEY_F_NAME] = pref.getString(KEY_F_NAME, "")!!
            user[KEY_L_NAME] = pref.getString(KEY_L_NAME, "")!!
            user[KEY_EMAIL] = pref.getString(KEY_EMAIL, "")!!
            user[KEY_PHONE_NUM] = pref.getString(KEY_PHONE_NUM, "")!!
            user[KEY_PROFILE_IMG] = pref.getString(KEY_PROFILE_IMG, "")!!
            user[KEY_COURSE_NAME] = pref.getString(KEY_COURSE_NAME, "")!!
            user[KEY_TOKEN] = pref.getString(KEY_TOKEN, "")!!
            user[KEY_STUDENT_ID] = pref.getString(KEY_STUDENT_ID, "")!!
            user[KEY_COURSE_ID] = pref.getString(KEY_COURSE_ID, "")!!
            user[KEY_TAB_ID] = pref.getString(KEY_TAB_ID, "")!!
            user[KEY_COURSE_LEVEL_ID] = pref.getString(KEY_COURSE_LEVEL_ID, "")!!
            user[KEY_FULL_NAME] = pref.getString(KEY_FULL_NAME, "")!!
            user[KEY_SELECTED_COURSE_ID] = pref.getString(KEY_SELECTED_COURSE_ID, "")!!
            user[KEY_SELECTED_COURSE_NAME] = pref.getString(KEY_SELECTED_COURSE_NAME, "")!!
            user[KEY_SELECTED_COURSE_FIRST_TITLE] =
                pref.getString(KEY_SELECTED_COURSE_FIRST_TITLE, "")!!
            user[KEY_SELECTED_COURSE_LAST_TITLE] =
                pref.getString(KEY_SELECTED_COURSE_LAST_TITLE, "")!!
            user[KEY_SELECTED_COURSE_POSITION] =
                pref.getString(KEY_SELECTED_COURSE_POSITION, "")!!
            user[KEY_HUBSPOT_ID] = pref.getString(KEY_HUBSPOT_ID, "")!!
            user[KEY_STUDENT_FIRST_NAME] = pref.getString(KEY_STUDENT_FIRST_NAME, "")!!
            user[KEY_STUDENT_LAST_NAME] = pref.getString(KEY_STUDENT_LAST_NAME, "")!!
            user[KEY_CATEGORY] = pref.getString(KEY_CATEGORY, "")!!
            user[KEY_SELECTED_ALL_FILTER_TYPE] =
                pref.getString(KEY_SELECTED_ALL_FILTER_TYPE, "")!!
            user[KEY_ACTIVE_ALL_POST] = pref.getString(KEY_ACTIVE_ALL_POST, "")!!

            user[KEY_SELECTED_MAIN_COURSE_ID] = pref.getString(KEY_SELECTED_MAIN_COURSE_ID, "")!!
            user[KEY_SELECTED_PLAN_ID] = pref.getString(KEY_SELECTED_PLAN_ID, "")!!
            user[KEY_SELECTED_PLAN_NAME] = pref.getString(KEY_SELECTED_PLAN_NAME, "")!!
            user[KEY_SELECTED_QA_STATUS] = pref.getString(KEY_SELECTED_QA_STATUS, "")!!
            user[KEY_SALES_FORCE_ID] = pref.getString(KEY_SALES_FORCE_ID, "")!!
            user[KEY_GO_TO_MARKET_PLACE] = pref.getString(KEY_GO_TO_MARKET_PLACE, "")!!
            user[KEY_GO_TO_EXCITING_OFFERS] = pref.getString(KEY_GO_TO_EXCITING_OFFERS, "")!!
            // City, state, address and main course id, written by their upDate_ methods, are not
            // put in this map.
            user[KEY_STUDENT_IDS] = pref.getString(KEY_STUDENT_IDS, "")!!
            // return user
            return user
        }

    // Get Login State
    val isLoggedIn: Boolean
        get() = pref.getBoolean(IS_LOGIN, false)


    init {
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE, so the file is private to this
        // app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        // One editor is kept for the object's lifetime, and each writing method commits its own
        // puts before returning.
        editor = pref.edit()
    }

    /**
     * Create New Login session
     */
    fun createLoginSession(firstName: String, lastName: String, email: String, phone: String,
                           token: String, stu_id: String, huspot_id: String, category: String, salesForceId: String, studentIds: String) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true)

        // Storing name in pref

        editor.putString(KEY_STUDENT_FIRST_NAME, firstName)
        // Writes the login flag and ten string fields as one batch. Keys not given here, such as
        // the selected course or filter values, keep whatever an earlier session left unless
        // logoutUser cleared the file.
        editor.putString(KEY_STUDENT_LAST_NAME, lastName)
        editor.putString(KEY_EMAIL, email)
        editor.putString(KEY_PHONE_NUM, phone)
        editor.putString(KEY_TOKEN, token)
        editor.putString(KEY_STUDENT_ID, stu_id)
        editor.putString(KEY_HUBSPOT_ID, huspot_id)
        editor.putString(KEY_CATEGORY, category)
        editor.putString(KEY_SALES_FORCE_ID, salesForceId)
        editor.putString(KEY_STUDENT_IDS, studentIds)


        // commit changes
        editor.commit()
    }

    /**
     * Create New Login session
     */
    fun createAccountSession(firstName: String, lastName: String, email: String, phone: String,
                             token: String, stu_id: String, category: String, salesForceId: String,
                             studentIds: String) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true)

        // Storing name in pref

        editor.putString(KEY_STUDENT_FIRST_NAME, firstName)
        // Same as createLoginSession except that no hubspot id is stored. KEY_HUBSPOT_ID therefore
        // keeps any earlier value, or reads as empty if it was never set.
        editor.putString(KEY_STUDENT_LAST_NAME, lastName)
        editor.putString(KEY_EMAIL, email)
        editor.putString(KEY_PHONE_NUM, phone)
        editor.putString(KEY_TOKEN, token)
        editor.putString(KEY_STUDENT_ID, stu_id)
        editor.putString(KEY_CATEGORY, category)
        editor.putString(KEY_SALES_FORCE_ID, salesForceId)
        editor.putString(KEY_STUDENT_IDS, studentIds)


        // commit changes
        editor.commit()
    }

    /**
     * Check login method will check user login status
     * If not logged in it will redirect user to the bottom navigation screen
     * Else won't do anything
     */
    fun checkLogin() {
        // Check login status
        if (!this.isLoggedIn) {
            // Reached when IS_LOGIN is absent or false, as on a fresh install or after logoutUser.
            // FLAG_ACTIVITY_NEW_TASK lets Android start an activity from a context that is not an
            // Activity. CLEAR_TOP closes the activities above an existing instance of the target.
            val i = Intent(_context, BottomNavigationActivity::class.java)
            // Closing all the Activities from stack
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Starting Bottom Navigation Activity
            _context.startActivity(i)
        }

    }

    /**
     * Clear session details
     */
    fun logoutUser() {
        // After logout redirect user to Login Activity
        val i = Intent(_context, LoginActivity::class.java)
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Starting Login Activity
        _context.startActivity(i)

        // Clearing all data from Shared Preferences
        editor.clear()
        // clear() removes every key in this file, IS_LOGIN included. Afterwards isLoggedIn reads
        // false and every userDetails entry is an empty string.
        editor.commit()
    }


    /**
     * The value is stored under KEY_COURSE_ID, which userDetails returns as the course id entry.
     */
    fun upDate_Course_Package(course: String) {
        editor.putString(KEY_COURSE_ID, course)
        editor.commit()
    }

    fun upDate_Course_Name(name: String) {
        editor.putString(KEY_COURSE_NAME, name)
        editor.commit()
    }


    /**
     * Each single-field setter replaces one key and commits at once. An empty string is stored as
     * given and then reads back the same as a key never set.
     */
    fun upDate_City(city: String) {
        editor.putString(KEY_CITY, city)
        editor.commit()
    }

    fun upDate_State(state: String) {
        editor.putString(KEY_STATE, state)
        editor.commit()
    }

    fun upDate_Address(address: String) {
        editor.putString(KEY_ADDRESS, address)
        editor.commit()
    }

    fun upDate_F_Name(fname: String) {
        editor.putString(KEY_F_NAME, fname)
        editor.commit()
    }

    fun upDate_L_Name(lname: String) {
        editor.putString(KEY_L_NAME, lname)
        editor.commit()
    }

    fun upDate_Profile(prof_img: String) {
        editor.putString(KEY_PROFILE_IMG, prof_img)
        editor.commit()
    }

    fun upDate_TabId(tab: String) {
        editor.putString(KEY_TAB_ID, tab)
        editor.commit()
    }

    fun upDate_Course_levelID(tab: String) {
        editor.putString(KEY_COURSE_LEVEL_ID, tab)
        editor.commit()
    }

    /**
     * Writes KEY_MAIN_COURSE_ID, a separate key from KEY_SELECTED_MAIN_COURSE_ID, which
     * selectedCourseId sets.
     */
    fun upDate_Main_Course_id(main_course_id: String) {
        editor.putString(KEY_MAIN_COURSE_ID, main_course_id)
        editor.commit()
    }


    /**
     * The filter type and its active value go into one commit, so they are saved together.
     */
    fun allPostFilter(selectedFilterType: String, active: String) {

        editor.putString(KEY_SELECTED_ALL_FILTER_TYPE, selectedFilterType)
        editor.putString(KEY_ACTIVE_ALL_POST, active)
        editor.commit()

    }


    /**
     * Stores all nine values that describe the chosen course and plan in a single commit. Position
     * and QA status are kept as strings, so callers must convert them back themselves.
     */
    fun selectedCourseId(courseId: String, courseName: String, courseFirstTitle: String,
                         courseLastTitle: String,coursePosition:String,mainCourseId:String,selectedPlanId:String,selectedPlanName:String,qaStatus:String) {
        editor.putString(KEY_SELECTED_COURSE_ID, courseId)
        editor.putString(KEY_SELECTED_COURSE_NAME, courseName)
        editor.putString(KEY_SELECTED_COURSE_FIRST_TITLE, courseFirstTitle)
        editor.putString(KEY_SELECTED_COURSE_LAST_TITLE, courseLastTitle)
        editor.putString(KEY_SELECTED_COURSE_POSITION,coursePosition)
        editor.putString(KEY_SELECTED_MAIN_COURSE_ID, mainCourseId)
        editor.putString(KEY_SELECTED_PLAN_ID, selectedPlanId)
        editor.putString(KEY_SELECTED_PLAN_NAME, selectedPlanName)
        editor.putString(KEY_SELECTED_QA_STATUS, qaStatus)
        editor.commit()
    }


    /**
     * The flag is stored as a string, not a boolean. Like the other entries it appears in
     * userDetails and reads as empty until first set.
     */
    fun goToMarketPlace(goToMarketPlace:String) {
        editor.putString(KEY_GO_TO_MARKET_PLACE, goToMarketPlace)
        editor.commit()
    }
    fun goToExcitingOffers(goToExcitingOffers:String) {
        editor.putString(KEY_GO_TO_EXCITING_OFFERS, goToExcitingOffers)
        editor.commit()
    }

    /**
     * PREF_NAME and IS_LOGIN are private, so only this class names the file and the login flag.
     * The KEY_ constants are public so callers can look up entries in the userDetails map.
     */
    companion object {
        // Sharedpref file name
        private val PREF_NAME = "Learn_Cab_New"
        // All Shared Preferences Keys
        private val IS_LOGIN = "IsLoggedIn"

        /**
         * These strings are the names saved on the device. Renaming one leaves data saved under
         * the old name unread; for example, changing the token key would make a logged-in user's
         * token read as empty.
         */
        val KEY_F_NAME = "first_name"
        val KEY_L_NAME = "last_name"
        val KEY_STUDENT_FIRST_NAME = "student_first_name"
        val KEY_STUDENT_LAST_NAME = "student_last_name"
        val KEY_FULL_NAME = "full_name"
        val KEY_EMAIL = "email"
        val KEY_COURSE_NAME = "course_name"
        val KEY_COURSE_ID = "course_id"
        val KEY_PHONE_NUM = "phone_num"
        val KEY_PROFILE_IMG = "profile_img"
        val KEY_TOKEN = "token"
        val KEY_STUDENT_ID = "student_id"

        val KEY_CITY = "city"
        val KEY_STATE = "state"
        val KEY_ADDRESS = "address"

        val KEY_CATEGORY = "category"
        val KEY_TAB_ID = "tab_id"
        val KEY_COURSE_LEVEL_ID = "course_level_id"
        val KEY_PACKAGE_STATUS = "package_status"

        val KEY_COURSE_PACKAGE_STATUS = "course_package_status"
        val KEY_MAIN_COURSE_ID = "main_course_id"
        /**
         * The stored name keeps the spelling huspot_id, and existing data can only be read under
         * that exact name.
         */
        val KEY_HUBSPOT_ID = "huspot_id"

        val KEY_SELECTED_COURSE_ID = "selected_course_id"
        val KEY_SELECTED_COURSE_NAME = "selected_course_name"
        val KEY_SELECTED_COURSE_FIRST_TITLE = "selected_course_first_title"
        val KEY_SELECTED_COURSE_LAST_TITLE = "selected_course_last_title"
        val KEY_SELECTED_COURSE_POSITION = "selected_course_position"
        val KEY_SELECTED_ALL_FILTER_TYPE = "selected_all_post_filter"
        val KEY_ACTIVE_ALL_POST = "all_post_active"
        val KEY_SELECTED_MAIN_COURSE_ID = "selected_main_course_id"
        val KEY_SELECTED_PLAN_ID = "selected_plan_id"
        val KEY_SELECTED_PLAN_NAME = "selected_plan_name"
        val KEY_SELECTED_QA_STATUS = "selected_plan_qa_status"
        val KEY_SALES_FORCE_ID = "sales_force_id"
        val KEY_GO_TO_MARKET_PLACE = "go_to_market_place"
        val KEY_GO_TO_EXCITING_OFFERS = "go_to_exciting_offers"
        val KEY_STUDENT_IDS = "student_ids"
    }


}
