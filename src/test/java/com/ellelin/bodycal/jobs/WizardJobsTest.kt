/*
 * Walks the goal wizards under Robolectric and checks what they save: the stepper wizard for a
 * first run, a goal reset and its input checks, the older fragment-based wizard, and the
 * calculator rules the summary uses. Helpers find views by walking the whole view tree, move the
 * stepper with the last button of its bar, and drive the height and weight dialogs, idling the
 * main looper briefly after each tap. A finished wizard is judged by polling until the summary
 * calories match both the macros on the server and the newest row in SQLite. Then the MainActivity
 * the wizard started is opened and its diary text is read. Parse queries block on their background
 * tasks through await.
 */
package com.ellelin.bodycal.jobs

import android.app.Activity
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.preference.PreferenceFragmentCompat
import android.support.v7.widget.RecyclerView
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.ellelin.bodycal.R
import com.ellelin.bodycal.await
import com.ellelin.bodycal.idleMainLooperUntil
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.models.LocalModels.DietPlan
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMacronutrients
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.utils.CalculationsBody
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.signUpUser
import com.ellelin.bodycal.wizard.DialogGoalWeightInput
import com.ellelin.bodycal.wizard.DialogHeightInput
import com.ellelin.bodycal.wizard.DialogWeightInput
import com.ellelin.bodycal.wizard.WizardActivity
import com.ellelin.bodycal.wizard.WizardStepperActivity
import com.ellelin.bodycal.old_wizard.FragmentWizardComplete
import com.ellelin.bodycal.old_wizard.FragmentWizardMethod
import com.ellelin.bodycal.giveGoal
import com.parse.ParseQuery
import com.parse.ParseUser
import com.stepstone.stepper.StepperLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WizardJobsTest {
    /**
     * Read on each access, so it is the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Defaults to 50 ms and runs after each tap, Next and spinner selection.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Pre-order list of this view and all its descendants, so the last Button of a bar also comes
     * last in the list.
     */
    private fun View.all(): List<View> =
            listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    /**
     * Every TextView's text in the window, used to find error messages and the diary's remaining
     * line.
     */
    private fun Activity.texts() = window.decorView.all().filterIsInstance<TextView>().map { it.text.toString() }

    private fun stepper(w: Activity) = w.findViewById<StepperLayout>(R.id.wizard_stepper)
    /**
     * Steps by index: 0 goal, 1 about you, 2 activity, 3 nutrition, 4 summary. The cast fails if a
     * step is not a support Fragment.
     */
    private fun page(w: Activity, i: Int) = stepper(w).adapter.findStep(i) as Fragment
    /** The step title the stepper shows above the page. */
    private fun title(w: Activity) = (stepper(w).getChildAt(0) as TextView).text.toString()
    /** The stepper's Next / Complete button: the last button of its bar, after the pages. */
    private fun next(w: Activity) { stepper(w).all().filterIsInstance<Button>().last().performClick(); idle() }
    /**
     * view!! fails if the fragment has no view yet.
     */
    private fun Fragment.tap(id: Int) { view!!.findViewById<View>(id).performClick(); idle() }
    /**
     * Only sets the text, with no idle, because the following tap or Next idles anyway.
     */
    private fun Fragment.type(id: Int, text: String) = view!!.findViewById<TextView>(id).setText(text)

    /**
     * Each call consumes the next intent the app started.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Builds the activity from the intent the app last started, so it must follow the tap that
     * started it. It idles once after setup.
     */
    private fun <T : Activity> open(c: Class<T>) = Robolectric.buildActivity(c, started()).setup().get().also { idle() }
    /**
     * The old wizard shows one step fragment at a time in this frame, so each step is read afresh
     * from there.
     */
    private fun oldStep(w: WizardActivity) = w.supportFragmentManager.findFragmentById(R.id.wizard_content_frame)!!

    /** Taps [field], picks [unit] in the dialog's unit spinner, types the values and taps Save. */
    private fun dialog(page: Fragment, field: Int, tag: String, spinner: Int, unit: Int, vararg values: Pair<Int, String>) {
        // Finds the dialog by its log tag in the page's fragment manager. The unit is picked
        // before typing, so the values go into that unit's fields; for example, index 1 of the
        // height spinner takes feet and inches.
        page.tap(field)
        val d = page.fragmentManager!!.findFragmentByTag(tag) as DialogFragment
        d.view!!.findViewById<Spinner>(spinner).setSelection(unit)
        idle()
        values.forEach { (id, text) -> d.type(id, text) }
        d.tap(R.id.button_save)
        // Fails with the tag when Save leaves the dialog open, as it does for a refused value.
        check(!d.isAdded) { "$tag did not close" }
    }

    /**
     * Whole years between the user's dob and now. dob must be set, and the expected figures below
     * use this as the age.
     */
    private fun age() = ParseUtils.getDiffYears((ParseUser.getCurrentUser() as User).dob!!, Date())

    /** Whether the summary's [calories] have landed on the server and in SQLite (which the diary reads). */
    private fun saved(calories: String) = serverGoal().second.calories.toString() == calories &&
            DataSourceGoalMacronutrients(app).getMostRecent?.calories.toString() == calories

    /** The goal and macros the server holds for the signed-in user (one of each is expected). */
    private fun serverGoal(): Pair<ParseGoalMain, ParseGoalMacronutrients> {
        // Both queries block the test thread until the background find ends. More than one goal or
        // macros row for the user fails here, so a reset that adds a goal instead of replacing one
        // would show up.
        val goals = ParseQuery.getQuery(ParseGoalMain::class.java).whereEqualTo(ParseGoalMain.owner, ParseUser.getCurrentUser()).findInBackground().await()!!
        val macros = ParseQuery.getQuery(ParseGoalMacronutrients::class.java).whereEqualTo(ParseGoalMacronutrients.owner, ParseUser.getCurrentUser()).findInBackground().await()!!
        assertEquals(1, goals.size)
        assertEquals(1, macros.size)
        return goals[0] to macros[0]
    }

    @Test
    fun firstRunWizardSavesGoalAndOpensDiary() {
        signUpUser()
        // Launches straight into the stepper while the user has no goal.
        val w = launchApp(WizardStepperActivity::class.java)

        // 1 goal: lose 20 %
        page(w, 0).tap(R.id.checkbox_male)
        page(w, 0).tap(R.id.checkbox_activity_2)
        next(w)
        // 2 about you: 5 ft 11 in, 80 kg now, goal 11 st 4 lb, body fat 18 %
        val about = page(w, 1)
        // 5 ft 11 in is 71 in, or 180.34 cm, the height later read back from the user.
        dialog(about, R.id.wizard_edit_height_cm, DialogHeightInput.LOG_TAG, R.id.spinner_height_measurement, 1,
                R.id.wizard_edit_height_ft to "5", R.id.wizard_edit_height_inch to "11")
        // 80 kg is saved as 176.37 lb.
        dialog(about, R.id.wizard_edit_current_kg, DialogWeightInput.LOG_TAG, R.id.spinner_weight_measurement, 0,
                R.id.wizard_edit_current_kg to "80")
        // 11 st 4 lb is 154 + 4 = 158 lb, the goal weight asserted below.
        dialog(about, R.id.wizard_edit_goal_kg, DialogGoalWeightInput.LOG_TAG, R.id.spinner_weight_measurement, 2,
                R.id.wizard_edit_goal_st to "11", R.id.wizard_edit_goal_st_lb to "4")
        about.type(R.id.wizard_edit_body_fat, "18")
        next(w)
        // 3 activity: moderately active, gym 3 days x 45 min
        val act = page(w, 2)
        listOf(R.id.checkbox_activity_3, R.id.checkbox_gym_yes, R.id.checkbox_gym_2).forEach { act.tap(it) }
        act.type(R.id.edit_days_exercising, "3")
        act.type(R.id.edit_minutes_exercising, "45")
        next(w)
        // 4 nutrition: medium, the server's LOW CARB plan
        val nut = page(w, 3)
        nut.tap(R.id.checkbox_medium)
        val spinner = nut.view!!.findViewById<Spinner>(R.id.macro_spinner)
        // Picks the plan by name, so its position in the spinner does not matter; it throws if no
        // LOW CARB plan has loaded.
        spinner.setSelection((0 until spinner.count).first { (spinner.adapter.getItem(it) as DietPlan).name == "LOW CARB" })
        idle()
        next(w)
        // 5 summary
        val shown = { page(w, 4).view!!.findViewById<TextView>(R.id.wizard_complete_calories).text.toString() }
        // The summary fills in while the save runs, so the test waits until it is non-empty and
        // the same figure is on the server and in SQLite.
        idleMainLooperUntil { shown().isNotEmpty() && saved(shown()) }
        val (goal, macros) = serverGoal()
        assertEquals(listOf(45, 20, 35), listOf(macros.fat, macros.carbs, macros.protein))
        // Element 1 of the getTDEE result is compared with the saved TTDE. The 18 % body fat and
        // the 1.55 activity level come from the inputs above.
        assertEquals(CalculationsBody.getTDEE(3, 1, 176.37, 180.34, age(), 1.55, 18.0)[1], goal.TTDE) // Katch-McArdle
        assertEquals(goal.objectId, macros.goalMain.objectId)
        // The daily calories are the TTDE lowered by the 20 % choice of the first step.
        assertEquals(CalculationsBody.caloriesReducedDaily(-20, goal.TTDE), macros.calories)
        assertEquals(listOf(176.37, 158.0, 18.0, 1.55), listOf(goal.currentWeight, goal.goalWeight, goal.bodyFat, goal.activityLevel))
        // the gym's weekly calories for this man's weight and age: 3 x 45 min at the medium level
        assertEquals(CalculationsBody.getCaloriesBurntInWeek(1, 155, MeasurementConversions.convertLBtoKG(176.37), age(), 135), goal.exerciseCalories)
        assertEquals(180.34, (ParseUser.getCurrentUser() as User).fetchInBackground<User>().await()!!.height!!, 0.001)
        assertEquals(goal.objectId, DataSourceGoalMain(app).mostRecentGoal!!.objectId)
        assertEquals(macros.objectId, DataSourceGoalMacronutrients(app).getMostRecent!!.objectId)

        // Complete on the summary starts MainActivity, whose diary must show the summary's
        // calories as remaining.
        next(w)
        assertTrue(open(MainActivity::class.java).texts().contains("${shown()} calories remaining"))
    }

    @Test
    fun resetGoalReplacesTheOldOneInTheDiary() {
        signUpUser()
        // Keeps the first goal to show that the reset reuses its objectId.
        val old = giveGoal()
        val main = launchApp(MainActivity::class.java)
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_app_settings))
        idle(1000)
        (main.supportFragmentManager.findFragmentById(R.id.content_frame) as PreferenceFragmentCompat).findPreference("reset_goal").performClick()
        val w = open(WizardStepperActivity::class.java)

        // Only female is tapped, so the rate left is maintain.
        page(w, 0).tap(R.id.checkbox_female) // maintain
        next(w)
        val about = page(w, 1)
        // 175 cm, with 70 kg both now and as the goal, so the weekly change is 0. 70 kg is saved
        // as 154.32 lb.
        dialog(about, R.id.wizard_edit_height_cm, DialogHeightInput.LOG_TAG, R.id.spinner_height_measurement, 0, R.id.wizard_edit_height_cm to "175")
        dialog(about, R.id.wizard_edit_current_kg, DialogWeightInput.LOG_TAG, R.id.spinner_weight_measurement, 0, R.id.wizard_edit_current_kg to "70")
        dialog(about, R.id.wizard_edit_goal_kg, DialogGoalWeightInput.LOG_TAG, R.id.spinner_weight_measurement, 0, R.id.wizard_edit_goal_kg to "70")
        next(w)
        // The second Next passes the activity step with its defaults.
        next(w)
        page(w, 3).tap(R.id.checkbox_basic)
        next(w)
        val shown = { page(w, 4).view!!.findViewById<TextView>(R.id.wizard_complete_calories).text.toString() }
        idleMainLooperUntil { shown().isNotEmpty() && saved(shown()) }
        // a maintained weight loses nothing in four weeks
        assertEquals("0kg", page(w, 4).view!!.findViewById<TextView>(R.id.wizard_complete_monthly).text.toString())
        val (goal, macros) = serverGoal()
        // Same objectId: the old goal is updated rather than a second one added.
        assertEquals(old.objectId, goal.objectId)
        assertEquals(listOf(154.32, 0, 20, 40, 40), listOf(goal.currentWeight, goal.weeklyChange, macros.fat, macros.carbs, macros.protein))
        assertEquals(CalculationsBody.getTDEE(1, 1, 154.32, 175.0, age(), 1.2, 0.0)[1], goal.TTDE) // Mifflin-St Jeor
        // With no change, the daily calories equal the TTDE.
        assertEquals(goal.TTDE, macros.calories)
        next(w)
        val texts = open(MainActivity::class.java).texts()
        assertTrue(texts.contains("${macros.calories} calories remaining"))
        // The diary must show the new calories, not a 2000 figure.
        assertFalse(texts.contains("2000 calories remaining"))
    }

    @Test
    fun stepsStopOnTheirChecksAndAdvancedKeepsItsCalories() {
        signUpUser()
        val w = launchApp(WizardStepperActivity::class.java)
        // a gain rate picked and then left for lose is not kept
        listOf(R.id.checkbox_gain, R.id.checkbox_activity_5, R.id.checkbox_male).forEach { page(w, 0).tap(it) }
        next(w)
        val about = page(w, 1)
        val aboutTitle = title(w)
        // Next on the about page with nothing entered must show the message and keep the title.
        next(w)
        assertTrue(w.texts().contains("Please enter all data"))
        assertEquals(aboutTitle, title(w))
        // a dialog keeps a height of 0 and stays open
        about.tap(R.id.wizard_edit_height_cm)
        val d = about.fragmentManager!!.findFragmentByTag(DialogHeightInput.LOG_TAG) as DialogFragment
        d.type(R.id.wizard_edit_height_cm, "0")
        d.tap(R.id.button_save)
        assertTrue(d.isAdded)
        // 170 is accepted and closes the dialog, which is not checked here as it is in dialog().
        d.type(R.id.wizard_edit_height_cm, "170")
        d.tap(R.id.button_save)
        dialog(about, R.id.wizard_edit_current_kg, DialogWeightInput.LOG_TAG, R.id.spinner_weight_measurement, 0, R.id.wizard_edit_current_kg to "70")
        dialog(about, R.id.wizard_edit_goal_kg, DialogGoalWeightInput.LOG_TAG, R.id.spinner_weight_measurement, 0, R.id.wizard_edit_goal_kg to "65")
        next(w)

        val act = page(w, 2)
        val actTitle = title(w)
        // A fractional day count is refused, and 2 passes.
        act.type(R.id.edit_days_exercising, "2.5")
        next(w)
        assertTrue(w.texts().contains("Incorrect data entered"))
        assertEquals(actTitle, title(w))
        act.type(R.id.edit_days_exercising, "2")
        next(w)

        // custom percentages of 90 % show red and stay; advanced without calories says so
        val nut = page(w, 3)
        val nutTitle = title(w)
        nut.tap(R.id.checkbox_medium)
        val spinner = nut.view!!.findViewById<Spinner>(R.id.macro_spinner)
        // The last spinner entry is the custom split, whose percentage fields are typed next.
        spinner.setSelection(spinner.count - 1)
        idle()
        // 30 + 30 + 30 = 90, shown in red, so Next stays on the page.
        listOf(R.id.wizard_custom_fat to "30", R.id.wizard_custom_carbs to "30", R.id.wizard_custom_protein to "30").forEach { (id, v) -> nut.type(id, v) }
        val total = nut.view!!.findViewById<TextView>(R.id.wizard_custom_total)
        assertEquals("90%", total.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.primary_red), total.currentTextColor)
        next(w)
        assertEquals(nutTitle, title(w))
        // Advanced with carbs at 40 makes 30 + 40 + 30 = 100, leaving only the missing calories to
        // stop Next. Nothing has been saved to SQLite yet.
        nut.tap(R.id.checkbox_advanced)
        nut.type(R.id.wizard_custom_carbs, "40")
        next(w)
        assertTrue(w.texts().contains("Please enter your calories"))
        assertEquals(nutTitle, title(w))
        assertTrue(DataSourceGoalMain(app).getAllItems.isEmpty())
        // with calories typed, the summary and the saved goal keep them
        nut.type(R.id.edit_calories, "2100")
        next(w)
        // Advanced keeps the typed 2100 both in the summary and in the saved goal.
        idleMainLooperUntil { page(w, 4).view!!.findViewById<TextView>(R.id.wizard_complete_calories).text.toString() == "2100" && saved("2100") }
        assertEquals(0, serverGoal().first.weeklyChange)
    }

    @Test
    fun oldWizardWalksItsStepsAndSavesAGoal() {
        signUpUser()
        // Built directly with no intent, unlike the stepper wizard.
        val w = Robolectric.buildActivity(WizardActivity::class.java).setup().get()
        idle()
        oldStep(w).tap(R.id.goal_checkbox_exercise_1) // lose
        // Each button_calculate tap moves on to the next step fragment. The ticks and typing here
        // follow the steps as they appear: goal, weights and height, exercise, daily activity,
        // weekly rate, then method.
        oldStep(w).tap(R.id.button_calculate)
        listOf(R.id.wizard_edit_current_weight to "80", R.id.wizard_edit_goal_weight to "72", R.id.wizard_edit_height to "180").forEach { (id, v) -> oldStep(w).type(id, v) }
        oldStep(w).tap(R.id.button_calculate)
        oldStep(w).tap(R.id.macro_checkbox_exercise_2)
        oldStep(w).type(R.id.macro_edit_exercise_days, "3")
        oldStep(w).type(R.id.macro_edit_exercise_minutes, "45")
        oldStep(w).tap(R.id.button_calculate)
        oldStep(w).tap(R.id.macro_checkbox_daily_2)
        oldStep(w).tap(R.id.button_calculate)
        oldStep(w).tap(R.id.goal_checkbox_weekly_2) // -20 %
        oldStep(w).tap(R.id.button_calculate)
        // Katch ticked and unticked again leaves no method chosen
        oldStep(w).tap(R.id.method_checkbox_3)
        oldStep(w).tap(R.id.method_checkbox_3)
        oldStep(w).tap(R.id.button_calculate)
        // With no method ticked, calculate stays on the method step.
        assertTrue(oldStep(w) is FragmentWizardMethod)
        oldStep(w).tap(R.id.method_checkbox_2) // Harris-Benedict
        // The plans arrive in SQLite in the background and must be there before calculate shows
        // them.
        idleMainLooperUntil { DataSourceDietPlan(app).getAllItems.isNotEmpty() } // the wizard's fetch of the plans
        oldStep(w).tap(R.id.button_calculate)
        val plans = oldStep(w).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Idles in each poll so the RecyclerView lays out its cards.
        idleMainLooperUntil { idle(); plans.childCount > 0 }
        val card = plans.getChildAt(0)
        // Finds the plan whose name appears in the first card, so its macros can be compared after
        // the click.
        val plan = DataSourceDietPlan(app).getAllItems.first { p -> card.all().any { it is TextView && it.text == p.name } }
        card.performClick()
        idleMainLooperUntil { oldStep(w) is FragmentWizardComplete }
        val shown = { oldStep(w).view!!.findViewById<TextView>(R.id.wizard_complete_calories).text.toString() }
        idleMainLooperUntil { saved(shown()) }
        val (goal, macros) = serverGoal()
        // 80 kg and 72 kg are saved as 176.37 and 158.73 lb; method 2 is the one ticked above.
        assertEquals(listOf(176.37, 158.73, 1.375, -20, 2), listOf(goal.currentWeight, goal.goalWeight, goal.activityLevel, goal.weeklyChange, goal.method))
        assertEquals(listOf(plan.fat, plan.carbs, plan.protein), listOf(macros.fat, macros.carbs, macros.protein))
        assertEquals(goal.objectId, macros.goalMain.objectId)
        assertEquals(CalculationsBody.caloriesReducedDaily(-20, goal.TTDE), macros.calories)
        // Continue starts MainActivity, which open builds from that intent.
        oldStep(w).tap(R.id.button_continue)
        assertTrue(open(MainActivity::class.java).texts().contains("${macros.calories} calories remaining"))
    }

    @Test
    fun oldWizardTakesTheAgeOfAUserWithAGoal() {
        signUpUser()
        giveGoal()
        val w = Robolectric.buildActivity(WizardActivity::class.java).setup().get()
        idle()
        // The wizard's mAge must equal the whole years from the user's dob.
        assertEquals(age(), w.mAge)
    }

    /** The summary's rules: the daily goal moves by the weekly percentage; a week's gym calories by sex (1 man, 0 woman). */
    @Test
    fun goalRules() {
        // 2768 less 20 % is 2214.4, and the expected figure is 2215; 2000 plus 15 % is 2300.
        assertEquals(2215, CalculationsBody.caloriesReducedDaily(-20, 2768))
        assertEquals(2300, CalculationsBody.caloriesReducedDaily(15, 2000))
        // Keytel: 155 bpm, 80 kg, 36 years, 135 minutes = 2.25 hours
        assertEquals(2124, CalculationsBody.getCaloriesBurntInWeek(1, 155, 80.0, 36, 135))
        // The woman's figure for the same inputs is 1338, which is 786 below the man's.
        assertEquals(1338, CalculationsBody.getCaloriesBurntInWeek(0, 155, 80.0, 36, 135))
    }
}
