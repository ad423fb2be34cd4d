/*
 * Robolectric tests for the food diary: browsing days, searching and adding food, barcodes, custom
 * foods and removing entries. Each test signs up a user with the fixture goal and launches
 * MainActivity, then moves through the diary's fragments with helpers that poll the main looper
 * until the wanted fragment, row or snackbar appears. Results are checked both on screen and in
 * storage, in the server classes queried for the current user and in the local SQLite data
 * sources. Barcode scans read the system property bodycal.barcode, which is cleared after each
 * test so that a code set by one test does not leak into the next.
 */
package com.ellelin.bodycal.jobs

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.ellelin.bodycal.R
import com.github.mikephil.charting.charts.PieChart
import com.ellelin.bodycal.diary.dialogs.DialogBarCode
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryAddFood
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryAddFoodMacros
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDay
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryDetailFoodItem
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryEmpty
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExercise
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryFood
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryFoodSearchItems
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryFoodSearchMain
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryFoodSearchRecent
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryOverview
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryPager
import com.ellelin.bodycal.diary.fragments.FragmentWater
import com.ellelin.bodycal.giveGoal
import com.ellelin.bodycal.idleMainLooperUntil
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserItem
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.signUpUser
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog
import org.joda.time.LocalDate
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class DiaryJobsTest {

    @After
    fun clearBarcode() {
        // barcodeChecks relies on no code being set when its first scan runs.
        System.clearProperty("bodycal.barcode")
    }

    private fun diary(): MainActivity {
        signUpUser()
        giveGoal()
        return launchApp(MainActivity::class.java)
    }

    /**
     * Polls until content_frame holds a fragment of [cls] with a view; the lookup is repeated each
     * pass because the frame may be replaced meanwhile.
     */
    private fun <T : Fragment> MainActivity.shows(cls: Class<T>): T {
        var f: Fragment? = null
        idleMainLooperUntil { f = supportFragmentManager.findFragmentById(R.id.content_frame); cls.isInstance(f) && f!!.view != null }
        return cls.cast(f)
    }

    /** The day page the diary shows now (the pager's primary page), once it has drawn its header. */
    private fun MainActivity.shownDay(): FragmentFoodDiaryDay {
        var day: FragmentFoodDiaryDay? = null
        idleMainLooperUntil {
            val pager = supportFragmentManager.findFragmentById(R.id.content_frame) as? FragmentFoodDiaryPager
            day = pager?.childFragmentManager?.fragments?.filterIsInstance<FragmentFoodDiaryDay>()
                    ?.firstOrNull { it.userVisibleHint && it.view != null && it.mDateText.text.isNotEmpty() }
            day != null
        }
        return day!!
    }

    /**
     * Turns the page's date string back into a LocalDate so it can be compared with expected days.
     */
    private fun FragmentFoodDiaryDay.date() = LocalDate(ParseUtils.getParseDateFromString(mDateString))

    private fun MainActivity.pickDate(date: LocalDate) {
        val day = shownDay()
        day.mDateText.performClick()
        // The picker is shown under the tag "tag" by the day page's fragment manager.
        idleMainLooperUntil { day.fragmentManager!!.findFragmentByTag("tag") is DatePickerFragmentDialog }
        val dialog = (day.fragmentManager!!.findFragmentByTag("tag") as DatePickerFragmentDialog).dialog as DatePickerDialog
        // DatePicker months count from 0 while Joda's monthOfYear counts from 1.
        dialog.datePicker.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun <T : Fragment> FragmentFoodDiaryDay.openTab(tab: Int, cls: Class<T>): T {
        view!!.findViewById<TabLayout>(R.id.day_sliding_tabs).getTabAt(tab)!!.select()
        // The tab swaps the fragment in day_frame; the test waits until it is of [cls].
        idleMainLooperUntil { cls.isInstance(childFragmentManager.findFragmentById(R.id.day_frame)) }
        return cls.cast(childFragmentManager.findFragmentById(R.id.day_frame))
    }

    /** Lets the app run for a while, for checks that something does not happen. */
    private fun settle(ms: Long = 1500) {
        // Wall-clock time, not looper time, so posted and background work have real time to show
        // up before a negative check.
        val end = System.currentTimeMillis() + ms
        idleMainLooperUntil { System.currentTimeMillis() > end }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The row of a (laid out) list whose view [id] shows [text]. */
    private fun ViewGroup.row(id: Int, text: String): View {
        var row: View? = null
        idleMainLooperUntil {
            row = (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
            row != null
        }
        return row!!
    }

    /**
     * Collects the text of every snackbar now in the window.
     */
    private fun Activity.snackbars(): List<String> {
        val found = mutableListOf<String>()
        fun walk(v: View) {
            if (v.id == android.support.design.R.id.snackbar_text) found.add((v as TextView).text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(window.decorView)
        return found
    }

    /**
     * Synchronous query of one server class, limited to rows owned by the current user.
     */
    private fun serverRows(cls: String): List<ParseObject> =
            ParseQuery.getQuery<ParseObject>(cls).whereEqualTo("Owner", ParseUser.getCurrentUser()).find()

    /** Food tab of today → "add more" on the meal → the food search. */
    private fun MainActivity.searchForMeal(meal: String): FragmentFoodDiaryFoodSearchMain {
        val food = shownDay().openTab(1, FragmentFoodDiaryFood::class.java)
        // The meal card is found by its name, and its add button opens the search.
        food.view!!.findViewById<RecyclerView>(R.id.meal_list).row(R.id.meal_name, meal).findViewById<View>(R.id.add_more).performClick()
        return shows(FragmentFoodDiaryFoodSearchMain::class.java)
    }

    private fun FragmentFoodDiaryFoodSearchMain.type(text: String) =
            view!!.findViewById<SearchView>(R.id.food_list_search_view).setQuery(text, false)

    private fun FragmentFoodDiaryFoodSearchMain.results() =
            childFragmentManager.fragments.filterIsInstance<FragmentFoodDiaryFoodSearchItems>().first()

    /** Searches [text] for [meal] of today, picks [name] and adds one serving of it. */
    private fun MainActivity.addFood(meal: String, text: String, name: String): FragmentFoodDiaryDetailFoodItem {
        val search = searchForMeal(meal)
        search.type(text)
        // The row is found by its displayed name, and the click goes to its container view.
        search.results().mRecyclerView.row(R.id.food_name, name).findViewById<View>(R.id.item_food_diary_search_tem_container).performClick()
        val detail = shows(FragmentFoodDiaryDetailFoodItem::class.java)
        assertEquals(name, detail.view!!.text(R.id.food_item_name))
        return detail
    }

    private fun FragmentFoodDiaryDetailFoodItem.add() = view!!.findViewById<View>(R.id.food_add_item).performClick()

    @Test
    fun browseDiaryByDay() {
        val main = diary()
        val today = LocalDate()
        // The day shown at launch is today, with the weekday first and month and year last in its
        // header.
        var day = main.shownDay()
        assertEquals(today, day.date())
        assertTrue(day.mDateText.text.toString(), day.mDateText.text.startsWith(today.toString("EEEE")) &&
                day.mDateText.text.endsWith(today.toString("MMMM yyyy")))
        assertEquals("2000 calories remaining", day.mSubtitleText.text.toString())
        // Nothing is eaten yet, so the progress bar is empty.
        assertEquals(0, day.mProgressBar.progress)
        // nothing eaten: the overview tab shows the empty day with the goal
        val empty = day.childFragmentManager.findFragmentById(R.id.day_frame) as FragmentFoodDiaryEmpty
        assertEquals("2000", empty.view!!.text(R.id.calories_goal))

        // the arrows both ways from today, and from a past and a future day that the date picker opens
        for (picked in listOf(today, today.minusDays(2), today.plusDays(4))) {
            if (picked != today) main.pickDate(picked)
            assertEquals(picked, main.shownDay().date())
            main.shownDay().mLeftButton.performClick()
            assertEquals(picked.minusDays(1), main.shownDay().date())
            main.shownDay().mRightButton.performClick()
            main.shownDay().mRightButton.performClick()
            assertEquals(picked.plusDays(1), main.shownDay().date())
        }
        // swipes both ways from the day the arrow opened
        val pager = main.shows(FragmentFoodDiaryPager::class.java).view!!.findViewById<ViewPager>(R.id.viewPager)
        // The loop ended on today + 5, so one page forward is today + 6 and two back is today + 4.
        pager.currentItem = pager.currentItem + 1
        assertEquals(today.plusDays(6), main.shownDay().date())
        pager.currentItem = pager.currentItem - 2
        assertEquals(today.plusDays(4), main.shownDay().date())

        // the tabs open their screens
        day = main.shownDay()
        // Tabs 1 to 3 each open their own screen, and tab 0 goes back to the empty overview.
        day.openTab(1, FragmentFoodDiaryFood::class.java)
        day.openTab(2, FragmentFoodDiaryExercise::class.java)
        day.openTab(3, FragmentWater::class.java)
        day.openTab(0, FragmentFoodDiaryEmpty::class.java)
    }

    @Test
    fun searchFoodAndAddToMeal() {
        val main = diary()
        // The search text is a name prefix, and the row is picked by the full name.
        val detail = main.addFood("Breakfast", "BANA", "BANANA")
        // the new day was saved with its four meals before the search opened
        assertEquals(1, serverRows("FoodDiary_Day").size)
        assertEquals(4, serverRows("FoodDiary_Meal").size)
        // one banana (1 medium, 118 g): 105 kcal, 14.4 g sugar = 28 % of 50 g (10 % of 2000 kcal)
        assertEquals("105", detail.view!!.text(R.id.text_macro_value_0))
        assertEquals("28%", detail.view!!.text(R.id.text_macro_dv_30))
        detail.add()

        main.shows(FragmentFoodDiaryPager::class.java)
        val day = main.shownDay()
        assertEquals("1894 calories remaining", day.mSubtitleText.text.toString())
        val food = day.openTab(1, FragmentFoodDiaryFood::class.java)
        val card = food.view!!.findViewById<RecyclerView>(R.id.meal_list).row(R.id.meal_name, "Breakfast")
        // The banana row inside the breakfast card, with the card's total below.
        assertEquals("105", card.findViewById<ViewGroup>(R.id.meal_food_container).row(R.id.food_name, "BANANA").text(R.id.food_calories))
        assertEquals("Total: 105 cals", card.text(R.id.total))
        val overview = day.openTab(0, FragmentFoodDiaryOverview::class.java).view!!
        assertEquals(listOf("2000", "105", "0", "1894"), listOf(R.id.calories_goal, R.id.calories_consumed, R.id.calories_burned,
                R.id.calories_remaining).map { overview.text(it) })
        // The calorie pie has three entries.
        assertEquals(3, overview.findViewById<PieChart>(R.id.chart_calories).data.entryCount)
        assertEquals("28%", overview.text(R.id.text_macro_dv_30))

        val serverItem = serverRows("FoodDiary_UserItem").single()
        // One medium banana is stored as 118 g, and the local copy has the server object's id.
        assertEquals(118.0, serverItem.getDouble("Quantity"), 0.001)
        assertEquals(serverItem.objectId, DataSourceFoodDiaryUserItem(main).getGetAllItems().single().objectId)

        // the food used before is listed under Recent
        val search = main.searchForMeal("Lunch")
        // Recent is one of the search's child fragments, and the banana must be among its rows.
        val recent = search.childFragmentManager.fragments.filterIsInstance<FragmentFoodDiaryFoodSearchRecent>().first()
        recent.view!!.findViewById<RecyclerView>(R.id.recycler_view).row(R.id.food_name, "BANANA")
    }

    @Test
    fun foodSearchChecks() {
        val main = diary()
        val search = main.searchForMeal("Breakfast")
        // the brand, a name's start and a part of a name each find their foods
        for ((text, names) in listOf("HARVEST" to setOf("OATS ROLLED", "BROWN RICE COOKED"), "CHICK" to setOf("CHICKEN BREAST"),
                "RICE" to setOf("BROWN RICE COOKED"))) {
            // The query is cleared before each text so the next search starts anew.
            search.type("")
            search.type(text)
            val list = search.results().mRecyclerView
            idleMainLooperUntil { (0 until list.childCount).map { list.getChildAt(it).text(R.id.food_name) }.toSet() == names }
        }
        // fewer than four letters: no search
        search.type("")
        search.type("EGG")
        // "EGG" has three letters, so the list still holds the result of the earlier "RICE"
        // search.
        settle()
        assertEquals(listOf("BROWN RICE COOKED"), (0 until search.results().mRecyclerView.childCount).map { search.results().mRecyclerView.getChildAt(it).text(R.id.food_name) })
        // no network: the snackbar
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        search.type("")
        search.type("APPLE")
        idleMainLooperUntil { main.snackbars().contains("No internet connection") }
    }

    @Test
    fun barcodeFindsFood() {
        val main = diary()
        val search = main.searchForMeal("Breakfast")
        // The scanner reads this property as the scanned code, so no camera is used.
        System.setProperty("bodycal.barcode", "5000000000017")
        search.view!!.findViewById<View>(R.id.button_scanner).performClick()
        val detail = main.shows(FragmentFoodDiaryDetailFoodItem::class.java)
        assertEquals("OATS ROLLED", detail.view!!.text(R.id.food_item_name))
        assertEquals("HARVEST MILL", detail.view!!.text(R.id.food_item_brand))
    }

    @Test
    fun barcodeChecks() {
        val main = diary()
        val search = main.searchForMeal("Breakfast")
        // no code seen: the dialog's error path closes it and nothing opens
        search.view!!.findViewById<View>(R.id.button_scanner).performClick()
        // Without a code the dialog closes, no dialog fragment stays and the search screen
        // remains.
        idleMainLooperUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        assertEquals(null, main.supportFragmentManager.findFragmentByTag(DialogBarCode.LOG_TAG))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is FragmentFoodDiaryFoodSearchMain)
        // an unknown code, though part of a stored one: "No item found", whose action opens Add food
        System.setProperty("bodycal.barcode", "00000001")
        search.view!!.findViewById<View>(R.id.button_scanner).performClick()
        idleMainLooperUntil { main.snackbars().contains("No item found") }
        var action: View? = null
        fun find(v: View) {
            // The snackbar's action button, which opens the Add food screen.
            if (v.id == android.support.design.R.id.snackbar_action) action = v
            if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) }
        }
        find(main.window.decorView)
        action!!.performClick()
        main.shows(FragmentFoodDiaryAddFood::class.java)
    }

    /**
     * Sets each EditText of the fragment's view by id; no looper idling follows.
     */
    private fun Fragment.enter(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> view!!.findViewById<EditText>(id).setText(text) }

    @Test
    fun customFoodSaved() {
        val main = diary()
        val search = main.searchForMeal("Breakfast")
        // A query with no matches shows the no-results view and its add button.
        search.type("ZZZZ")
        idleMainLooperUntil { search.results().view!!.findViewById<View>(R.id.no_results_found).visibility == View.VISIBLE }
        search.results().view!!.findViewById<View>(R.id.add_button).performClick()
        val step1 = main.shows(FragmentFoodDiaryAddFood::class.java)
        // Random letters keep the name unique, so the server query below finds just this row.
        val name = "Granola " + UUID.randomUUID().toString().filter { it.isLetter() }
        step1.enter(R.id.add_food_name to name, R.id.add_food_brand to "Oat co", R.id.add_food_serving_description to "1 bar",
                R.id.add_food_serving_grams to "40")
        step1.view!!.findViewById<View>(R.id.button_next).performClick()
        val step2 = main.shows(FragmentFoodDiaryAddFoodMacros::class.java)
        step2.enter(R.id.ed_calories to "200", R.id.ed_carbs to "24", R.id.ed_fat_total to "8", R.id.ed_protein_total to "4",
                R.id.ed_sat_fat_total to "2", R.id.ed_sugar to "10", R.id.ed_salt_total to "0.4")
        step2.view!!.findViewById<View>(R.id.button_finished).performClick()

        val detail = main.shows(FragmentFoodDiaryDetailFoodItem::class.java)
        // Name and brand are stored in upper case.
        assertEquals(name.toUpperCase(), detail.view!!.text(R.id.food_item_name))
        val row = ParseQuery.getQuery<ParseObject>("Food_Items").whereEqualTo("Name", name.toUpperCase()).find().single()
        assertEquals("OAT CO", row.getString("Brand"))
        // Values entered for a 40 g serving are stored per 100 g: 200 * 100 / 40 = 500 kcal, 24 →
        // 60 g carbs, 4 → 10 g protein, 0.4 → 1 g salt.
        assertEquals(500.0, row.getDouble("Energy_Kcal"), 0.001)
        assertEquals(60.0, row.getDouble("Carbohydrate_Gram"), 0.001)
        assertEquals(10.0, row.getDouble("Protein_Gram"), 0.001)
        assertEquals(40.0, row.getDouble("Grams"), 0.001)
        assertEquals(1.0, row.getDouble("Salt_Gram"), 0.001)
        // The same item is also in the local food table, with the same energy.
        assertEquals(500.0, DataSourceFoodDiaryFoodItem(main).getItem(row.objectId)!!.energyKCal!!, 0.001)
    }

    @Test
    fun customFoodChecks() {
        val main = diary()
        val search = main.searchForMeal("Breakfast")
        search.type("ZZZZ")
        idleMainLooperUntil { search.results().view!!.findViewById<View>(R.id.no_results_found).visibility == View.VISIBLE }
        search.results().view!!.findViewById<View>(R.id.add_button).performClick()
        val step1 = main.shows(FragmentFoodDiaryAddFood::class.java)
        val name = UUID.randomUUID().toString().filter { it.isLetter() }
        val step1Fields = listOf(R.id.add_food_name to "Please enter a food name", R.id.add_food_brand to "Please enter a brand",
                R.id.add_food_serving_description to "Please enter a serving description", R.id.add_food_serving_grams to "Please enter the serving size")
        for ((empty, message) in step1Fields) {
            // Each pass empties one field and fills the others, 40 for the serving size and the
            // random name elsewhere, then expects that field's snackbar.
            step1.enter(*step1Fields.map { (id, _) -> id to (if (id == empty) "" else if (id == R.id.add_food_serving_grams) "40" else name) }.toTypedArray())
            step1.view!!.findViewById<View>(R.id.button_next).performClick()
            idleMainLooperUntil { main.snackbars().contains(message) }
            assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is FragmentFoodDiaryAddFood)
        }
        // a serving size that is no number stops the step in the same way
        step1.enter(R.id.add_food_serving_grams to ".")
        // "." is no number, so the screen stays on the first step.
        step1.view!!.findViewById<View>(R.id.button_next).performClick()
        settle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is FragmentFoodDiaryAddFood)
        step1.enter(R.id.add_food_serving_grams to "40")
        step1.view!!.findViewById<View>(R.id.button_next).performClick()
        val step2 = main.shows(FragmentFoodDiaryAddFoodMacros::class.java)
        val step2Fields = listOf(R.id.ed_calories to "Please enter the calories", R.id.ed_fat_total to "Please enter the fat",
                R.id.ed_protein_total to "Please enter the protein", R.id.ed_carbs to "Please enter the carbs")
        for ((empty, message) in step2Fields) {
            // Each pass leaves one of the four required fields empty and sets "5" in the rest.
            step2.enter(*step2Fields.map { (id, _) -> id to (if (id == empty) "" else "5") }.toTypedArray())
            step2.view!!.findViewById<View>(R.id.button_finished).performClick()
            idleMainLooperUntil { main.snackbars().contains(message) }
        }
        settle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is FragmentFoodDiaryAddFoodMacros)
        // Because no step succeeded, no food row with the name exists on the server.
        assertEquals(0, ParseQuery.getQuery<ParseObject>("Food_Items").whereEqualTo("Name", name.toUpperCase()).count())
    }

    @Test
    fun removeFoodEntry() {
        val main = diary()
        // on a later day, which the diary shows again after the adding and the removing
        val later = LocalDate().plusDays(3)
        main.pickDate(later)
        main.addFood("Lunch", "APPL", "APPLE").add()
        main.shows(FragmentFoodDiaryPager::class.java)
        assertEquals(later, main.shownDay().date())
        var food = main.shownDay().openTab(1, FragmentFoodDiaryFood::class.java)
        // The only user item so far, whose id is checked on both stores after removal.
        val itemId = serverRows("FoodDiary_UserItem").single().objectId
        food.view!!.findViewById<RecyclerView>(R.id.meal_list).row(R.id.meal_name, "Lunch")
                .findViewById<ViewGroup>(R.id.meal_food_container).row(R.id.food_name, "APPLE").performClick()
        idleMainLooperUntil { ShadowDialog.getLatestDialog() is SweetAlertDialog }
        // Confirming the alert removes the entry.
        ShadowDialog.getLatestDialog().findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()

        // Waits until the entry is gone from the server and from the local store.
        idleMainLooperUntil { serverRows("FoodDiary_UserItem").isEmpty() && DataSourceFoodDiaryUserItem(main).getItem(itemId) == null }
        idleMainLooperUntil { main.shownDay().mSubtitleText.text.toString() == "2000 calories remaining" }
        assertEquals(later, main.shownDay().date())
        food = main.shownDay().openTab(1, FragmentFoodDiaryFood::class.java)
        val card = food.view!!.findViewById<RecyclerView>(R.id.meal_list).row(R.id.meal_name, "Lunch")
        // The lunch card is empty and its total is back to 0.
        assertEquals(0, card.findViewById<ViewGroup>(R.id.meal_food_container).childCount)
        assertEquals("Total: 0 cals", card.text(R.id.total))
        // Removing the entry keeps all four meals in the local store.
        assertEquals(4, DataSourceFoodDiaryMeal(main).getGetAllItems().size)
    }
}
