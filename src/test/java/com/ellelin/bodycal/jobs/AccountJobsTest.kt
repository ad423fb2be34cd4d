/*
 * End-to-end account tests that drive real activities under Robolectric against a local
 * parse-server. They check the results in the UI, on the server through its REST API, or in the
 * local SQLite database. Each test makes its own user with random names, reaches screens through
 * launchApp or follow, and fills forms through the private helpers, which idle the paused main
 * looper after taps so that posted work runs. nextStarted and follow consume entries from the
 * shadow application's started-activity queue, so an intent taken by one helper is not seen again
 * by the next. serverGet, serverUser and serverCount read server state directly, and localRows
 * counts SQLite rows.
 */
package com.ellelin.bodycal.jobs

import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.DatabaseUtils
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.ellelin.bodycal.R
import com.ellelin.bodycal.await
import com.ellelin.bodycal.checkServerUp
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryPager
import com.ellelin.bodycal.giveGoal
import com.ellelin.bodycal.idleMainLooperUntil
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.login.LoginActivity
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.SplashActivity
import com.ellelin.bodycal.main.models.ParseModels.ParseExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryFoodItem
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryMeal
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserItem
import com.ellelin.bodycal.main.models.ParseModels.ParseProgress
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.services.FCMIDService
import com.ellelin.bodycal.main.services.FCMMessagingService
import com.ellelin.bodycal.main.services.FCMRegistrationService
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.views.FloatingActionMenu
import com.ellelin.bodycal.register.FragmentRegisterMoreDetails
import com.ellelin.bodycal.settings.alarms.AlarmReceiverBreakfast
import com.ellelin.bodycal.settings.notifications.NotificationScheduler
import com.ellelin.bodycal.signUpUser
import com.ellelin.bodycal.wizard.WizardStepperActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.parse.ParseAnonymousUtils
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.Date
import java.util.UUID

/** Sign in, create an account, Facebook, anonymous use, register later, log out, sync at start, push token. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * This is a getter, so each use reads the application of the current test's Robolectric
     * environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun signInWithPassword() {
        val user = signUpUser()
        giveGoal()
        ParseUser.logOut()
        app.deleteDatabase("BodyCal.db")   // another phone: nothing local
        val login = launchApp(LoginActivity::class.java)
        // After a wrong password, the error text must appear on screen and no activity may start.
        // The queue check works because launchApp has already consumed every start up to
        // LoginActivity.
        signIn(login, user.username, "wrong-password")
        idleMainLooperUntil { texts(login.window.decorView).any { it.contains("Invalid username/password") } }
        assertNull(shadowOf(app).nextStartedActivity)
        // The username is typed upper-case while the stored one is lower-case, so this sign-in
        // succeeds only if names match regardless of case.
        signIn(login, user.username.toUpperCase(), "secret-1")
        val main = follow(MainActivity::class.java)
        // Polls until a FragmentFoodDiaryPager is attached to MainActivity.
        idleMainLooperUntil { main.supportFragmentManager.fragments.any { it is FragmentFoodDiaryPager } }
        assertEquals(user.objectId, ParseUser.getCurrentUser().objectId)
    }

    @Test
    fun createAccount() {
        checkServerUp()
        // The username starts with a capital, and the server row is later looked up by its
        // lower-cased form, so registration must store it lower-cased; the email is checked the
        // same way.
        val username = "New" + UUID.randomUUID().toString().take(8)
        val form = openRegisterForm()
        type(form, R.id.name_text_input_layout, "Ann Example")
        // The username is typed into the layout with id input_days_exercising.
        type(form, R.id.input_days_exercising, username)
        // The month is 0-based, so 2 means March, and the stored DOB is checked as 1985-03-04.
        pickDate(form, R.id.dob_input_layout, 1985, 2, 4)
        // Choosing female is checked as Gender 0 on the server row.
        form.findViewById<View>(R.id.checkbox_female).performClick()
        type(form, R.id.email_text_input_layout, "$username@Example.com")
        type(form, R.id.password_text_input_layout, "pass-1")
        type(form, R.id.password_confirm_text_input_layout, "pass-1")
        form.findViewById<View>(R.id.button_register).performClick()
        // A successful registration starts SplashActivity; only then is the server row read.
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
        val row = serverUser(username.toLowerCase())!!
        assertEquals("Ann Example", row.getString("Name"))
        assertEquals("${username.toLowerCase()}@example.com", row.getString("email"))
        assertEquals(0, row.getInt("Gender"))
        // DOB is a Parse Date object, so its iso string is parsed and compared as a local date.
        assertEquals(LocalDate(1985, 3, 4), DateTime(row.getJSONObject("DOB").getString("iso")).toLocalDate())
    }

    @Test
    fun registerFormShowsEachErrorAndSavesNothing() {
        checkServerUp()
        val username = "bad" + UUID.randomUUID().toString().take(8)
        val form = openRegisterForm()
        val register = form.findViewById<View>(R.id.button_register)
        register.performClick()
        for (id in listOf(R.id.name_text_input_layout, R.id.input_days_exercising, R.id.dob_input_layout,
                R.id.email_text_input_layout, R.id.password_text_input_layout, R.id.password_confirm_text_input_layout)) {
            // A click on an empty form must set an error on each of the six input layouts.
            assertTrue(form.findViewById<TextInputLayout>(id).error != null)
        }
        type(form, R.id.name_text_input_layout, "Bad Example")
        type(form, R.id.input_days_exercising, username)
        pickDate(form, R.id.dob_input_layout, 1985, 2, 4)
        type(form, R.id.email_text_input_layout, "$username@example.com")
        type(form, R.id.password_text_input_layout, "pass-1")
        type(form, R.id.password_confirm_text_input_layout, "pass-2")
        register.performClick()
        // Every field is valid except the mismatched confirmation, so the no-match message is
        // expected on that layout.
        assertEquals(app.getString(R.string.login_passwords_no_match), errorOf(form, R.id.password_confirm_text_input_layout))
        type(form, R.id.password_confirm_text_input_layout, "pass-1")
        // The address ends in @example with nothing after it, and must be refused with the
        // valid_email message.
        type(form, R.id.email_text_input_layout, "$username@example")
        register.performClick()
        assertEquals(app.getString(R.string.valid_email), errorOf(form, R.id.email_text_input_layout))
        // Two seconds of looper time let any delayed work run; after that, a refused form must
        // have started no activity and created no server user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(serverUser(username))
    }

    @Test
    fun facebookSignInAsksNewUserForDetailsAndLetsKnownUserIn() {
        checkServerUp()
        // A new random value under bodycal.facebook.id is set before the first Facebook sign-in,
        // which must lead to the details form. It is removed in finally so it does not outlive the
        // test.
        System.setProperty("bodycal.facebook.id", "fb" + UUID.randomUUID())
        try {
            var login = launchApp(LoginActivity::class.java)
            login.findViewById<View>(R.id.button_facebook_login).performClick()
            // Waits until the top fragment is FragmentRegisterMoreDetails.
            idleMainLooperUntil { login.supportFragmentManager.fragments.last() is FragmentRegisterMoreDetails }
            val form = login.supportFragmentManager.fragments.last().view!!
            // The name is cleared first, so the empty name and the missing date of birth each
            // produce their own message.
            type(form, R.id.name_text_input_layout, "")
            form.findViewById<View>(R.id.button_register).performClick()
            assertEquals(app.getString(R.string.please_tell_us_your_name), errorOf(form, R.id.name_text_input_layout))
            assertEquals(app.getString(R.string.please_enter_dob), errorOf(form, R.id.dob_input_layout))
            type(form, R.id.name_text_input_layout, "Fay Book")
            // Month 10 is November, matching the stored 1979-11-20; male is checked as Gender 1.
            pickDate(form, R.id.dob_input_layout, 1979, 10, 20)
            form.findViewById<View>(R.id.checkbox_male).performClick()
            form.findViewById<View>(R.id.button_register).performClick()
            assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
            val id = ParseUser.getCurrentUser().objectId
            val row = serverGet("users/$id")!!
            assertEquals("Fay Book", row.getString("Name"))
            assertEquals(1, row.getInt("Gender"))
            assertEquals(LocalDate(1979, 11, 20), DateTime(row.getJSONObject("DOB").getString("iso")).toLocalDate())

            // Signing in again with the same property value must skip the form, start
            // SplashActivity, and sign in as the same user id.
            ParseUser.logOut()
            login = launchApp(LoginActivity::class.java)
            login.findViewById<View>(R.id.button_facebook_login).performClick()
            assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
            assertEquals(id, ParseUser.getCurrentUser().objectId)
        } finally {
            System.clearProperty("bodycal.facebook.id")
        }
    }

    @Test
    fun anonymousUserIsOfferedRegistrationInsteadOfSaving() {
        checkServerUp()
        val login = launchApp(LoginActivity::class.java)
        login.findViewById<View>(R.id.button_continue_anon).performClick()
        // Continuing anonymously must lead to WizardStepperActivity with an anonymous Parse user
        // whose row already exists on the server.
        follow(WizardStepperActivity::class.java)
        val id = ParseUser.getCurrentUser().objectId
        assertTrue(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()))
        assertTrue(serverGet("users/$id") != null)
        giveGoal()
        // MainActivity is built directly after giveGoal rather than reached through the launch
        // chain.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMainLooperUntil { main.supportFragmentManager.fragments.any { it is FragmentFoodDiaryPager } }
        // FAB items 2 and 3 must each show the anonymous-user registration dialog.
        for (index in listOf(2, 3)) {
            tapFab(main, index)
            assertRegistrationOffered()
        }
        // Item 0 opens a screen with a small water button, and tapping that button must offer
        // registration too.
        tapFab(main, 0)
        idleMainLooperUntil { main.findViewById<View>(R.id.button_water_small) != null }
        main.findViewById<View>(R.id.button_water_small).performClick()
        assertRegistrationOffered()
        // The sum must be zero: none of the taps may have written a diary day, progress or
        // exercise row for this user.
        assertEquals(0, serverCount("FoodDiary_Day", id) + serverCount("Progress", id) + serverCount("FoodDiary_UserExercise", id))
    }

    @Test
    fun registerLaterKeepsTheAnonymousUsersData() {
        checkServerUp()
        // Anonymous sign-in, awaited while the main looper keeps running.
        ParseAnonymousUtils.logInInBackground().await()
        giveGoal()
        val id = ParseUser.getCurrentUser().objectId
        val main = launchApp(MainActivity::class.java)
        tapFab(main, 3)
        (ShadowDialog.getLatestDialog() as SweetAlertDialog).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        // With stopAt, follow fails if the first activity started is anything other than
        // LoginActivity.
        val login = follow(LoginActivity::class.java, stopAt = true)
        val form = login.supportFragmentManager.fragments.last().view!!
        val name = "Later" + UUID.randomUUID().toString().take(8)
        type(form, R.id.name_text_input_layout, name)
        type(form, R.id.email_text_input_layout, "$name@Example.com")
        // This form's password layouts use the ids password_input_layout and
        // password_confirm_input_layout, unlike the create-account form.
        type(form, R.id.password_input_layout, "pass-1")
        type(form, R.id.password_confirm_input_layout, "pass-1")
        form.findViewById<View>(R.id.button_register).performClick()
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
        // The same user id must now be non-anonymous, carry the lower-cased name and email, and
        // still own the goal saved while anonymous.
        assertFalse(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()))
        val row = serverGet("users/$id")!!
        assertEquals(name.toLowerCase(), row.getString("username"))
        assertEquals("${name.toLowerCase()}@example.com", row.getString("email"))
        assertEquals(1, serverCount("Goal_Main", id))
    }

    @Test
    fun logOutClearsEverythingLocal() {
        signUpUser()
        giveGoal()
        // A breakfast reminder at 8:30 and the premium flag give log-out local state to clear.
        NotificationScheduler.setReminder(app, AlarmReceiverBreakfast::class.java, 8, 30, 1011)
        SharedPrefs.setPremium(app, true)
        val main = launchApp(MainActivity::class.java)
        logOutThroughDrawer(main, R.string.logout_confirmation)
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The bit test is nonzero only if FLAG_ACTIVITY_CLEAR_TASK is set on the login intent.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(ParseUser.getCurrentUser())
        // After log-out there must be no local goal rows, the breakfast receiver must be disabled,
        // no alarm may be scheduled, and premium must be off.
        assertEquals(0L, localRows("Goal_Main") + localRows("Goal_Macronutrients"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.packageManager.getComponentEnabledSetting(ComponentName(app, AlarmReceiverBreakfast::class.java)))
        assertTrue(shadowOf(app.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager).scheduledAlarms.isEmpty())
        assertFalse(SharedPrefs.getPremium(app))
    }

    @Test
    fun anonymousLogOutDeletesServerRowsAndTheUser() {
        checkServerUp()
        ParseAnonymousUtils.logInInBackground().await()
        giveGoal()
        val id = ParseUser.getCurrentUser().objectId
        val main = launchApp(MainActivity::class.java)
        // more diary rows than the server returns in one page
        ParseObject.saveAllInBackground(List(101) { ParseFoodDiaryUserItem().apply { setOwner(ParseUser.getCurrentUser()); status = 0 } }).await()
        // The anonymous variant of the confirmation text is expected here.
        logOutThroughDrawer(main, R.string.logout_anon_confirmation)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // Polls until the goal, macro and diary item counts reach zero and the user lookup returns
        // 404.
        idleMainLooperUntil { serverCount("Goal_Main", id) + serverCount("Goal_Macronutrients", id) + serverCount(ParseFoodDiaryUserItem.FOODDIARY_USERITEM, id) == 0 && serverGet("users/$id") == null }
    }

    @Test
    fun syncAtStartBringsTheUsersDataIntoSQLite() {
        val user = signUpUser()
        giveGoal()
        // Builds one server row of each synced kind for the user: a day with 500 water, a
        // Breakfast meal on it, a banana item in that meal, a 30-minute exercise on the day and a
        // progress weight of 180.
        val food = ParseQuery.getQuery(ParseFoodDiaryFoodItem::class.java).whereEqualTo("Name", "BANANA").firstInBackground.await()!!
        val exercise = ParseQuery.getQuery(ParseExercise::class.java).firstInBackground.await()!!
        val day = ParseFoodDiaryDay().apply { date = Date(); owner = user; waterIntake = 500; status = 0 }
        day.saveInBackground().await()
        val meal = ParseFoodDiaryMeal().apply { date = Date(); owner = user; status = 0; name = "Breakfast"; dayID = day }
        meal.saveInBackground().await()
        ParseFoodDiaryUserItem().apply { date = Date(); setOwner(user); status = 0; foodItem = food; this.meal = meal
            quantity = 118.0; quantityType = "0"; quantityDescription = "1 medium" }.saveInBackground().await()
        ParseFoodDiaryUserExercise().apply { date = Date(); setOwner(user); status = 0; this.day = day; this.exercise = exercise
            minutes = 30.0; caloriesBurnt = 300.0; effort = 1.0 }.saveInBackground().await()
        val progress = ParseProgress().apply { owner = user; status = 0; weight = 180.0 }
        progress.saveInBackground().await()
        app.deleteDatabase("BodyCal.db")   // a fresh install

        // The progress texts must appear in exactly this order; each is compared up to its first
        // line break, or whole if it has none.
        val steps = launchWatchingSplash()
        assertEquals(listOf(R.string.server_sync_goals, R.string.server_sync_macros, R.string.server_sync_days,
                R.string.server_sync_strength, R.string.server_sync_meals, R.string.server_sync_food,
                R.string.server_sync_profile, R.string.server_sync_exercise, R.string.server_sync_measurements,
                R.string.server_sync_diet_plans, R.string.server_sync_complete).map { app.getString(it) },
                steps.map { it.substringBefore("\n") })
        for (table in listOf("Goal_Main", "Goal_Macronutrients", "FoodDiary_Day", "FoodDiary_Meal", "FoodDiary_UserItem",
                "Food_Items", "FoodDiary_UserExercise", "Exercise", "Progress")) {
            // Each table must hold exactly one row; for Food_Items and Exercise that is the single
            // item the user's rows reference.
            assertEquals(table, 1L, localRows(table))
        }
        // A null owner makes serverCount count the whole class, so the local diet plans must match
        // the server's total.
        assertEquals(serverCount("Diet_Plans", null), localRows("Diet_Plans").toInt())
        assertEquals(3L, localRows("StrenghtStandards"))   // the male 170 lb row of each lift
        // the next start brings only what changed since (updatedAt after the newest local row)
        progress.weight = 175.0
        progress.saveInBackground().await()
        launchWatchingSplash()
        // The second start must have replaced the weight of 180 with 175 in the local Progress
        // row.
        assertEquals(175.0, DataSourceProgress(app).getItem(progress.objectId)!!.weight!!.toDouble(), 0.0)
    }

    @Test
    fun pushTokenIsSavedOnTheUserAndMessagesArePosted() {
        val user = signUpUser()
        ParseUser.logOut()
        val login = launchApp(LoginActivity::class.java)
        // Empties the queue of started services, so the service read after sign-in is the one that
        // sign-in caused.
        while (shadowOf(app).nextStartedService != null) Unit   // started at creation, when no one is signed in
        signIn(login, user.username, "secret-1")
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
        val service = shadowOf(app).nextStartedService!!
        // Sign-in must start FCMRegistrationService; its intent is then handled synchronously.
        assertEquals(FCMRegistrationService::class.java.name, service.component!!.className)
        Robolectric.buildIntentService(FCMRegistrationService::class.java, service).create().handleIntent()
        val token = FirebaseInstanceId.getInstance().token
        // Polls the server user until its FirebaseID equals the instance token.
        idleMainLooperUntil { serverGet("users/${user.objectId}")!!.optString("FirebaseID") == token }

        (ParseUser.getCurrentUser() as User).firebaseID = "old"
        ParseUser.getCurrentUser().saveInBackground().await()
        Robolectric.buildService(FCMIDService::class.java).create().get().onTokenRefresh()
        idleMainLooperUntil { serverGet("users/${user.objectId}")!!.optString("FirebaseID") == token }

        val messaging = Robolectric.buildService(FCMMessagingService::class.java).create().get()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        messaging.onMessageReceived(RemoteMessage(null, null))
        // A message whose two values are both null must post no notification.
        assertEquals(0, notifications.size())
        messaging.onMessageReceived(RemoteMessage("Weekly check-in", "Time to weigh in"))
        // A message with both values must be posted under MESSAGE_NOTIFICATION_ID on the default
        // channel, with the second value as its content text, and that channel must exist.
        val posted = notifications.getNotification(FCMMessagingService.MESSAGE_NOTIFICATION_ID)
        assertEquals(app.getString(R.string.default_channel), posted.channelId)
        assertEquals("Time to weigh in", shadowOf(posted).contentText)
        assertTrue(manager.getNotificationChannel(posted.channelId) != null)
    }

    // ---- helpers ----

    private fun signIn(login: Activity, username: String, password: String) {
        // Fills both fields through their layouts' EditTexts and taps login without idling, so
        // each caller waits on its own condition.
        login.findViewById<TextInputLayout>(R.id.username_text_input_layout).editText!!.setText(username)
        login.findViewById<TextInputLayout>(R.id.password_text_input_layout).editText!!.setText(password)
        login.findViewById<View>(R.id.button_login).performClick()
    }

    private fun openRegisterForm(): View {
        val login = launchApp(LoginActivity::class.java)
        login.findViewById<View>(R.id.button_create_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, the last fragment in the manager is taken to be the create-account form.
        return login.supportFragmentManager.fragments.last().view!!
    }

    /**
     * The text is written through the layout's EditText; a layout without one throws on the !!
     * check.
     */
    private fun type(form: View, layout: Int, text: String) = form.findViewById<TextInputLayout>(layout).editText!!.setText(text)

    /**
     * Returns null when no error is set.
     */
    private fun errorOf(form: View, layout: Int) = form.findViewById<TextInputLayout>(layout).error?.toString()

    /** Taps the date field and picks the date in the picker dialog it opens (month 0-based). */
    private fun pickDate(form: View, layout: Int, year: Int, month: Int, day: Int) {
        form.findViewById<TextInputLayout>(layout).editText!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The form's context may be wrapped, so the chain of base contexts is searched for the
        // FragmentActivity whose fragment manager holds the picker tagged "tag".
        val activity = generateSequence(form.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<FragmentActivity>().first()
        val picker = (activity.supportFragmentManager.findFragmentByTag("tag") as DialogFragment).dialog as DatePickerDialog
        picker.updateDate(year, month, day)
        // The positive button confirms the date, and idling delivers the result to the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapFab(main: MainActivity, index: Int) {
        val menu = main.findViewById<FloatingActionMenu>(R.id.fab_menu_circle)
        menu.getChildAt(0).performClick()
        // Child 0 opens the menu and item n sits at child 2 + 2n, so index 0 is child 2 and index
        // 3 is child 8.
        menu.getChildAt(2 + 2 * index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertRegistrationOffered() {
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.dialog_anon_title), dialog.titleText)
        // Dismissing the dialog means a later isShowing check passes only if a new dialog has been
        // shown.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun logOutThroughDrawer(main: MainActivity, confirmation: Int) {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_log_out))
        // Selects log-out through the activity's own listener, then lets 300 ms of looper time
        // pass so the confirmation dialog appears before its text is checked and confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertEquals(main.getString(confirmation), dialog.contentText)
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
    }

    /** The next activity the app starts (waiting for it). */
    private fun nextStarted(): Intent {
        var next: Intent? = null
        // Each poll takes one entry from the queue, so two calls never return the same intent.
        idleMainLooperUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /** Follows the activities the app starts, as the system would, until one of class [target]. */
    private fun <T : Activity> follow(target: Class<T>, stopAt: Boolean = false): T {
        while (true) {
            val next = nextStarted()
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
            if (target.isInstance(activity)) {
                shadowOf(Looper.getMainLooper()).idle()
                return target.cast(activity)
            }
            // With stopAt, reaching any activity other than target fails the check.
            check(!stopAt) { "started ${activity.javaClass.simpleName}" }
        }
    }

    /** Starts the app at SplashActivity and returns each text its progress line shows, until MainActivity starts. */
    private fun launchWatchingSplash(): List<String> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create()
        // The watcher is attached after create alone, so texts set from start onward are recorded.
        // The set keeps them in first-seen order and drops repeats.
        val seen = LinkedHashSet<String>()   // the text transition shows the old text again for a while
        splash.get().findViewById<TextView>(R.id.loading_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) { seen.add(s.toString()) }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        })
        splash.start().postCreate(null).resume().visible()
        // The list is complete once MainActivity has been started.
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        return seen.toList()
    }

    /**
     * Collects the text of every TextView in the tree, including empty and hidden ones.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Opens a readable database for each count and closes it even when the query throws, for
     * example on a missing table.
     */
    private fun localRows(table: String): Long = LiteHelper(app).readableDatabase.let { db ->
        try { DatabaseUtils.queryNumEntries(db, table) } finally { db.close() }
    }

    /** GET on the local parse-server with the master key (its value in server/config.json); null on 404. */
    private fun serverGet(path: String): JSONObject? {
        val connection = URL(app.getString(R.string.parse_server_url) + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APP_ID")
        connection.setRequestProperty("X-Parse-Master-Key", "local-master-key")
        // A 404 returns null, which callers use to detect a deleted user; any other status reads
        // the body as JSON.
        if (connection.responseCode == 404) return null
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    /**
     * Filters users by exact username and returns the first result, or null when the results array
     * is empty.
     */
    private fun serverUser(username: String): JSONObject? = serverGet("users?where=" +
            URLEncoder.encode(JSONObject().put("username", username).toString(), "UTF-8"))!!.getJSONArray("results").optJSONObject(0)

    private fun serverCount(className: String, ownerId: String?): Int {
        val where = JSONObject().put("objectId", JSONObject().put("\$exists", true))   // a bare count is only Postgres's estimate
        // With an owner id, the filter also matches the Owner pointer to that _User; without one,
        // the whole class is counted.
        if (ownerId != null) where.put("Owner", JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", ownerId))
        // count=1 with limit=0 returns only the count and no rows.
        return serverGet("classes/$className?count=1&limit=0&where=" + URLEncoder.encode(where.toString(), "UTF-8"))!!.getInt("count")
    }
}
