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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExerciseWaterGoalJobsTest {

    /** The shown fragment of class [T], searched through every nested fragment manager. */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T? {
        fun find(list: List<Fragment>): T? = list.asSequence().mapNotNull {
            if (it is T && it.isAdded && it.view != null) it else if (it.isAdded) find(it.childFragmentManager.fragments) else null
        }.firstOrNull()
        return find(supportFragmentManager.fragments)
    }

    private inline fun <reified T : Fragment> FragmentActivity.waitFor(crossinline done: (T) -> Boolean = { true }): T {
        var found: T? = null
        idleMainLooperUntil { found = shown<T>()?.takeIf(done); found != null }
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
        var water = main.waitFor<FragmentWater>()
        water.view!!.findViewById<View>(R.id.button_water_large).performClick()
        water = main.waitFor { it.text(R.id.water_drank_amount) == "500 ml" }
        water.view!!.findViewById<View>(R.id.button_water_small).performClick()
        water = main.waitFor { it.text(R.id.water_drank_amount) == "750 ml" }
        println("goal " + water.text(R.id.text_water_goal) + " pct " + water.text(R.id.water_drank_percent))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        println("level " + water.view!!.findViewById<WaveView>(R.id.wave).waterLevelRatio)
        val day = ParseQuery.getQuery(ParseFoodDiaryDay::class.java).whereEqualTo("Owner", ParseUser.getCurrentUser()).findInBackground().await()!!
        println("server " + day.map { it.waterIntake })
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
        val tab2 = main.waitFor<FragmentFoodDiaryExercise> { it !== tab }
        println("tab " + tab2.text(R.id.exercise_actual_number) + " " + tab2.text(R.id.exercise_left_number))
    }
}
