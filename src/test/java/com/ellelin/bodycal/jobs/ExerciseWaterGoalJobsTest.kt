package com.ellelin.bodycal.jobs

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellelin.bodycal.R
import com.ellelin.bodycal.await
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDetailExercise
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExercise
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExerciseSearchItems
import com.ellelin.bodycal.diary.fragments.FragmentWater
import com.ellelin.bodycal.giveGoal
import com.ellelin.bodycal.idleMainLooperUntil
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserExercise
import com.ellelin.bodycal.main.views.FloatingActionMenu
import com.ellelin.bodycal.main.views.WaveView
import com.ellelin.bodycal.signUpUser
import com.parse.ParseQuery
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import android.widget.Spinner
import cn.pedant.SweetAlert.SweetAlertDialog
import com.ellelin.bodycal.goal.fragments.FragmentGoal
import com.ellelin.bodycal.goal.fragments.FragmentGoalAddMeasurement
import com.ellelin.bodycal.goal.fragments.FragmentGoalTable
import com.ellelin.bodycal.main.models.ParseModels.ParseProgress
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.github.mikephil.charting.charts.LineChart
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExerciseWaterGoalJobsTest {

    /** The shown fragment of class [type], searched through every nested fragment manager. */
    private fun <T : Fragment> shown(list: List<Fragment>, type: Class<T>): T? = list.asSequence().filter { it.isAdded }.mapNotNull {
        if (type.isInstance(it) && it.view != null) type.cast(it) else shown(it.childFragmentManager.fragments, type)
    }.firstOrNull()

    private inline fun <reified T : Fragment> FragmentActivity.waitFor(crossinline done: (T) -> Boolean = { true }): T {
        var found: T? = null
        idleMainLooperUntil { found = shown(supportFragmentManager.fragments, T::class.java)?.takeIf { done(it) }; found != null }
        return found!!
    }

    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /** Taps the FAB menu's main button, then its item [index] (0 water, 1 food, 2 exercise, 3 measurement). */
    private fun MainActivity.tapFab(index: Int) {
        val menu = findViewById<FloatingActionMenu>(R.id.fab_menu_circle)
        menu.getChildAt(0).performClick()
        menu.getChildAt(2 + 2 * index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logWater() {
        signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        main.tapFab(0)
        main.waitFor<FragmentWater>().view!!.findViewById<View>(R.id.button_water_large).performClick()
        var water = main.waitFor<FragmentWater> { it.text(R.id.water_drank_amount) == "500 ml" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        println("dbg first level " + water.view!!.findViewById<WaveView>(R.id.wave).waterLevelRatio)
        water.view!!.findViewById<View>(R.id.button_water_small).performClick()
        water = main.waitFor { it.text(R.id.water_drank_amount) == "750 ml" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("2000 ml", "37%"), listOf(water.text(R.id.text_water_goal), water.text(R.id.water_drank_percent)))
        assertEquals(0.375f, water.view!!.findViewById<WaveView>(R.id.wave).waterLevelRatio, 0.01f)
        val days = ParseQuery.getQuery(ParseFoodDiaryDay::class.java).whereEqualTo("Owner", ParseUser.getCurrentUser()).findInBackground().await()!!
        assertEquals(listOf(750), days.map { it.waterIntake })
        assertEquals(750, DataSourceFoodDiaryDay(main).getItem(days[0].objectId)!!.waterIntake)
        SharedPrefs.setWaterPrefs(main, 1)
        main.tapFab(0)
        water = main.waitFor { it !== water }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        println("dbg oz " + water.text(R.id.text_water_goal) + " " + water.text(R.id.water_drank_amount) + " " + water.view!!.findViewById<WaveView>(R.id.wave).waterLevelRatio)
    }

    @Test
    fun logExercise() {
        signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        val day = main.waitFor<com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay>()
        day.view!!.findViewById<TabLayout>(R.id.day_sliding_tabs).getTabAt(2)!!.select()
        val tab = main.waitFor<FragmentFoodDiaryExercise>()
        tab.view!!.findViewById<View>(R.id.add_more).performClick()
        val items = main.waitFor<FragmentFoodDiaryExerciseSearchItems>()
        main.findViewById<SearchView>(R.id.food_list_search_view).setQuery("running", false)
        idleMainLooperUntil { items.mRecyclerView.adapter?.itemCount ?: 0 > 0 && items.mRecyclerView.childCount > 0 }
        val row = items.mRecyclerView.getChildAt(0)
        println("row " + row.findViewById<TextView>(R.id.exercise_name).text + " " + row.findViewById<TextView>(R.id.exercise_list_done).text)
        row.findViewById<View>(R.id.item_exercise_diary_search_tem_container).performClick()
        val detail = main.waitFor<FragmentFoodDiaryDetailExercise>()
        println("detail " + detail.text(R.id.cals_burnt) + " / " + detail.text(R.id.exercise_item_calories))
        detail.view!!.findViewById<TextView>(R.id.edit_active_minutes).text = "45"
        println("detail " + detail.text(R.id.cals_burnt))
        detail.view!!.findViewById<View>(R.id.exercise_add_item).performClick()
        val tab2 = main.waitFor<FragmentFoodDiaryExercise> { it !== tab && it.text(R.id.exercise_actual_number) != "0" }
        println("tab " + tab2.text(R.id.exercise_goal_number) + " " + tab2.text(R.id.exercise_actual_number) + " " + tab2.text(R.id.exercise_left_number))
        val local = DataSourceFoodDiaryUserExercise(main).getGetAllItems()
        println("local " + local)
        val server = ParseQuery.getQuery(ParseFoodDiaryUserExercise::class.java).findInBackground().await()!!
        println("server " + server.map { it.caloriesBurnt.toString() + " " + it.minutes + " " + it.exercise.objectId })
    }

    @Test
    fun addMeasurementThenGoal() {
        signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        main.tapFab(3)
        val add = main.waitFor<FragmentGoalAddMeasurement>()
        val v = add.view!!
        v.findViewById<TextView>(R.id.ed_weight).text = "80"
        v.findViewById<TextView>(R.id.ed_goal_weight).text = "75"
        v.findViewById<TextView>(R.id.ed_body_fat).text = "18"
        v.findViewById<View>(R.id.button_chage_height).performClick()
        v.findViewById<TextView>(R.id.ed_waist).text = "32"
        v.findViewById<View>(R.id.button_saved).performClick()
        val goal = main.waitFor<FragmentGoal>()
        println("goal " + listOf(R.id.starting_weight_number, R.id.current_weight_number, R.id.goal_weight_number, R.id.lost_text, R.id.lost_number, R.id.remaining_number, R.id.change_number).map { goal.text(it) })
        val table = main.waitFor<FragmentGoalTable>()
        val chart = table.view!!.findViewById<LineChart>(R.id.goal_chart)
        println("chart " + chart.data?.getDataSetByIndex(0)?.entryCount + " " + chart.axisLeft.valueFormatter.getFormattedValue(80f, null) + " " + chart.xAxis.valueFormatter.getFormattedValue(0f, null))
        val spinner = table.view!!.findViewById<Spinner>(R.id.progress_spinner)
        spinner.setSelection(4)
        shadowOf(Looper.getMainLooper()).idle()
        println("chart " + chart.data?.getDataSetByIndex(0)?.getEntryForIndex(0) + " " + chart.axisLeft.valueFormatter.getFormattedValue(32f, null))
        val recycler = table.view!!.findViewById<RecyclerView>(R.id.progress_recycler)
        idleMainLooperUntil { recycler.childCount > 0 }
        println("row " + recycler.getChildAt(0).findViewById<TextView>(R.id.measurement).text)
        val local = DataSourceProgress(main).getGetAllItems()
        println("local " + local)
        val server = ParseQuery.getQuery(ParseProgress::class.java).findInBackground().await()!!
        println("server " + server.map { it.weight.toString() + " " + it.waist + " " + it.bodyFatPercentage })
        recycler.getChildAt(0).findViewById<View>(R.id.progress_container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        main.waitFor<FragmentGoal> { it !== goal }
        println("local " + DataSourceProgress(main).getGetAllItems())
        val server2 = ParseQuery.getQuery(ParseProgress::class.java).findInBackground().await()!!
        println("server " + server2.map { it.weight.toString() + " " + it.waist + " " + it.bodyFatPercentage })
    }
}
