/*
 * Drives the signed-in app under Robolectric through its settings jobs: measurement units, the
 * profile, meal names, meal reminders with their alarms, feedback, adverts and the remove-adverts
 * action. Top-level helpers move MainActivity the way a user would. Drawer and toolbar items go
 * straight to the activity's selection handlers, and each step idles the main looper so that
 * fragment changes and dialogs are in place before anything is read. Private helpers in the class
 * find a preference on the current settings screen by key, tap it, and fill in or pick from the
 * dialog it opens. Several tests also read the account back from the live server, or read the
 * shadowed alarm and notification services.
 */
package com.ellelin.bodycal.jobs

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.TimePicker
import com.ellelin.bodycal.R
import com.ellelin.bodycal.checkServerUp
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryPager
import com.ellelin.bodycal.giveGoal
import com.ellelin.bodycal.idleMainLooperUntil
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.login.LoginActivity
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.settings.AboutYouSettings
import com.ellelin.bodycal.settings.MealSettings
import com.ellelin.bodycal.settings.MeasurementsSettings
import com.ellelin.bodycal.settings.TrackingReminderPrefs
import com.ellelin.bodycal.settings.alarms.AlarmReceiverBreakfast
import com.ellelin.bodycal.signUpUser
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

/**
 * Read on each access rather than once, so each test gets the application Robolectric created for
 * it.
 */
private val app get() = RuntimeEnvironment.getApplication()

/** Lets [ms] of time pass on the main looper (drawer delay, animations, menu and layout passes). */
internal fun settle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Calls the activity's own listener with the menu item, so no drawer has to be opened. The id must
 * exist in the nav_view menu, or the listener receives null.
 */
internal fun MainActivity.drawer(id: Int) {
    onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
    settle()
}

/**
 * The first settle lets the toolbar menu be inflated before the item is looked up. The second lets
 * the screen or dialog that the item opens appear.
 */
internal fun MainActivity.toolbarItem(id: Int) {
    settle()
    onOptionsItemSelected(toolbar.menu.findItem(id))
    settle()
}

/**
 * Returns a View visibility constant, which the tests compare with VISIBLE and GONE.
 */
internal fun MainActivity.advert() = findViewById<View>(R.id.adView).visibility

/**
 * The fragment in the main content frame, that is, the screen shown; it throws if nothing is there
 * yet.
 */
internal fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.content_frame)!!

/** The signed-in user as the server holds it (REST users/me with the app's keys and the session). */
internal fun serverUser(): JSONObject {
    // Plain HTTP GET against the server URL held in resources. It needs a signed-in ParseUser for
    // the session token, and getInputStream throws on an error status, so a rejected session fails
    // the call instead of yielding an empty object.
    val c = URL(app.getString(R.string.parse_server_url) + "users/me").openConnection()
    c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APP_ID")
    c.setRequestProperty("X-Parse-Client-Key", "YOUR_PARSE_CLIENT_KEY")
    c.setRequestProperty("X-Parse-Session-Token", ParseUser.getCurrentUser().sessionToken)
    return JSONObject(c.getInputStream().reader().readText())
}

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * Each test starts from a freshly signed-up user who already has a goal, so MainActivity is
     * launched with a goal in place.
     */
    private fun signedIn(): MainActivity {
        signUpUser()
        giveGoal()
        return launchApp(MainActivity::class.java)
    }

    private fun MainActivity.pref(key: String): Preference = (screen() as PreferenceFragmentCompat).findPreference(key)

    /** Taps a row of the settings screen shown; returns the dialog it opens, if any. */
    private fun MainActivity.tap(key: String): AlertDialog? {
        pref(key).performClick()
        settle()
        // Takes the newest DialogFragment the activity holds. This is null when the preference
        // opens a sub-screen instead of a dialog, or when the dialog is not an AlertDialog.
        return supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.dialog as? AlertDialog
    }

    private fun MainActivity.type(key: String, text: String) {
        // Works only for preferences whose dialog holds an EditText with android.R.id.edit. The
        // text is confirmed with the positive button, so an empty string is still submitted, which
        // the profile test relies on.
        val dialog = tap(key)!!
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText(text)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        settle()
    }

    private fun MainActivity.choose(key: String, index: Int) {
        // Clicks a row of the list dialog by position. Index 1 is the second entry, for example kg
        // to lbs in the units test.
        tap(key)!!.listView.performItemClick(null, index, index.toLong())
        settle()
    }

    /**
     * Gives null where a preference has no summary, so a missing summary shows in the asserted
     * list instead of failing earlier.
     */
    private fun summaries(main: MainActivity, vararg keys: String) = keys.map { main.pref(it).summary?.toString() }

    /** Scheduled alarms: request code to the time of day they go off; each repeats daily from its next occurrence. */
    private fun alarms(): Map<Int, String> = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.associate {
        // Each alarm must fall between one minute ago and one day ahead, and must repeat daily.
        // The key is the PendingIntent request code and the value is its local HH:mm, for example
        // 1011 to "07:15" after the breakfast time changes. Alarms with the same request code keep
        // only the last entry.
        val now = Calendar.getInstance().timeInMillis
        assertTrue(it.triggerAtTime > now - 60_000 && it.triggerAtTime <= now + AlarmManager.INTERVAL_DAY)
        assertEquals(AlarmManager.INTERVAL_DAY, it.interval)
        shadowOf(it.operation).requestCode to SimpleDateFormat("HH:mm").format(Date(it.triggerAtTime))
    }

    /**
     * Enabled state of the breakfast alarm receiver in the package manager, which the reminder
     * test expects to follow the reminders switch.
     */
    private fun breakfastReceiverState() =
            app.packageManager.getComponentEnabledSetting(ComponentName(app, AlarmReceiverBreakfast::class.java))

    @Test
    fun unitsChosenInSettingsAreStoredAndShown() {
        // Starts from the default metric units and picks the second entry for weight, height and
        // water. It then checks the summaries, the stored indexes, and that the goal screen shows
        // its starting weight in pounds.
        val main = signedIn()
        main.toolbarItem(R.id.action_settings)
        assertTrue(main.screen() is MeasurementsSettings)
        val keys = arrayOf(app.getString(R.string.prefs_weight_key), app.getString(R.string.prefs_height_key), app.getString(R.string.prefs_water_key))
        assertEquals(listOf("kg", "cm", "ml"), summaries(main, *keys))
        keys.forEach { main.choose(it, 1) }
        assertEquals(listOf("lbs", "in", "oz"), summaries(main, *keys))
        assertEquals(listOf(1, 1, 1), listOf(SharedPrefs.getWeightPrefs(app), SharedPrefs.getHeightPrefs(app), SharedPrefs.getWaterPrefs(app)))
        main.drawer(R.id.nav_goal)
        assertEquals("180lbs", main.screen().view!!.findViewById<TextView>(R.id.starting_weight_number).text.toString())
    }

    @Test
    fun profileEditsAreSavedToTheAccount() {
        // Keeps the signed-up user so its fields can be compared with the summaries before and
        // after the edits.
        val user = signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        main.drawer(R.id.nav_app_settings)
        main.tap(app.getString(R.string.user_prefs_key))
        assertTrue(main.screen() is AboutYouSettings)
        val username = app.getString(R.string.prefs_username_key)
        val name = app.getString(R.string.prefs_parse_name)
        val gender = app.getString(R.string.prefs_gender_key)
        assertEquals(listOf(user.username, "Test Person", "Male"), summaries(main, username, name, gender))

        // An empty name is submitted, yet neither the user nor the summary changes.
        main.type(name, "")
        assertEquals("Test Person", user.name)
        assertEquals("Test Person", main.pref(name).summary)

        val newUsername = user.username + "x"
        main.type(username, newUsername)
        main.type(name, "Ann Other")
        // Index 0 of the gender list is Female, which reaches the server as Gender 0.
        main.choose(gender, 0)
        assertEquals(listOf(newUsername, "Ann Other", "Female"), summaries(main, username, name, gender))
        // The edits reach the server in the background, so the REST read repeats while the main
        // looper idles, until all three fields match.
        idleMainLooperUntil {
            val saved = serverUser()
            saved.getString("username") == newUsername && saved.optString("Name") == "Ann Other" && saved.optInt("Gender", -1) == 0
        }
    }

    @Test
    fun mealNamesSetAreUsedForNewDays() {
        // Only meal slots 1 and 5 are renamed; slots 2 to 4 keep their defaults in the asserted
        // list.
        val main = signedIn()
        main.drawer(R.id.nav_app_settings)
        main.tap(app.getString(R.string.meal_prefs_key))
        assertTrue(main.screen() is MealSettings)
        main.type(app.getString(R.string.meal_key_1), "Early bite")
        main.type(app.getString(R.string.meal_key_5), "Supper")
        assertEquals("Supper", main.pref(app.getString(R.string.meal_key_5)).summary)

        main.drawer(R.id.nav_diary)
        // Polls until the pager holds a visible day whose date text is filled in, which is when
        // its views and day object can be read.
        fun shownDay(): FragmentFoodDiaryDay {
            var day: FragmentFoodDiaryDay? = null
            idleMainLooperUntil {
                day = (main.screen() as? FragmentFoodDiaryPager)?.childFragmentManager?.fragments?.filterIsInstance<FragmentFoodDiaryDay>()
                        ?.firstOrNull { it.userVisibleHint && it.view != null && it.mDateText.text.isNotEmpty() }
                day != null
            }
            return day!!
        }
        // Moving to the next day shows a new day, whose meals must carry the names set in
        // settings.
        shownDay().mRightButton.performClick()
        settle()
        assertEquals(listOf("Early bite", "Lunch", "Dinner", "Snacks", "Supper"), shownDay().foodDayObject!!.mealList.map { it.name })
    }

    @Test
    fun mealRemindersAreScheduledOnLeavingSettingsAndCancelledWhenUnticked() {
        // The reminder sub-screen stays disabled until the notifications switch is tapped.
        val main = signedIn()
        main.drawer(R.id.nav_settings)
        assertFalse(main.pref("trackingPrefScreen").isEnabled)
        main.tap("trackingNotifications")
        assertTrue(main.pref("trackingPrefScreen").isEnabled)

        main.tap("trackingPrefScreen")
        assertTrue(main.screen() is TrackingReminderPrefs)
        val times = arrayOf("reminder_time_breakfast", "reminder_time_lunch", "reminder_time_dinner")
        assertEquals(listOf("08:30", "13:30", "18:30"), summaries(main, *times))
        // The time dialog holds a TimePicker. Setting hour and minute directly and confirming
        // gives the summary "07:15".
        val dialog = main.tap("reminder_time_breakfast")!!
        dialog.findViewById<TimePicker>(R.id.time_picker)!!.apply { hour = 7; minute = 15 }
        dialog.getButton(BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("07:15", main.pref("reminder_time_breakfast").summary)

        // Alarms are checked only after Back and a drawer move, because they are scheduled when
        // the settings are left. Request codes 1011 to 1013 are breakfast, lunch and dinner.
        main.onBackPressed()
        settle()
        main.drawer(R.id.nav_diary)
        assertEquals(mapOf(1011 to "07:15", 1012 to "13:30", 1013 to "18:30"), alarms())
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, breakfastReceiverState())

        main.drawer(R.id.nav_settings)
        // Unticking the switch must cancel all three alarms and disable the breakfast receiver.
        main.tap("trackingNotifications")
        assertFalse(main.pref("trackingPrefScreen").isEnabled)
        main.drawer(R.id.nav_diary)
        assertEquals(emptyMap<Int, String>(), alarms())
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, breakfastReceiverState())
    }

    @Test
    fun reminderNotificationsOpenTheAppAndAlarmsComeBackAfterReboot() {
        // The test expects the tracking channel to exist once LoginActivity has been launched,
        // before any sign-in.
        checkServerUp()
        launchApp(LoginActivity::class.java)
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel("tracking_notification"))

        val main = signedIn()
        main.drawer(R.id.nav_settings)
        main.tap("trackingNotifications")
        main.drawer(R.id.nav_diary)
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Firing each scheduled alarm through the shadow must post one notification per meal,
        // under the same ids 1011 to 1013 as the alarm request codes.
        alarmManager.scheduledAlarms.forEach { alarmManager.fireAlarm(it) }
        settle()
        val shown = shadowOf(notifications)
        assertEquals(listOf("Time to log your breakfast", "Time to log your lunch", "Time to log your dinner"),
                (1011..1013).map { shadowOf(shown.getNotification(it)).contentText.toString() })
        assertTrue((1011..1013).all { shown.getNotification(it).channelId == "tracking_notification" })

        // The content intent must start MainActivity. The delete intent must clear only its own
        // notification and leave lunch's.
        shown.getNotification(1011).contentIntent.send()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        shown.getNotification(1011).deleteIntent.send()
        settle()
        assertNull(shown.getNotification(1011))
        assertNotNull(shown.getNotification(1012))

        // a reboot loses the alarms; BOOT_COMPLETED sets them again
        alarmManager.scheduledAlarms.forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation) }
        assertEquals(emptyMap<Int, String>(), alarms())
        // After the broadcast the default times come back, because this test never changed a time.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        settle()
        assertEquals(mapOf(1011 to "08:30", 1012 to "13:30", 1013 to "18:30"), alarms())
    }

    @Test
    fun feedbackMailAndRatingAfterLaunches() {
        // Signing in counts as the first launch, so the rating dialog is already showing;
        // ShadowAlertDialog returns the latest one shown.
        val main = signedIn()
        // showAfter(1): the first launch asks for a rating; one star goes to the feedback address
        val rating = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(rating.isShowing)
        // Depth-first search for the first RatingBar in the dialog's view tree; it returns null if
        // there is none.
        fun find(v: View): RatingBar? = v as? RatingBar ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        find(rating.window!!.decorView)!!.rating = 1f
        rating.getButton(BUTTON_POSITIVE).performClick()
        settle()
        // A one-star rating must start an ACTION_SENDTO intent with a mailto address.
        val low = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, low.action)
        assertEquals("mailto:feedback@app.example", low.dataString)

        main.drawer(R.id.nav_app_settings)
        main.tap(app.getString(R.string.email_prefs_key))
        // nextStartedActivity hands out started intents in order. The rating's mail intent was
        // already taken, so this one comes from the email preference.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf("support@feedback.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL).toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device OS: Android"))
    }

    @Test
    fun advertBannerShowsForFreeUsersAndMakesWayForCalculatorSteppers() {
        // Keeps the user so it can become a pro account later in the same test.
        val user = signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        assertEquals(View.VISIBLE, main.advert())
        main.findViewById<View>(R.id.adView).run { assertTrue("banner seen", width > 0 && height > 0) }
        // Opens or closes the stepper on the calculator screen, then waits two seconds for its
        // animation before checking the container. The message names which assertion failed.
        fun stepper(open: Boolean) {
            val calc = main.screen().view!!
            calc.findViewById<View>(if (open) R.id.reveal_fab else R.id.button_close).performClick()
            settle(2000)
            assertEquals("stepper", if (open) View.VISIBLE else View.GONE, calc.findViewById<View>(R.id.stepper_container).visibility)
        }
        main.drawer(R.id.nav_strength)
        stepper(true)
        assertEquals(View.GONE, main.advert())
        stepper(false)
        assertEquals(View.VISIBLE, main.advert())

        // a pro account (ProUser restored from the server) has no banner, and a stepper does not bring it back
        user.proUser = true
        main.drawer(R.id.nav_goal)
        assertEquals(View.GONE, main.advert())
        main.drawer(R.id.nav_strength)
        stepper(true)
        stepper(false)
        assertEquals(View.GONE, main.advert())
    }

    @Test
    fun removeAdvertsWithoutPaymentLeavesTheAdverts() {
        checkServerUp()
        // Premium is set beforehand so that the test can show login clearing it when no purchase
        // is found.
        SharedPrefs.setPremium(app, true)
        launchApp(LoginActivity::class.java)
        // at login the store's inventory holds no purchase
        assertFalse(SharedPrefs.getPremium(app))

        val main = signedIn()
        // The action is tapped without completing a purchase. The premium flag, the server's
        // ProUser and the banner therefore all stay as for a free user, and the menu item remains.
        main.toolbarItem(R.id.action_remove_adverts)
        assertFalse(SharedPrefs.getPremium(app))
        assertFalse(serverUser().optBoolean("ProUser"))
        main.drawer(R.id.nav_goal)
        assertEquals(View.VISIBLE, main.advert())
        assertNotNull(main.toolbar.menu.findItem(R.id.action_remove_adverts))
    }
}
