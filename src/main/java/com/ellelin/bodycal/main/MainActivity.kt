/*
 * Hosts the app's main screen: a toolbar with an animated title and subtitle, a navigation drawer,
 * a floating action menu, a banner advert and a content frame whose fragment is replaced as the
 * user moves around. onCreate builds the Dagger graph into a static field, starts in-app billing
 * and wires up each view, then opens either the diary pager or, when goal data is missing, the
 * setup wizard. A drawer pick closes the drawer and, 275 ms later, swaps in a fragment, updates
 * the subtitle and FAB visibility and logs an analytics event. Fragments call back through
 * MainInterface to change the toolbar, FAB and advert, and premium status is read from both
 * SharedPrefs and the Parse user's proUser flag.
 */
package com.ellelin.bodycal.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.preference.PreferenceFragmentCompat
import android.support.v7.preference.PreferenceScreen
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import angtrim.com.fivestarslibrary.FiveStarsDialog
import cn.pedant.SweetAlert.SweetAlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.parse.ParseAnonymousUtils
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.bodyfat.FragmentBodyFat
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryExerciseSearchMain
import com.ellelin.bodycal.diary.fragments.FragmentFoodDiaryPager
import com.ellelin.bodycal.goal.fragments.FragmentGoal
import com.ellelin.bodycal.goal.fragments.FragmentGoalAddMeasurement
import com.ellelin.bodycal.heart.FragmentHeartRate
import com.ellelin.bodycal.login.LoginActivity
import com.ellelin.bodycal.macro.fragments.FragmentMacroNew
import com.ellelin.bodycal.main.components.ContextModule
import com.ellelin.bodycal.main.components.DaggerMainActivityComponent
import com.ellelin.bodycal.main.components.MainActivityComponent
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.networking.DeleteAllUserData
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.billing.IabHelper
import com.ellelin.bodycal.main.utils.billing.IabResult
import com.ellelin.bodycal.main.utils.billing.Purchase
import com.ellelin.bodycal.main.utils.hideKeyboard
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.logDebug
import com.ellelin.bodycal.main.utils.random
import com.ellelin.bodycal.main.views.FloatingActionMenu
import com.ellelin.bodycal.onerep.FragmentOneRep
import com.ellelin.bodycal.report.FragmentBodyReport
import com.ellelin.bodycal.settings.MainSettings
import com.ellelin.bodycal.settings.MeasurementsSettings
import com.ellelin.bodycal.settings.PreferenceFragmentCustom
import com.ellelin.bodycal.settings.TrackingReminderPrefs
import com.ellelin.bodycal.strength.FragmentStrengthCalc
import com.ellelin.bodycal.wizard.WizardStepperActivity
import com.transitionseverywhere.ChangeText
import com.transitionseverywhere.TransitionManager

/**
 * Implements MainInterface so hosted fragments can drive the shared toolbar, FAB and advert. It
 * implements OnPreferenceStartScreenCallback so nested preference screens open here, inside
 * content_frame.
 */
class MainActivity : BaseActivity(),
        NavigationView.OnNavigationItemSelectedListener,
        MainInterface, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    companion object {
        public val LOG_TAG: String = MainActivity::class.java.simpleName
        @JvmStatic
        lateinit var graph: MainActivityComponent
    }

    private var mToolbar: Toolbar? = null
    private var mDrawer: DrawerLayout? = null
    private var mToggle: ActionBarDrawerToggle? = null
    /**
     * Resource id of the last drawer item whose screen was opened, used to skip reloading a screen
     * that is already showing. It starts at 0 and goToFirstFragment leaves it there, so the first
     * drawer pick of Diary still swaps in a new pager.
     */
    private var mCurrentMenuItem: Int = 0
    private var mToolbarLinear: ViewGroup? = null
    private var mTitleText: TextView? = null
    private var mSubtitleText: TextView? = null
    private var mMenu: FloatingActionMenu? = null
    /**
     * Last subtitle passed to setSubtitle, kept so onResume can replay it.
     */
    private var mSubtitle: String = ""
    /**
     * Set in setupBilling and cleared in onDestroy; every use goes through ?. so nothing runs once
     * it is null.
     */
    private var mHelper: IabHelper? = null
    private var mAdView: AdView? = null


    /**
     * The order matters: every view lookup below depends on setContentView having run first. The
     * graph is built and injected before any setup method runs. askForRating runs on every
     * onCreate, not only on the first launch.
     */
    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        graph = DaggerMainActivityComponent
                .builder()
                .contextModule(ContextModule(this))
                .build()

        graph.inject(this)

        MobileAds.initialize(this, getString(R.string.banner_ad_unit_id))
        setupBilling()
        setToolbar()
        setNavigationHeader()
        setMenu()
        goToFirstFragment()
        reloadAdvert()
        askForRating()
    }

    private fun setupBilling() {
        // The helper is built with this activity and the fixed key string, and setup runs
        // asynchronously. A failed setup is only logged, so mHelper stays non-null and
        // removeAdverts still calls it.
        mHelper = IabHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh11prBv/UiccHdAROttOWu8wlbnsc/sGF+Vr61r5WyKeYpwPG1ADzIn5ew6dpQO34hHL89BTw62oQYw7aBllUW6Fvbgt/pGUgdC8NCY3Do4JIIYpYfXJkkyt9RJV4h+/1OXSSr/cNWNrZ7mDSaAtDmvJX6d8EbBjLCuesCwYgS1Pe7K3J37/VtdvxPosssKNE9i5zfXtQEm0ZCX8Gx+OQkLD3qFya27DPOtlgdudagJ+Kl1UI4YYhBfVdTTtNSZSLhibHWbRvfim7kJSXC90jRwhDWCymtpK9kqY+mcV+ZLRjCdLBLqVgqGBS8ywNCenSt/dlGMvIAqT/rUaZAxNywIDAQAB")
        mHelper?.startSetup { result ->
            if (!result.isSuccess) {
                logDebug(LoginActivity.LOG_TAG, "Problem setting up In-app Billing: " + result)
            }
        }
    }

    /**
     * Replaces the action bar with the layout's toolbar and blanks its built-in title, because the
     * title and subtitle are drawn in the custom TextViews inside toolbar_linear. It also attaches
     * a drawer toggle, which syncState sets to the drawer's current open or closed state.
     */
    private fun setToolbar() {
        mToolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(mToolbar)
        if (supportActionBar != null) {
            supportActionBar?.setTitle("")
        }
        mToolbarLinear = mToolbar?.findViewById<ViewGroup>(R.id.toolbar_linear)

        mSubtitleText = mToolbarLinear?.findViewById<TextView>(R.id.app_bar_subtitle_text)
        mTitleText = mToolbarLinear?.findViewById<TextView>(R.id.app_bar_title_text)
        mTitleText?.typeface = Utils.getLobsterFont(this)

        mDrawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        mToggle = ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        mToggle.ifNotNull { toggle ->
            mDrawer?.addDrawerListener(toggle)
        }
        mToggle?.syncState()
    }

    /**
     * Registers this activity as the drawer's item listener and fills the first header view. It
     * requires a logged-in current user, because casting a null ParseUser.getCurrentUser() to User
     * throws. The picture is circle-cropped by Glide and loaded only when non-empty. The name is
     * set only when non-empty, so otherwise the layout's own text stays. The email is always set.
     */
    private fun setNavigationHeader() {
        val navHeaderList = listOf(R.drawable.nav_header_1,
                R.drawable.nav_header_2,
                R.drawable.nav_header_3,
                R.drawable.nav_header_4)

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        val headerView = navigationView.getHeaderView(0)

        val displayPicture = headerView.findViewById<ImageView>(R.id.nav_header_icon)
        val imageView = headerView.findViewById<LinearLayout>(R.id.nav_header_image)
        val usernameText = headerView.findViewById<TextView>(R.id.nav_header_text_1)
        val emailText = headerView.findViewById<TextView>(R.id.nav_header_text_2)

        // Show relevant image landscape
        imageView.setBackgroundResource(navHeaderList[(0..4).random()])

        // Load display picture
        if (!(ParseUser.getCurrentUser() as User).displayPicture.isNullOrEmpty()) {
            Glide.with(this)
                    .load(mUser.displayPicture)
                    .apply(RequestOptions.circleCropTransform())
                    .into(displayPicture)
        }

        // Load username
        if (!(ParseUser.getCurrentUser() as User).name.isNullOrEmpty()) {
            usernameText.text = mUser.name
        }

        // Load email
        emailText.text = mUser.email
    }

    /**
     * Wires the circular FAB menu by item index. Indexes 0 and 1 both open the diary pager, and
     * the only difference between them is the value stored in the diary screen prefs (4 or 2)
     * before the swap. Indexes 2 and 3 show a registration offer to anonymous Parse users instead
     * of opening the exercise search or the add-measurement screen. An index outside 0 to 3 does
     * nothing.
     */
    private fun setMenu() {
        mMenu = findViewById<FloatingActionMenu>(R.id.fab_menu_circle)
        mMenu?.let {
            it.setMultipleOfFB(3.2f)
            it.setmItemGap(48)
            it.setOnMenuItemClickListener(object : FloatingActionMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(menu: FloatingActionMenu?, index: Int, button: FloatingActionButton?) {
                    when (index) {
                        0 -> {
                            SharedPrefs.setDiaryScreenPrefs(this@MainActivity, 4)
                            swapFragments(FragmentFoodDiaryPager(), false, FragmentFoodDiaryPager.LOG_TAG, 1)
                        }

                        1 -> {
                            SharedPrefs.setDiaryScreenPrefs(this@MainActivity, 2)
                            swapFragments(FragmentFoodDiaryPager(), false, FragmentFoodDiaryPager.LOG_TAG, 1)
                        }

                        2 -> {
                            if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                                Utils.offerAnonRegistration(this@MainActivity)
                            } else {
                                // The exercise search is opened for today's date, formatted by
                                // ParseUtils as a string.
                                val fragment = FragmentFoodDiaryExerciseSearchMain.newInstance(ParseUtils.getTodaysDateInStringFormat())
                                swapFragments(fragment, true, FragmentFoodDiaryExerciseSearchMain.LOG_TAG, 2)
                            }
                        }

                        3 -> {
                            if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                                Utils.offerAnonRegistration(this@MainActivity)
                            } else {
                                val fragment = FragmentGoalAddMeasurement.newInstance()
                                swapFragments(fragment, true, FragmentGoalAddMeasurement.LOG_TAG, 1)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Both goal tables must hold at least one row for the diary to open. For example, with goal
     * rows present but an empty macronutrient table, the wizard starts instead. The wizard is
     * started on top of this activity, which is not finished, so going back from the wizard
     * returns here with an empty content frame.
     */
    private fun goToFirstFragment() {
        // Load main content frame dashboard/or wizard
        if (!DataSourceGoalMain(this).getAllItems.isEmpty() && !DataSourceGoalMacronutrients(this).getAllItems.isEmpty()) {
            val fragment = FragmentFoodDiaryPager()
            swapFragments(fragment, false, FragmentFoodDiaryPager::class.java.simpleName, 3)
        } else {
            startActivity(Intent(this, WizardStepperActivity::class.java))
        }
    }

    /**
     * An open drawer takes the back press first. Only when it is closed does the normal back
     * behaviour run.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The premium flag is read only when the menu is created, so each user type gets its own menu
     * resource.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (SharedPrefs.getPremium(this)) {
            menuInflater.inflate(R.menu.main_premium, menu)
        } else {
            menuInflater.inflate(R.menu.main, menu)
        }

        return true
    }

    /**
     * Both handled items return true to consume the event. Any other item, including the drawer
     * toggle's home button, is passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_remove_adverts -> {
                removeAdverts()
                return true
            }

            R.id.action_settings -> {
                goToSettings()
                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Starts the purchase of the advert_removal product. On success, that product sets the premium
     * flag in SharedPrefs and proUser on the Parse user, saved in the background, so both checks
     * used by reloadAdvert and hideAdverts become true. A failed result is only logged. The
     * adverts on screen are not hidden here.
     */
    private fun removeAdverts() {
        val mPurchaseFinishedListener1 = object : IabHelper.OnIabPurchaseFinishedListener {
            override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
                if (result.isFailure) {
                    logDebug(LOG_TAG, "Error purchasing: " + result)
                } else {
                    if (purchase!!.getSku() == "advert_removal") {
                        SharedPrefs.setPremium(this@MainActivity, true)
                        (ParseUser.getCurrentUser() as User).proUser =true
                        (ParseUser.getCurrentUser() as User).saveInBackground()
                    }
                }
            }
        }

        mHelper?.flagEndAsync()
        // The request code and payload string are passed to the helper as they are. The result
        // arrives through the listener above.
        mHelper?.launchPurchaseFlow(this, "advert_removal", 15521, mPurchaseFinishedListener1, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ")
    }

    /**
     * Runs for every drawer tap. The toolbar is shown again, only on Lollipop and above, because
     * fragments can hide it through showToolbar.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Show Toolbar
        if (Utils.isAboveLollipop()) {
            supportActionBar?.show()
        }

        // Handle navigation view item clicks here.
        val id = item.itemId

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        // The drawer is closed straight away, while the screen change waits in a Handler runnable
        // on this thread's looper for 275 ms.
        drawer.closeDrawer(GravityCompat.START)
        Handler().postDelayed(Runnable {

            hideKeyboard()

            // In each screen branch the same steps run in the same order: swap the fragment,
            // record the item, set the subtitle, send analytics and set FAB visibility. Picking
            // the item already recorded in mCurrentMenuItem does nothing. The FAB is shown only
            // for diary, goal and report. The app settings branch leaves the FAB as it was.
            when (id) {
                R.id.nav_diary -> {
                    if (mCurrentMenuItem != R.id.nav_diary) {
                        val fragment = FragmentFoodDiaryPager()
                        swapFragments(fragment, false, FragmentFoodDiaryPager::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_diary
                        // The diary gets an empty subtitle, which still makes the subtitle view
                        // visible (see setSubtitle).
                        setSubtitle("")
                        sendAnalytics("diary")
                        showFAB(true)

                    }
                }

                R.id.nav_goal -> {
                    if (mCurrentMenuItem != R.id.nav_goal) {
                        val fragment = FragmentGoal()
                        swapFragments(fragment, false, FragmentGoal::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_goal
                        setSubtitle(getString(R.string.nav_goal))
                        sendAnalytics("goal_progress")
                        showFAB(true)
                    }
                }

                R.id.nav_report -> {
                    if (mCurrentMenuItem != R.id.nav_report) {
                        val fragment = FragmentBodyReport()
                        swapFragments(fragment, false, FragmentBodyReport::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_report
                        setSubtitle(getString(R.string.nav_report))
                        sendAnalytics("body_report")
                        showFAB(true)
                    }
                }

                R.id.nav_macro -> {
                    if (mCurrentMenuItem != R.id.nav_macro) {
                        val fragment = FragmentMacroNew()
                        swapFragments(fragment, false, FragmentMacroNew::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_macro
                        setSubtitle(getString(R.string.nav_macro))
                        sendAnalytics("iifym_macro")
                        showFAB(false)
                    }
                }

                R.id.nav_strength -> {
                    if (mCurrentMenuItem != R.id.nav_strength) {
                        val fragment = FragmentStrengthCalc()
                        swapFragments(fragment, false, FragmentStrengthCalc::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_strength
                        setSubtitle(getString(R.string.nav_strength))
                        sendAnalytics("strength_calculator")
                        showFAB(false)
                    }
                }

                R.id.nav_body_fat -> {
                    if (mCurrentMenuItem != R.id.nav_body_fat) {
                        val fragment = FragmentBodyFat()
                        swapFragments(fragment, false, FragmentBodyFat::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_body_fat
                        setSubtitle(getString(R.string.nav_body_fat))
                        sendAnalytics("body_fat")
                        showFAB(false)
                    }
                }

                R.id.nav_heart -> {
                    if (mCurrentMenuItem != R.id.nav_heart) {
                        val fragment = FragmentHeartRate()
                        swapFragments(fragment, false, FragmentHeartRate::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_heart
                        setSubtitle(getString(R.string.nav_heart))
                        sendAnalytics("heart_rate")
                        showFAB(false)
                    }
                }

                R.id.nav_one_rep -> {
                    if (mCurrentMenuItem != R.id.nav_one_rep) {
                        val fragment = FragmentOneRep()
                        swapFragments(fragment, false, FragmentOneRep::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_one_rep
                        setSubtitle(getString(R.string.nav_one_rep))
                        sendAnalytics("one_rep")
                        showFAB(false)
                    }
                }

                R.id.nav_app_settings -> {
                    if (mCurrentMenuItem != R.id.nav_app_settings) {
                        val fragment = MainSettings()
                        swapFragments(fragment, false, MainSettings::class.java.simpleName, 1)
                        mCurrentMenuItem = R.id.nav_app_settings
                        setSubtitle(getString(R.string.settings))
                        sendAnalytics("app_settings")
                    }
                }

                // Here the analytics event is sent before goToSettings, which records nav_settings
                // itself.
                R.id.nav_settings -> {
                    if (mCurrentMenuItem != R.id.nav_settings) {
                        sendAnalytics("your_settings")
                        goToSettings()
                    }
                }

                // Log out has no repeat guard. Anonymous Parse users get the dialog that deletes
                // their data, and the others get a plain confirmation.
                R.id.nav_log_out -> {
                    if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
                        showAnonLogoutDialog()
                    } else {
                        showLogoutDialog()
                    }
                    sendAnalytics("log_out")
                }

            }
        }, 275L)
        // Returns true at once, before the delayed work runs, so the drawer marks the tapped item
        // as selected.
        return true
    }

    /**
     * Shared by the drawer's Your settings item and the toolbar's settings action. The
     * options-menu path has no mCurrentMenuItem check, so each press swaps in a new
     * MeasurementsSettings. The fragment is tagged with PreferenceFragmentCustom's class name, not
     * its own.
     */
    private fun goToSettings() {
        mCurrentMenuItem = R.id.nav_settings
        setSubtitle(getString(R.string.settings))
        val fragment = MeasurementsSettings()
        swapFragments(fragment, false, PreferenceFragmentCustom::class.java.simpleName, 1)
    }

    /**
     * Confirming logs out, clears the subtitle, then starts LoginActivity with CLEAR_TASK and
     * NEW_TASK so the back stack is emptied, and finishes this activity.
     */
    private fun showLogoutDialog() {
        SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.logout))
                .setContentText(getString(R.string.logout_confirmation))
                .setConfirmText(getString(R.string.yes_logout7))
                .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sDialog: SweetAlertDialog) {
                        Utils.logOut(this@MainActivity)
                        setSubtitle("")
                        val intent = Intent(this@MainActivity, LoginActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                        sDialog.dismissWithAnimation()
                    }
                })
                .show()
    }

    /**
     * On confirm, the user's data is deleted by the objectId of the current user. Logout and the
     * move to LoginActivity run only inside the deleteInBackground callback, so they wait for that
     * call to complete.
     */
    private fun showAnonLogoutDialog() {
        SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.logout))
                .setContentText(getString(R.string.logout_anon_confirmation))
                .setConfirmText(getString(R.string.yes_logout7))
                .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sDialog: SweetAlertDialog) {
                        //Delete data
                        DeleteAllUserData(this@MainActivity, ParseUser.getCurrentUser().objectId).deleteAllData()
                        // The user is deleted before the log out below ends its session.
                        ParseUser.getCurrentUser().deleteInBackground { _ ->
                            Utils.logOut(this@MainActivity)
                            setSubtitle("")
                            val intent = Intent(this@MainActivity, LoginActivity::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                            sDialog.dismissWithAnimation()
                        }
                    }
                })
                .show()
    }

    /**
     * The logo is looked up on each call and shown or removed entirely (GONE). Toolbar elevation
     * is applied only on Lollipop and above, so the argument has no effect on older devices.
     */
    override fun setTitle(title: String, showIcon: Boolean, elevation: Float) {
        mTitleText?.text = title
        if (showIcon) {
            mToolbar?.findViewById<ImageView>(R.id.app_bar_title_logo)?.visibility = View.VISIBLE
        } else {
            mToolbar?.findViewById<ImageView>(R.id.app_bar_title_logo)?.visibility = View.GONE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar?.elevation = elevation
        }
    }

    /**
     * Starts the transitions on toolbar_linear before the changes, so the visibility and text
     * changes animate. The subtitle view is always made visible, even for an empty title. If it
     * was GONE, the text change is delayed by 200 ms so it starts after the view appears.
     * Otherwise the old text fades out and the new text fades in at once.
     */
    override fun setSubtitle(title: String) {
        mSubtitle = title
        TransitionManager.beginDelayedTransition(mToolbarLinear)
        if (mSubtitleText?.visibility == View.GONE) {
            TransitionManager.beginDelayedTransition(mToolbarLinear)
            mSubtitleText?.visibility = View.VISIBLE
            val behaviourChange = ChangeText()
            behaviourChange.setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
            behaviourChange.setStartDelay(200L)
            TransitionManager.beginDelayedTransition(mToolbarLinear, behaviourChange)
            mSubtitleText?.text = title
        } else {
            TransitionManager.beginDelayedTransition(mToolbarLinear)
            mSubtitleText?.visibility = View.VISIBLE
            val behaviourChange = ChangeText()
            behaviourChange.setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
            TransitionManager.beginDelayedTransition(mToolbarLinear, behaviourChange)
            mSubtitleText?.text = title
        }
    }

    /**
     * true only swaps in the back-arrow icon and leaves the toggle registered. false clears the
     * icon, removes the old toggle's listener before creating a new one so the drawer never holds
     * two toggles, and syncState draws the drawer icon again.
     */
    override fun setHomeAsUp(home: Boolean) {
        if (home) {
            // Show back button
            mToolbar?.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        } else {
            mToolbar?.navigationIcon = null
            mToggle.ifNotNull { oldToggle -> mDrawer?.removeDrawerListener(oldToggle) }
            mToggle = ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            mToggle.ifNotNull { toggle ->
                mDrawer?.addDrawerListener(toggle)
            }
            mToggle?.syncState()
        }
    }

    /**
     * When no toolbar has been set up yet, each read returns a new Toolbar that is not attached to
     * any layout.
     */
    override val toolbar get() = mToolbar ?: Toolbar(this)

    /**
     * Does nothing while no support action bar is set, so it has no effect before setToolbar runs.
     */
    override fun showToolbar(show: Boolean) {
        if (supportActionBar != null) {
            if (show) {
                supportActionBar?.show()
            } else {
                supportActionBar?.hide()
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden menu takes no layout space.
     */
    override fun showFAB(show: Boolean) {
        if (show) {
            mMenu?.visibility = View.VISIBLE
        } else {
            mMenu?.visibility = View.GONE
        }
    }

    /**
     * Each nested preference screen opens the same TrackingReminderPrefs fragment. It is rooted at
     * the tapped screen's key through ARG_PREFERENCE_ROOT and tagged with that key. Adding it to
     * the back stack means back returns to the parent settings screen. Returning true tells the
     * preference library the screen change has been handled.
     */
    override fun onPreferenceStartScreen(preferenceFragmentCompat: PreferenceFragmentCompat, preferenceScreen: PreferenceScreen): Boolean {
        val ft = supportFragmentManager.beginTransaction()

        val fragment = TrackingReminderPrefs.newInstance("TrackingReminders")
        val args = Bundle()
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.key)
        fragment.arguments = args
        ft.replace(R.id.content_frame, fragment, preferenceScreen.key)
        ft.addToBackStack(null)
        ft.commit()

        return true
    }

    /**
     * Layout id of the frame that every fragment swap here replaces.
     */
    override val mainFrame get() = R.id.content_frame

    /**
     * Disposes the billing helper after the superclass teardown, then drops the reference so later
     * calls through ?. are skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mHelper != null) mHelper?.disposeWhenFinished()
        mHelper = null
    }

    /**
     * Loads a banner only when both premium checks are false: the SharedPrefs flag and the Parse
     * user's proUser. For example, with SharedPrefs false but proUser true, the view is set to
     * GONE. Like setNavigationHeader, it needs a logged-in current user for the cast.
     */
    override fun reloadAdvert() {
        mAdView = findViewById<View>(R.id.adView) as AdView
        if (!SharedPrefs.getPremium(this)) {
            val user = ParseUser.getCurrentUser() as User
            if (!user.proUser) {
                val adRequest = AdRequest
                        .Builder()
                        .build()
                mAdView?.loadAd(adRequest)
                return
            }
        }
        mAdView?.visibility = View.GONE
    }

    /**
     * Logs one event for each opened screen, with the name built from the argument, e.g. "diary"
     * gives "fragment_diary_opened". The open_time parameter holds the current date and time as
     * formatted by ParseUtils.
     */
    private fun sendAnalytics(fragment: String) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("open_time", ParseUtils.getDateAndTimeNow())
        mFirebaseAnalytics.logEvent("fragment_" + fragment + "_opened", bundle)
    }

    /**
     * For non-premium users, hide true sets the advert GONE and false makes it VISIBLE. The two
     * branches cover every value.
     */
    override fun hideAdverts(hide: Boolean) {
        // A premium user (either flag, as in reloadAdvert) has no advert to show again.
        if (SharedPrefs.getPremium(this) || (ParseUser.getCurrentUser() as User).proUser){
            return
        }

        when {
            hide -> mAdView?.visibility = View.GONE
            !hide -> mAdView?.visibility = View.VISIBLE
        }

    }

    /**
     * The dialog is built and configured on every onCreate. Whether it is shown on this launch is
     * left to the library's showAfter count.
     */
    private fun askForRating() {
        val fiveStarsDialog = FiveStarsDialog(this, "feedback@app.example")
        fiveStarsDialog.setRateText(getString(R.string.rating_title))
                .setTitle(getString(R.string.rating_halp))
                .setForceMode(false)
                .setUpperBound(2)
                .showAfter(1)
    }

    /**
     * The saved subtitle is copied first because setSubtitle("") overwrites mSubtitle. Setting it
     * to empty and then back replays the text-change animation when the activity returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        val subtitle = mSubtitle
        setSubtitle("")
        setSubtitle(subtitle)
    }

    /**
     * Passes the result to every fragment currently in the activity's fragment manager, with the
     * same request code, result code and data, whichever fragment started the request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fragments = supportFragmentManager.fragments
        fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

}
