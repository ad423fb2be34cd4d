/*
 * Robolectric tests that sign up a user with a goal, launch MainActivity and drive the exercise,
 * water, goal and measurement screens by clicks and typed text, then check both what the screens
 * show and the rows saved to Parse and to local SQLite. Screens are found through waitFor, which
 * idles the main looper until a matching fragment turns up anywhere in the nested fragment
 * managers, so most steps wait on the UI itself; idleFor advances the clock where delayed work
 * must run first. Each test calls signUpUser and giveGoal before launchApp, so a user and a goal
 * exist when the first screen loads. ownRows reads back only the current user's Parse rows, oldest
 * first, which lets tests index the first saved row.
 */
package com.ellelin.bodycal.jobs

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.ellelin.bodycal.R
import com.ellelin.bodycal.await
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDetailExercise
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExercise
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExerciseSearchItems
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExerciseSearchRecent
import com.ellelin.bodycal.diary.fragments.FragmentWater
import com.ellelin.bodycal.giveGoal
import com.ellelin.bodycal.goal.fragments.FragmentGoal
import com.ellelin.bodycal.goal.fragments.FragmentGoalAddMeasurement
import com.ellelin.bodycal.goal.fragments.FragmentGoalEmpty
import com.ellelin.bodycal.goal.fragments.FragmentGoalTable
import com.ellelin.bodycal.idleMainLooperUntil
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.models.LocalModels.Progress
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMain
import com.ellelin.bodycal.main.models.ParseModels.ParseProgress
import com.ellelin.bodycal.main.networking.SaveObject
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.views.FloatingActionMenu
import com.ellelin.bodycal.main.views.WaveView
import com.ellelin.bodycal.runSuspending
import com.ellelin.bodycal.signUpUser
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Log exercise, log water, goal progress, measurement history, add a measurement. */
@RunWith(RobolectricTestRunner::class)
class ExerciseWaterGoalJobsTest {

    /**
     * Depth-first search over added fragments: one is returned only if it is of [type], has a view
     * and passes [done]; otherwise its child fragments are searched, so a match nested inside a
     * non-matching fragment, or inside a matching one that fails [done], is still found. Returns
     * null when nothing matches.
     */
    private fun <T : Fragment> shown(list: List<Fragment>, type: Class<T>, done: (T) -> Boolean): T? = list.asSequence().filter { it.isAdded }.mapNotNull {
        if (type.isInstance(it) && it.view != null && done(type.cast(it))) type.cast(it) else shown(it.childFragmentManager.fragments, type, done)
    }.firstOrNull()

    /** Idles until a shown fragment of class [T] (in any nested manager) meets [done]. */
    private inline fun <reified T : Fragment> FragmentActivity.waitFor(crossinline done: (T) -> Boolean = { true }): T {
        var found: T? = null
        // Each idle pass searches again from the activity's top-level fragments, so a fragment
        // that replaced another since the last pass is picked up; the loop ends only once found is
        // set, which is what the !! below relies on.
        idleMainLooperUntil { found = shown(supportFragmentManager.fragments, T::class.java) { done(it) }; found != null }
        return found!!
    }

    /**
     * These helpers need the fragment's view and a view with [id] inside it; setText in type fires
     * the field's text watchers just as typing would.
     */
    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()
    private fun Fragment.tap(id: Int) = view!!.findViewById<View>(id).performClick()
    private fun Fragment.type(id: Int, text: String) = view!!.findViewById<TextView>(id).setText(text)
    /**
     * Advances the main looper's clock by [ms] and runs whatever falls due; idleFor(0) runs only
     * what is already queued.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Taps the FAB menu, then its item [index] (0 water, 1 food, 2 exercise, 3 measurement). */
    private fun MainActivity.tapFab(index: Int) {
        val menu = findViewById<FloatingActionMenu>(R.id.fab_menu_circle)
        menu.getChildAt(0).performClick()
        // Child 0 opens the menu and item [index] is the child at 2 + 2 * index, e.g. the
        // measurement item (3) is child 8.
        menu.getChildAt(2 + 2 * index).performClick()
        // Runs the work the click posted, so the chosen screen starts to load.
        idleFor(0)
    }

    /** On the open exercise search, searches [query] and returns the first row found. */
    private fun MainActivity.searchExercise(query: String): View {
        // The wait makes sure the search screen and its list exist before the query is set.
        val items = waitFor<FragmentFoodDiaryExerciseSearchItems>()
        // The text is set without submitting; the wait below is what shows a search ran and filled
        // the list.
        findViewById<SearchView>(R.id.food_list_search_view).setQuery(query, false)
        idleMainLooperUntil { items.mRecyclerView.childCount > 0 }
        return items.mRecyclerView.getChildAt(0)
    }

    /** On the open exercise search, turns to the Recent tab and returns its first row. */
    private fun MainActivity.firstRecentExercise(): View {
        waitFor<FragmentFoodDiaryExerciseSearchItems>()
        // Page 1 of the pager holds the Recent list.
        findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val recent = waitFor<FragmentFoodDiaryExerciseSearchRecent>().view!!.findViewById<RecyclerView>(R.id.recycler_view)
        idleMainLooperUntil { recent.childCount > 0 }
        return recent.getChildAt(0)
    }

    private fun MainActivity.openDrawerItem(id: Int) {
        // Calls the activity's navigation handler directly instead of opening the drawer; the 300
        // ms then lets the fragment switch run.
        onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
        idleFor(300)
    }

    /**
     * Collects the text of every TextView in the tree, depth-first, so a snackbar anywhere in the
     * window can be found by its string.
     */
    private fun texts(view: View): List<String> =
            if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else listOfNotNull((view as? TextView)?.text?.toString())

    private fun Activity.showsSnackbar() = texts(window.decorView).contains(getString(R.string.snackbar_internet))

    /**
     * Current user's rows of [type], oldest first; await!! throws if the query yields null.
     */
    private fun <T : ParseObject> ownRows(type: Class<T>) =
            ParseQuery.getQuery(type).whereEqualTo("Owner", ParseUser.getCurrentUser()).orderByAscending("createdAt").findInBackground().await()!!

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the list has room beside the advert banner
    fun logExerciseFromTheDaysExerciseTab() {
        signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        // Tab 2 of the day's tabs is the exercise tab.
        main.waitFor<FragmentFoodDiaryDay>().view!!.findViewById<TabLayout>(R.id.day_sliding_tabs).getTabAt(2)!!.select()
        val tab = main.waitFor<FragmentFoodDiaryExercise>()
        tab.tap(R.id.add_more)
        val row = main.searchExercise("running")
        // The search row shows the exercise name and its hourly calories.
        assertEquals(listOf("RUNNING 5 MPH", "708"), listOf(R.id.exercise_name, R.id.exercise_list_done).map { row.findViewById<TextView>(it).text.toString() })
        row.findViewById<View>(R.id.item_exercise_diary_search_tem_container).performClick()

        // 708 kcal/h at 180 lb: 30 min at 100 % burn 354; 45 min 531; 0 and "abc" are ignored
        val detail = main.waitFor<FragmentFoodDiaryDetailExercise>()
        assertEquals("354 total calories", detail.text(R.id.cals_burnt))
        // Each setText recomputes the total through the fields' text watchers, so the total is
        // read only after the last edit.
        detail.type(R.id.edit_active_minutes, "45")
        detail.type(R.id.edit_intensity_minutes, "0")
        detail.type(R.id.edit_intensity_minutes, "abc")
        assertEquals("531 total calories", detail.text(R.id.cals_burnt))
        detail.tap(R.id.exercise_add_item)

        // Adding rebuilds the exercise tab, so waiting for an instance other than [tab] makes sure
        // the values come from the rebuilt screen.
        val shown = main.waitFor<FragmentFoodDiaryExercise> { it !== tab }
        // 531 burnt against a goal of 300 is 531 / 300 = 1.77, shown as 177%.
        assertEquals(listOf("300", "531", "177%"), listOf(R.id.exercise_goal_number, R.id.exercise_actual_number, R.id.exercise_left_number).map { shown.text(it) })
        val list = shown.view!!.findViewById<RecyclerView>(R.id.exercise_list)
        idleMainLooperUntil { list.childCount == 1 }
        assertEquals("531 total calories", list.getChildAt(0).findViewById<TextView>(R.id.exercise_total).text.toString())
        // Calories per minute: 531 / 45 = 11.8.
        assertEquals("11.8", list.getChildAt(0).findViewById<TextView>(R.id.exercise_calories_minute).text.toString())
        val saved = ownRows(ParseFoodDiaryUserExercise::class.java).single()
        // Effort stays at 100 because the intensity edits were ignored.
        assertEquals(listOf(45.0, 531.0, 100.0), listOf(saved.minutes, saved.caloriesBurnt, saved.effort))
        assertEquals("RUNNING 5 MPH", saved.exercise.fetchIfNeeded<ParseObject>().getString("Name"))
        // The same row is kept in local SQLite under its Parse objectId.
        assertEquals(531.0, DataSourceFoodDiaryUserExercise(main).getItem(saved.objectId)!!.caloriesBurnt, 0.0)

        // Recent now lists it
        shown.tap(R.id.add_more)
        assertEquals("RUNNING 5 MPH", main.firstRecentExercise().findViewById<TextView>(R.id.exercise_name).text.toString())
    }

    @Test
    fun logExerciseFromTheFabOnADayNeverSavedInPounds() {
        signUpUser()
        giveGoal()
        // Weight preference 1 makes the search and detail describe their estimates in pounds, as
        // the assertions below show.
        SharedPrefs.setWeightPrefs(RuntimeEnvironment.getApplication(), 1)
        val main = launchApp(MainActivity::class.java)
        main.tapFab(2)
        val row = main.searchExercise("running")
        assertEquals("Estimated for 180.0 lbs", row.findViewById<TextView>(R.id.exercise_description).text.toString())
        row.findViewById<View>(R.id.item_exercise_diary_search_tem_container).performClick()
        val detail = main.waitFor<FragmentFoodDiaryDetailExercise>()
        assertEquals("Estimated for 180.0 lbs", detail.text(R.id.exercise_item_calories))
        detail.tap(R.id.exercise_add_item)

        // the day is saved first, then the exercise on it
        idleMainLooperUntil { ownRows(ParseFoodDiaryUserExercise::class.java).size == 1 }
        val day = ownRows(ParseFoodDiaryDay::class.java).single()
        // The exercise points at the day that was just created.
        assertEquals(day.objectId, ownRows(ParseFoodDiaryUserExercise::class.java).single().day.objectId)
        main.tapFab(2)
        assertEquals("Estimated for 180.0 lbs", main.firstRecentExercise().findViewById<TextView>(R.id.exercise_description).text.toString())

        // a word of three letters is searched when submitted, and each word of a phrase must match
        val items = main.waitFor<FragmentFoodDiaryExerciseSearchItems>().mRecyclerView
        val search = main.findViewById<SearchView>(R.id.food_list_search_view)
        // Submitting is what makes a three-letter query search; rows appear only after it.
        search.setQuery("run", true)
        idleMainLooperUntil { items.childCount > 0 }
        search.setQuery("3 mph", false)
        // Both "3" and "mph" must match, leaving only the one walking row.
        idleMainLooperUntil { (0 until items.childCount).map { items.getChildAt(it).findViewById<TextView>(R.id.exercise_name).text.toString() } == listOf("WALKING 3 MPH") }
    }

    @Test
    fun logWaterFromTheFab() {
        signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        main.tapFab(0)
        main.waitFor<FragmentWater>().tap(R.id.button_water_large)
        // the new day is saved first, then the screen reloads with it
        var water = main.waitFor<FragmentWater> { it.text(R.id.water_drank_amount) == "500 ml" }
        // The small button adds 250 ml to the 500 ml, giving 750 ml.
        water.tap(R.id.button_water_small)
        water = main.waitFor { it.text(R.id.water_drank_amount) == "750 ml" }
        // Advancing 2 s lets delayed posts run before the goal, percent and wave are read.
        idleFor(2000)
        // 750 / 2000 = 0.375, shown as 37% and matching the wave level below.
        assertEquals(listOf("2000 ml", "37%"), listOf(water.text(R.id.text_water_goal), water.text(R.id.water_drank_percent)))
        assertEquals(0.375f, water.view!!.findViewById<WaveView>(R.id.wave).waterLevelRatio, 0.01f)
        val day = ownRows(ParseFoodDiaryDay::class.java).single()
        // The day row holds 750 in both Parse and SQLite.
        assertEquals(750, day.waterIntake)
        assertEquals(750, DataSourceFoodDiaryDay(main).getItem(day.objectId)!!.waterIntake)

        // Water preference 1 switches the display to ounces; opening the screen again gives a new
        // fragment that reads it.
        SharedPrefs.setWaterPrefs(main, 1)
        main.tapFab(0)
        water = main.waitFor { it !== water }
        idleFor(2000)
        // The same amounts in ounces: 2000 ml as 70.39 oz and 750 ml as 26.4 oz (about 28.41 ml
        // each), so the percent and wave stay at 37.5 %.
        assertEquals(listOf("70.39 oz", "26.4 oz", "37%"), listOf(R.id.text_water_goal, R.id.water_drank_amount, R.id.water_drank_percent).map { water.text(it) })
        assertEquals(0.375f, water.view!!.findViewById<WaveView>(R.id.wave).waterLevelRatio, 0.01f)
    }

    @Test
    fun goalProgressAndItsSpans() {
        signUpUser()
        val goal = giveGoal()
        val app = RuntimeEnvironment.getApplication()
        goal.currentWeight = 175.0
        // Current weight 175 is saved through SaveObject so the screen reads it; the starting and
        // goal weights, 180 and 170, come from giveGoal.
        runSuspending { SaveObject.saveGoalMain(app, goal) }
        // one reading from 20 days ago, as the sync stores it
        DataSourceProgress(app).insertOrUpdate(Progress("old", DateTime().minusDays(20), DateTime().minusDays(20), goal.owner, weight = 178.0))
        // Weight preference 1 makes the goal screen show pounds.
        SharedPrefs.setWeightPrefs(app, 1)
        val main = launchApp(MainActivity::class.java)
        main.openDrawerItem(R.id.nav_goal)

        val screen = main.waitFor<FragmentGoal>()
        // 180 at start, 175 now and 170 as goal give 5 lbs lost and 5 lbs remaining.
        assertEquals(listOf("180lbs", "175lbs", "170lbs", "lost", "5 lbs", "5 lbs", "2 %"),
                listOf(R.id.starting_weight_number, R.id.current_weight_number, R.id.goal_weight_number, R.id.lost_text,
                        R.id.lost_number, R.id.remaining_number, R.id.change_number).map { screen.text(it) })
        val ring = screen.view!!.findViewById<PieChart>(R.id.goal_chart)
        // Lost and remaining are each half of the 10 lb span, so the ring is split 50/50.
        assertEquals(listOf(50f, 50f), ring.data.dataSet.let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } })
        assertEquals("5 lbs lost", ring.centerText.toString())

        // nothing in the last 7 days: the month tab is chosen; week shows the empty screen, overall the table
        val tabs = screen.view!!.findViewById<TabLayout>(R.id.sliding_tabs)
        assertEquals(1, tabs.selectedTabPosition)
        // The month tab builds its table over 31 days; the overall tab below uses 365.
        assertEquals(31, main.waitFor<FragmentGoalTable>().arguments!!.getInt(FragmentGoalTable.ARG_AMOUNT_OF_DAYS))
        tabs.getTabAt(0)!!.select()
        assertEquals(app.getString(R.string.goal_empty_timeframe), main.waitFor<FragmentGoalEmpty>().text(R.id.text_empty))
        tabs.getTabAt(2)!!.select()
        assertEquals(365, main.waitFor<FragmentGoalTable>().arguments!!.getInt(FragmentGoalTable.ARG_AMOUNT_OF_DAYS))
    }

    @Test
    fun measurementHistoryShowsAndDeletesAReading() {
        signUpUser()
        val goal = giveGoal()
        val app = RuntimeEnvironment.getApplication()
        // The id returned for the first reading is used below to find its SQLite row.
        val first = runSuspending { SaveObject.saveProgress(app, Progress(owner = goal.owner, weight = 176.0, waist = 80.0)) }
        runSuspending { SaveObject.saveProgress(app, Progress(owner = goal.owner, weight = 174.0, waist = 79.5)) }
        val main = launchApp(MainActivity::class.java)
        main.openDrawerItem(R.id.nav_goal)

        var table = main.waitFor<FragmentGoalTable>()
        val chart = table.view!!.findViewById<LineChart>(R.id.goal_chart)
        val set = chart.data.getDataSetByIndex(0)
        // Weights saved as 176 and 174 lb appear in kilograms: 176 × 0.4536 ≈ 79.83 and 174 ×
        // 0.4536 ≈ 78.93.
        assertEquals(listOf(79.83f, 78.93f), (0 until set.entryCount).map { set.getEntryForIndex(it).y })
        assertEquals("80 kg", chart.axisLeft.valueFormatter.getFormattedValue(80f, chart.axisLeft))
        // The x axis labels points by month and year of the reading.
        assertEquals(DateTime().toString("MM/yy"), chart.xAxis.valueFormatter.getFormattedValue(0f, chart.xAxis))
        // a tap near the right edge chooses the last point; the marker shows its value
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, chart.width - 1f, 10f, 0)) }
        // Drawing onto a bitmap makes the chart lay out its marker for the highlighted point, so
        // the marker text can be read.
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        assertEquals("78.93", (chart.marker as View).findViewById<TextView>(R.id.marker_text).text.toString())

        // Spinner position 4 switches the chart and list to waist readings in cm, as the axis
        // label then shows.
        table.view!!.findViewById<Spinner>(R.id.progress_spinner).setSelection(4)
        idleMainLooperUntil { chart.axisLeft.valueFormatter.getFormattedValue(80f, chart.axisLeft) == "80 cm" }
        val list = table.view!!.findViewById<RecyclerView>(R.id.progress_recycler)
        idleMainLooperUntil { list.childCount == 2 }
        assertEquals(listOf("80 cm", "79.5 cm"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.measurement).text.toString() })

        // delete the first waist reading
        list.getChildAt(0).findViewById<View>(R.id.progress_container).performClick()
        idleFor(0)
        ShadowDialog.getLatestDialog().findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        // Deleting rebuilds the table fragment, so the chart is read from the new instance.
        table = main.waitFor { it !== table }
        val chartAfter = table.view!!.findViewById<LineChart>(R.id.goal_chart)
        assertEquals(listOf(79.5f), chartAfter.data.getDataSetByIndex(0).let { s -> (0 until s.entryCount).map { s.getEntryForIndex(it).y } })
        // Deleting a waist reading clears only that value: the Parse row keeps its weight with
        // waist 0.0, and in SQLite Waist becomes NULL while Weight stays 176.
        assertEquals(listOf(0.0, 79.5), ownRows(ParseProgress::class.java).map { it.waist })
        assertEquals(176.0, ownRows(ParseProgress::class.java)[0].weight, 0.0)
        LiteHelper(main).readableDatabase.rawQuery("select Waist, Weight from Progress where objectId = ?", arrayOf(first)).use {
            it.moveToFirst()
            assertTrue(it.isNull(0))
            assertEquals(176.0, it.getDouble(1), 0.0)
        }
    }

    @Test
    fun addMeasurementInStoneAndInches() {
        signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        main.tapFab(3)
        val form = main.waitFor<FragmentGoalAddMeasurement>()
        form.tap(R.id.button_change_weight) // kg -> lb
        form.tap(R.id.button_change_weight) // lb -> st
        form.tap(R.id.button_chage_height) // cm -> in
        // 12 st 8 lb = 12 × 14 + 8 = 176 lb, and the goal 11 st 11 lb = 154 + 11 = 165 lb.
        form.type(R.id.edit_progress_st, "12")
        form.type(R.id.edit_progress_lbs, "8")
        form.type(R.id.edit_goal_progress_st, "11")
        form.type(R.id.edit_goal_progress_lbs, "11")
        form.type(R.id.ed_body_fat, "18")
        form.type(R.id.ed_waist, "32")
        form.tap(R.id.button_saved)

        val screen = main.waitFor<FragmentGoal>()
        // Lost is counted from the starting weight: 180 - 176 = 4 lbs.
        assertEquals(listOf("12st 8lbs", "11st 11lbs", "4 lbs"), listOf(R.id.current_weight_number, R.id.goal_weight_number, R.id.lost_number).map { screen.text(it) })
        val progress = ownRows(ParseProgress::class.java).single()
        // Waist 32 in is stored in cm, 32 × 2.54 = 81.28, while weight stays in pounds.
        assertEquals(listOf(176.0, 18.0, 81.28), listOf(progress.weight, progress.bodyFatPercentage, progress.waist))
        assertEquals(81.28, DataSourceProgress(main).getItem(progress.objectId)!!.waist!!, 0.0)
        val goal = ownRows(ParseGoalMain::class.java).single()
        // Saving a measurement also updates the goal row's current and goal weights, in Parse and
        // in SQLite.
        assertEquals(listOf(176.0, 165.0), listOf(goal.currentWeight, goal.goalWeight))
        assertEquals(165.0, DataSourceGoalMain(main).mostRecentGoal!!.goalWeight, 0.0)
    }

    @Test
    fun offlineShowsTheSnackbarAndSavesNothing() {
        signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        val network = shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The online network info is kept before it is dropped, so it can be restored for the
        // exercise search.
        val online = (main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        network.setActiveNetworkInfo(null)

        main.tapFab(3)
        val form = main.waitFor<FragmentGoalAddMeasurement>()
        form.type(R.id.ed_weight, "80")
        form.tap(R.id.button_saved)
        idleFor(1000)
        assertTrue(main.showsSnackbar())
        // The goal's current weight stays at 180, so the failed save left SQLite unchanged.
        assertEquals(180.0, DataSourceGoalMain(main).mostRecentGoal!!.currentWeight, 0.0)

        // Back leaves the measurement form before the water screen is opened.
        main.onBackPressed()
        main.tapFab(0)
        main.waitFor<FragmentWater>().tap(R.id.button_water_large)
        idleFor(1000)
        assertTrue(main.showsSnackbar())

        // the exercise is found and opened online; the connection drops before Add
        network.setActiveNetworkInfo(online)
        main.tapFab(2)
        main.searchExercise("yoga").findViewById<View>(R.id.item_exercise_diary_search_tem_container).performClick()
        val detail = main.waitFor<FragmentFoodDiaryDetailExercise>()
        // The connection drops only after the detail screen is open, so just the Add itself runs
        // offline.
        network.setActiveNetworkInfo(null)
        detail.tap(R.id.exercise_add_item)
        idleFor(1000)
        assertTrue(main.showsSnackbar())

        // None of the three offline attempts left a row in Parse or in SQLite.
        assertEquals(emptyList<Any>(), ownRows(ParseProgress::class.java) + ownRows(ParseFoodDiaryDay::class.java) + ownRows(ParseFoodDiaryUserExercise::class.java))
        assertEquals(emptyList<Any>(), DataSourceProgress(main).getGetAllItems() + DataSourceFoodDiaryDay(main).getAllItems)
    }
}
