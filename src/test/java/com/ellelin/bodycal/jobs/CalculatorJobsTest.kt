/*
 * Robolectric tests that drive each calculator screen of MainActivity and check the numbers it
 * shows against hand-worked values. Each test calls start, which signs up a user, gives it the
 * fixture goal, launches the activity and picks one drawer item. The test then waits for the
 * screen's fragment, fills its fields through the tap, type and select helpers, and reads texts,
 * text colours or chart entries back. Every helper that changes the UI idles the main looper
 * afterwards, so posted work has run before the next assertion. Snackbars and dialogs are found by
 * polling the looper until they appear.
 */
package com.ellelin.bodycal.jobs

import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.ellelin.bodycal.R
import com.ellelin.bodycal.await
import com.ellelin.bodycal.bodyfat.FragmentBodyFat
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryEmpty
import com.ellelin.bodycal.giveGoal
import com.ellelin.bodycal.heart.FragmentHeartRate
import com.ellelin.bodycal.idleMainLooperUntil
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.macro.fragments.FragmentMacroNew
import com.ellelin.bodycal.macro.fragments.FragmentMacroTables
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMacronutrients
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.onerep.FragmentOneRep
import com.ellelin.bodycal.report.FragmentBodyReport
import com.ellelin.bodycal.signUpUser
import com.ellelin.bodycal.strength.FragmentStrengthCalc
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.parse.ParseQuery
import com.parse.ParseUser
import com.stepstone.stepper.StepperLayout
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CalculatorJobsTest {
    /**
     * Set by start and read by every helper, so start must be the first call of each test.
     */
    private lateinit var main: MainActivity

    /** A signed-in male user of 180 cm with the fixture goal (180 lb, 20 % fat), aged [age]; the app started and drawer item [nav] picked. */
    private fun start(nav: Int, age: Int = 40) {
        val user = signUpUser()
        // The extra ten days put the birthday safely in the past, so the age the app works out is
        // exactly [age].
        user.DOB = DateTime.now().minusYears(age).minusDays(10).toDate()
        // Saved before the activity is launched, so the app reads this birth date on its first
        // load.
        user.saveInBackground().await()
        giveGoal()
        main = launchApp(MainActivity::class.java)
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(nav))
        // Advances the looper clock 300 ms so that delayed posts from the drawer selection also
        // run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search of the fragment tree for the first fragment of [type] that is added and
     * has a view.
     */
    private fun <T : Fragment> find(type: Class<T>, list: List<Fragment>): T? = list.asSequence().mapNotNull {
        // An added fragment that is not a match, or has no view yet, is searched through its child
        // fragments; fragments not added are skipped along with their children.
        if (type.isInstance(it) && it.isAdded && it.view != null) type.cast(it) else if (it.isAdded) find(type, it.childFragmentManager.fragments) else null
    }.firstOrNull()

    /**
     * Polls the main looper until a matching fragment exists and passes [done], e.g. a non-empty
     * calories text, so reads never hit a half-loaded screen.
     */
    private inline fun <reified T : Fragment> waitFor(crossinline done: (T) -> Boolean = { true }): T {
        var found: T? = null
        // The lookup is repeated on every pass because fragments may be replaced while the looper
        // runs.
        idleMainLooperUntil { found = find(T::class.java, main.supportFragmentManager.fragments)?.takeIf(done); found != null }
        return found!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Fragment.text(id: Int) = view!!.text(id)
    /**
     * Each action idles the looper afterwards, so the click's posted work is done before the next
     * check.
     */
    private fun View.tap(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Fragment.tap(id: Int) = view!!.tap(id)
    private fun View.type(id: Int, value: String) { findViewById<TextView>(id).text = value; idle() }
    private fun Fragment.type(id: Int, value: String) = view!!.type(id, value)
    private fun Fragment.select(id: Int, position: Int) { view!!.findViewById<Spinner>(id).setSelection(position); idle() }
    /**
     * Returns the text colour as an ARGB int; resColour gives a colour resource in the same form
     * for comparison.
     */
    private fun Fragment.colour(id: Int) = view!!.findViewById<TextView>(id).currentTextColor
    private fun resColour(id: Int) = ContextCompat.getColor(main, id)

    /** Every text shown in the activity's window (snackbars included). */
    private fun screenTexts(root: View = main.window.decorView): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { screenTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns only once the string for [message] is among the window's texts; the check depends on
     * that wait alone.
     */
    private fun assertSnack(message: Int) {
        val text = main.getString(message)
        idleMainLooperUntil { text in screenTexts() }
    }

    /** The view of the dialog fragment shown under [tag] by [fragment]'s children (by the activity when null). */
    private fun dialog(fragment: Fragment?, tag: String): View {
        var view: View? = null
        idleMainLooperUntil {
            val fm = fragment?.childFragmentManager ?: main.supportFragmentManager
            view = (fm.findFragmentByTag(tag) as DialogFragment?)?.view
            view != null
        }
        return view!!
    }

    /** Opens the FAB stepper of [host] and returns it once shown. */
    private fun openStepper(host: Fragment): StepperLayout {
        host.tap(R.id.reveal_fab)
        // The ad banner must be hidden while the stepper is open; macroCalculator checks that it
        // comes back once the stepper closes.
        idleMainLooperUntil { host.view!!.findViewById<View>(R.id.stepper_container).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.adView).visibility)
        return host.view!!.findViewById(R.id.wizard_stepper)
    }

    /** Taps the stepper's Next / Complete button. */
    private fun StepperLayout.next() {
        // Finds the bar and the button by their child positions in the library's layout, not by
        // ids, so a change in StepperLayout's view order breaks this.
        val bar = getChildAt(2) as ViewGroup
        (bar.getChildAt(2) as Button).performClick()
        idle()
    }

    private fun Fragment.texts(vararg ids: Int) = ids.map { text(it) }
    /**
     * True for each view whose text colour is primary_light_blue, which is how the highlighted
     * table row is found.
     */
    private fun Fragment.lit(vararg ids: Int) = ids.map { colour(it) == resColour(R.color.primary_light_blue) }

    @Test
    fun macroCalculator() {
        start(R.id.nav_macro)
        val macro = waitFor<FragmentMacroNew> { it.text(R.id.text_cals).isNotEmpty() }
        val plans = macro.view!!.findViewById<Spinner>(R.id.spinner_plan)
        // The low-carb plan is chosen by its label, so its position in the spinner can change.
        macro.select(R.id.spinner_plan, (0 until plans.count).first { plans.getItemAtPosition(it).toString().contains("LOW CARB") })
        // Katch-McArdle: 180 lb = 81.65 kg at 20 % fat, 370 + 21.6 * 65.32 = 1780, * 1.2 = 2136,
        // 21 * 95 = 1995, with the goal's -1 % a week 19 * 99 = 1881; low carb 45 % fat / 9, 20 % carbs / 4, 35 % protein / 4
        assertEquals("1881 kcal", macro.text(R.id.text_cals))
        // The unit is part of the calories text and is never a separate view.
        assertFalse("kcal" in screenTexts(macro.view!!))
        assertEquals("Recommended fat loss", macro.text(R.id.text_cals_category))
        val table = { waitFor<FragmentMacroTables>() }
        // Total calories, then the percentage and grams of fat, carbs and protein.
        val cells = intArrayOf(R.id.macro_4_text_2, R.id.macro_1_text_2, R.id.macro_1_text_3, R.id.macro_2_text_2, R.id.macro_2_text_3, R.id.macro_3_text_2, R.id.macro_3_text_3)
        assertEquals(listOf("1881", "45%", "(94 g)", "20%", "(94 g)", "35%", "(164 g)"), table().texts(*cells))
        val seek = macro.view!!.findViewById<DiscreteSeekBar>(R.id.seek_goal)
        // The goal seek bar at -10 %: 1900 * 0.9 = 1710.
        seek.setProgress(-10)
        idle()
        assertEquals(listOf("1710 kcal", "-10%"), listOf(macro.text(R.id.text_cals)) + screenTexts(seek))
        // 1710 / 570 = 3: meals position 2 splits the day into three meals, and the second tab
        // shows the values of one meal.
        macro.select(R.id.spinner_meals, 2)
        macro.view!!.findViewById<TabLayout>(R.id.sliding_tabs).getTabAt(1)!!.select()
        idle()
        // Fat per meal: 570 * 45 % / 9 = 28.5, shown as 28.
        assertEquals(listOf("570", "45%", "(28 g)"), table().texts(*cells).take(3))
        seek.setProgress(0)
        idle()
        // Back at 0 %: 1900 / 3 = 633.3, shown as 633; fat 633 * 45 % / 9 = 31.7, shown as 31.
        assertEquals(listOf("1900 kcal", "633", "(31 g)"), listOf(macro.text(R.id.text_cals)) + table().texts(R.id.macro_4_text_2, R.id.macro_1_text_3))
        // the stepper: 25 % fat and the second activity level give 370 + 21.6 * 61.24 = 1692, * 1.375 = 2326, 23 * 95 = 2185, 21 * 100
        val stepper = openStepper(macro)
        // Each step's fields exist only once that step has been inflated, so the test waits before
        // typing.
        idleMainLooperUntil { stepper.findViewById<View>(R.id.edit_body_fat) != null }
        stepper.type(R.id.edit_body_fat, "25")
        stepper.next()
        idleMainLooperUntil { stepper.findViewById<View>(R.id.checkbox_activity_2) != null }
        stepper.tap(R.id.checkbox_activity_2)
        stepper.next()
        idleMainLooperUntil { macro.view!!.findViewById<View>(R.id.stepper_container).visibility == View.GONE }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adView).visibility)
        // Once the stepper closes, 2100 / 3 meals = 700 per meal.
        assertEquals(listOf("2100 kcal", "700"), listOf(macro.text(R.id.text_cals), table().text(R.id.macro_4_text_2)))
        // custom calories: a number above zero
        macro.tap(R.id.text_cals)
        var dialog = dialog(null, "DialogCustomCalorieInput")
        dialog.type(R.id.dialog_edit_calories, "0")
        dialog.tap(R.id.button_save)
        // A value of 0 is refused and the dialog stays open.
        assertTrue(dialog.isAttachedToWindow)
        dialog.type(R.id.dialog_edit_calories, "2400")
        dialog.tap(R.id.button_save)
        // 2400 / 3 = 800 per meal.
        assertEquals(listOf("2400 kcal", "800"), listOf(macro.text(R.id.text_cals), table().text(R.id.macro_4_text_2)))
        // the custom plan, Next only at 100 %
        macro.select(R.id.spinner_plan, plans.count - 1)
        dialog = dialog(null, FragmentMacroNew.LOG_TAG)
        dialog.type(R.id.wizard_custom_fat, "30")
        dialog.type(R.id.wizard_custom_carbs, "30")
        dialog.type(R.id.wizard_custom_protein, "30")
        // 30 + 30 + 30 = 90 %, so Next stays hidden.
        assertEquals(listOf("90%", View.GONE), listOf(dialog.text(R.id.wizard_custom_total), dialog.findViewById<View>(R.id.button_next).visibility))
        dialog.type(R.id.wizard_custom_protein, "40")
        dialog.tap(R.id.button_next)
        // Protein 800 * 40 % / 4 = 80 g.
        assertEquals(listOf("800", "30%", "30%", "40%", "(80 g)"), table().texts(R.id.macro_4_text_2, R.id.macro_1_text_2, R.id.macro_2_text_2, R.id.macro_3_text_2, R.id.macro_3_text_3))
    }

    @Test
    fun setMacrosInDiary() {
        start(R.id.nav_macro)
        val macro = waitFor<FragmentMacroNew> { it.text(R.id.text_cals).isNotEmpty() }
        val plans = macro.view!!.findViewById<Spinner>(R.id.spinner_plan)
        macro.select(R.id.spinner_plan, (0 until plans.count).first { plans.getItemAtPosition(it).toString().contains("LOW CARB") })
        macro.view!!.findViewById<DiscreteSeekBar>(R.id.seek_goal).setProgress(-10)
        idle()
        // Confirming the dialog saves the goal and starts another activity; that intent is later
        // used to build a fresh MainActivity.
        macro.tap(R.id.button_set_in_diary)
        ShadowDialog.getLatestDialog().findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        val app = RuntimeEnvironment.getApplication()
        var next: Intent? = null
        idleMainLooperUntil { next = shadowOf(app).nextStartedActivity; next != null }
        val user = ParseUser.getCurrentUser() as User
        user.fetchInBackground<User>().await()
        // Gender, height and birth year of the user from start are saved with the new goal.
        assertEquals(listOf(1, 180.0, DateTime.now().year - 40), listOf(user.gender, user.height, DateTime(user.DOB).year))
        val goal = ParseQuery.getQuery(ParseGoalMain::class.java).whereEqualTo("Owner", user).findInBackground().await()!!
        // One goal row holding the calories of the -10 % setting and that weekly change.
        assertEquals(listOf(1710 to -10), goal.map { it.TTDE to it.weeklyChange })
        val macros = ParseQuery.getQuery(ParseGoalMacronutrients::class.java).whereEqualTo("Owner", user).findInBackground().await()!!
        assertEquals(listOf(listOf(1710, 45, 20, 35)), macros.map { listOf(it.calories, it.fat, it.carbs, it.protein) })
        // The same macros are also written to the local SQLite store.
        val local = DataSourceGoalMacronutrients(app).getMostRecent!!
        assertEquals(listOf(1710, 45, 20, 35), listOf(local.calories, local.fat, local.carbs, local.protein))
        // Builds the activity that the saved goal started, and its empty diary shows the new
        // calorie goal.
        main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals("1710", waitFor<FragmentFoodDiaryEmpty>().text(R.id.calories_goal))
    }

    @Test
    fun bodyFat() {
        start(R.id.nav_body_fat)
        val fat = waitFor<FragmentBodyFat>()
        // Tape sites in inches and caliper sites of 11 mm each; only the fields shown for the
        // chosen card and formula get filled.
        val sites = mapOf(R.id.edit_tape_waist to "34", R.id.edit_tape_wrist to "7", R.id.edit_tape_hip to "40",
                R.id.edit_tape_forearm to "11", R.id.edit_tape_neck to "15", R.id.edit_tape_thigh to "22", R.id.edit_tape_calf to "14") +
                listOf(R.id.edit_calipers_chest, R.id.edit_calipers_abdomen, R.id.edit_calipers_thigh, R.id.edit_calipers_triceps,
                        R.id.edit_calipers_subscapula, R.id.edit_calipers_suprailiac, R.id.edit_calipers_biceps, R.id.edit_calipers_lower_back,
                        R.id.edit_calipers_calf, R.id.edit_calipers_midaxillary).map { it to "11" }
        val rows = intArrayOf(R.id.table_number_1, R.id.table_number_2, R.id.table_number_3, R.id.table_number_4, R.id.table_number_5)
        // Card 0 is the calipers card, with the first calculate button; card 1 is the tape card,
        // with the second.
        fun calculate(card: Int) {
            sites.forEach { (id, value) -> if (fat.view!!.findViewById<View>(id).isShown) fat.type(id, value) }
            fat.tap(if (card == 0) R.id.button_calculate_1 else R.id.button_calculate_2)
        }
        // Only one caliper site is filled, so the calculation stops with a snackbar.
        fat.type(R.id.edit_calipers_chest, "11")
        fat.tap(R.id.button_calculate_1)
        assertSnack(R.string.body_fat_enter_datils)
        // Runs the four formulas of each card and collects the body fat figure that each one
        // shows.
        val results = listOf(0 to 0, 0 to 1, 0 to 2, 0 to 3, 1 to 0, 1 to 1, 1 to 2, 1 to 3).map { (card, formula) ->
            fat.select(R.id.spinner_measurement, card)
            fat.select(R.id.spinner_formula, formula)
            calculate(card)
            if (formula == 3 && card == 0) {
                // Parillo, 9 sites of 11 mm at 180 lb: 99 * 27 / 180 = 14.85 %; lean 180 * 0.8515 = 153.27 lb = 69.52 kg
                assertEquals(listOf("69.52 kg", false, false, true, false, false), listOf(fat.text(R.id.lean_body_fat)) + fat.lit(*rows))
                val pie = fat.view!!.findViewById<PieChart>(R.id.chart_bodyfat).data.dataSet
                assertEquals(listOf(14.85f, 85.15f), (0 until pie.entryCount).map { pie.getEntryForIndex(it).y })
            }
            // The value of the map's lambda, i.e. one entry of results.
            fat.text(R.id.results_your_bodyfat_number)
        }
        // male, 40, 180 lb, 180 cm: Jackson-Pollock 3 / 4 / 7, Parillo; Covert, US Navy, YMCA, modified YMCA
        assertEquals(listOf("11.09%", "12.49%", "12.51%", "14.85%", "17.3%", "17.14%", "15.51%", "17.73%"), results)
        // Changes the person to a woman of 25 with 70 kg; the weight dialog is shown by the body
        // fat fragment's children.
        val stepper = openStepper(fat)
        idleMainLooperUntil { stepper.findViewById<View>(R.id.edit_age) != null }
        stepper.tap(R.id.checkbox_female)
        stepper.type(R.id.edit_age, "25")
        stepper.tap(R.id.edit_kg)
        val weight = dialog(fat, "DialogWeightInput")
        weight.type(R.id.wizard_edit_current_kg, "70")
        weight.tap(R.id.button_save)
        stepper.next()
        // The tape card is still selected from the last pass of the loop, so formula 0 here is
        // Covert.
        fat.select(R.id.spinner_formula, 0)
        calculate(1)
        // Covert for a woman of 25: 0.8 * 22 + 40 - 2 * 14 - 7 = 22.6 %; lean 154.32 lb * 0.774 = 54.18 kg
        assertEquals(listOf("22.6%", "54.18 kg", false, false, true, false, false),
                listOf(fat.text(R.id.results_your_bodyfat_number), fat.text(R.id.lean_body_fat)) + fat.lit(*rows))
    }

    @Test
    fun heartRateZones() {
        start(R.id.nav_heart)
        // Five target zones, from the lowest band to the highest.
        val heart = waitFor<FragmentHeartRate>()
        val zones = intArrayOf(R.id.table_target_number_1, R.id.table_target_number_2, R.id.table_target_number_3, R.id.table_target_number_4, R.id.table_target_number_5)
        // A resting rate of 0 is refused with a snackbar.
        heart.type(R.id.edit_resting, "0")
        heart.tap(R.id.button_calculate)
        assertSnack(R.string.heart_enter_details)
        // Max heart rate formula at position 4.
        heart.select(R.id.spinner_max, 4)
        heart.type(R.id.edit_resting, "60")
        heart.tap(R.id.button_calculate)
        // UK 2007 for a woman of 40: 216 - 1.09 * 40 = 172; Karvonen 60 + 112 * 0.5 .. 0.9
        assertEquals(listOf("116 - 127 bpm", "127 - 138 bpm", "138 - 149 bpm", "149 - 160 bpm", "160 - 172 bpm"), heart.texts(*zones))
        // The stepper sets age and gender for the same calculation, which is redone when the
        // stepper closes.
        val stepper = openStepper(heart)
        idleMainLooperUntil { stepper.findViewById<View>(R.id.edit_age) != null }
        stepper.type(R.id.edit_age, "50")
        stepper.tap(R.id.checkbox_male)
        stepper.next()
        // a man of 50: 202 - 0.55 * 50 = 174; 60 + 114 * 0.5 .. 0.9
        assertEquals(listOf("117 - 128 bpm", "128 - 139 bpm", "139 - 151 bpm", "151 - 162 bpm", "162 - 174 bpm"), heart.texts(*zones))
        // Zoladz: ten-beat bands rising to the maximum of 174
        heart.select(R.id.spinner_zones, 1)
        heart.tap(R.id.button_calculate)
        assertEquals(listOf("124 - 134 bpm", "134 - 144 bpm", "144 - 154 bpm", "154 - 164 bpm", "164 - 174 bpm"), heart.texts(*zones))
        // After the stepper has closed the banner is shown again.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun strengthStandards() {
        start(R.id.nav_strength)
        val strength = waitFor<FragmentStrengthCalc>()
        val lifts = strength.view!!.findViewById<Spinner>(R.id.spinner_weigth_calc)
        // Exactly these three lifts are offered, in any order.
        assertEquals(setOf("Bench Press", "Squat", "Deadlift"), (0 until lifts.count).map { lifts.getItemAtPosition(it) }.toSet())
        // Reps alone are not enough; the missing weight gives a snackbar.
        strength.type(R.id.edit_reps_performed, "5")
        strength.tap(R.id.button_calculate)
        assertSnack(R.string.please_enter_all_data)
        strength.select(R.id.spinner_weigth_calc, (0 until lifts.count).first { lifts.getItemAtPosition(it) == "Bench Press" })
        strength.tap(R.id.edit_weight_lifted)
        val dialog = dialog(null, "DialogWeightLiftedInput")
        dialog.type(R.id.wizard_edit_current_kg, "90")
        dialog.tap(R.id.button_save)
        strength.tap(R.id.button_calculate)
        // The results card only becomes visible after a complete calculation.
        idleMainLooperUntil { strength.view!!.findViewById<View>(R.id.strength_calc_results_card).visibility == View.VISIBLE }
        // 90 kg = 198.41 lb x 5: the eight formulas average 229.4 lb, between the intermediate 170 and
        // advanced 255 of a 170 lb man's bench press; 198.41 / 180 = 1.1 times body weight
        assertEquals(listOf("Intermediate", "50%", "1.1X", "38.56 kg", "77.11 kg", false, false, true, false, false),
                strength.texts(R.id.text_strength_level, R.id.text_strength_percentage, R.id.text_strength_lift, R.id.text_table_1, R.id.text_table_3) +
                        strength.lit(R.id.text_table_1, R.id.text_table_2, R.id.text_table_3, R.id.text_table_4, R.id.text_table_5))
    }

    @Test
    fun oneRepMax() {
        start(R.id.nav_one_rep)
        val oneRep = waitFor<FragmentOneRep>()
        // Reps without a weight give a snackbar.
        oneRep.type(R.id.edit_reps_performed, "5")
        oneRep.tap(R.id.button_calculate)
        assertSnack(R.string.one_rep_snackbar)
        oneRep.tap(R.id.edit_weight_lifted)
        val dialog = dialog(null, "DialogGoalWeightInput")
        dialog.type(R.id.wizard_edit_current_kg, "100")
        dialog.tap(R.id.button_save)
        // Formula position 1 is the one used in the worked numbers below.
        oneRep.select(R.id.spinner_one_rep, 1)
        oneRep.tap(R.id.button_calculate)
        // Epley: 100 + 0.033 * 5 * 100 = 116.5 kg, then / 1.035, 1.08, ... 1.325 for 2 to 10 reps
        val chart = oneRep.view!!.findViewById<BarChart>(R.id.one_rep_chart).data.dataSets.first()
        // The chart runs from 10 reps down to 1: 116.5 / 1.325 = 87.92 comes first, 116.5 last;
        // values are rounded to two places to absorb float error.
        assertEquals(listOf(87.92f, 116.5f), listOf(chart.getEntryForIndex(0).y, chart.getEntryForIndex(9).y).map { Math.round(it * 100) / 100f })
        val recycler = oneRep.view!!.findViewById<RecyclerView>(R.id.one_rep_recycler)
        // The recycler lays its rows out asynchronously; all ten must exist before they are read.
        idleMainLooperUntil { recycler.childCount == 10 }
        // For 2 reps 116.5 / 1.035 = 112.56.
        assertEquals(listOf(listOf("1 rep", "116.5", "kg"), listOf("2 reps", "112.56", "kg"), listOf("10 reps", "87.92", "kg")),
                listOf(0, 1, 9).map { screenTexts(recycler.getChildAt(it)) })
    }

    @Test
    fun bodyReport() {
        start(R.id.nav_report)
        val report = waitFor<FragmentBodyReport>()
        // man of 40, 180 cm, 180 lb = 81.65 kg: BMI 25.2; fat 1.2 * 25.2 + 0.23 * 40 - 16.2 = 23.24 %, lean 138.17 lb = 62.67 kg;
        // 70.87 in: Robinson 52 + 1.9 * 10.87, Miller 56.2 + 1.41 * .., Hamwi 48 + 2.7 * .., Devine 50 + 2.3 * ..;
        // 2000 ml / 250; zones of 214 - 0.8 * 40 = 182
        assertEquals(listOf("23.24 %", "62.67 kg", "25.2", "1800 calories", "2500 calories", "2000 ml", "8 glasses", "74.13 kg", "72.65 kg",
                "71.52 kg", "77.34 kg", "74.99 kg", "91 - 109", "163 - 182"),
                report.texts(R.id.lean_body_fat_number, R.id.lean_lean_body_mass_number, R.id.bmi_number, R.id.bmr_number, R.id.tdee_number,
                        R.id.water_suggested_number, R.id.water_glasses_number, R.id.ideal_weight_number, R.id.table_ideal_number_1, R.id.table_ideal_number_2,
                        R.id.table_ideal_number_3, R.id.table_ideal_number_4, R.id.table_target_number_1, R.id.table_target_number_5))
        // Exactly the fourth of six category rows is in colorPrimary, the highlighted one.
        assertEquals(listOf(false, false, false, true, false, false), listOf(R.id.table_number_1, R.id.table_number_2, R.id.table_number_3,
                R.id.table_number_4, R.id.table_number_5, R.id.table_number_6).map { report.colour(it) == resColour(R.color.colorPrimary) })
    }
}
