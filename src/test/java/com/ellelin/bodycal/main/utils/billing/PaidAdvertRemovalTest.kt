/*
 * Runs a purchase of advert removal from start to end, with two Robolectric shadows over the
 * billing classes. PaidStore ends each purchase flow at once with success and a Purchase of the
 * SKU asked for, and PaidInventory owns only advert_removal. The test signs up a user with a goal
 * and buys from the toolbar. It then checks four things: the local premium flag, the server user's
 * ProUser field, the hidden advert and changed menu after a new launch, and that a later login
 * brings the flag back.
 */
package com.ellelin.bodycal.main.utils.billing

import android.app.Activity
import android.view.View
import com.ellelin.bodycal.R
import com.ellelin.bodycal.await
import com.ellelin.bodycal.giveGoal
import com.ellelin.bodycal.idleMainLooperUntil
import com.ellelin.bodycal.jobs.advert
import com.ellelin.bodycal.jobs.drawer
import com.ellelin.bodycal.jobs.serverUser
import com.ellelin.bodycal.jobs.settle
import com.ellelin.bodycal.jobs.toolbarItem
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.login.LoginActivity
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.signUpUser
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The one paid store, here in the tests alone: shadows of the billing stand-in that hold the advert removal. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PaidAdvertRemovalTest.PaidStore::class, PaidAdvertRemovalTest.PaidInventory::class])
class PaidAdvertRemovalTest {

    @Implements(IabHelper::class)
    class PaidStore {
        /**
         * The listener runs inside this call, so the premium flag can be checked straight after
         * the toolbar tap.
         */
        @Implementation
        fun launchPurchaseFlow(act: Activity?, sku: String?, requestCode: Int, listener: IabHelper.OnIabPurchaseFinishedListener, extraData: String?) =
                listener.onIabPurchaseFinished(IabResult(IabResult.OK, "Success"), Purchase(sku))
    }

    @Implements(Inventory::class)
    class PaidInventory {
        @Implementation
        fun hasPurchase(sku: String?) = sku == "advert_removal"
    }

    @Test
    fun boughtAdvertRemovalHidesAdvertsAndIsFoundAgainAtLogin() {
        val app = RuntimeEnvironment.getApplication()
        signUpUser()
        giveGoal()
        var main = launchApp(MainActivity::class.java)
        assertEquals(View.VISIBLE, main.advert())

        main.toolbarItem(R.id.action_remove_adverts)
        assertTrue(SharedPrefs.getPremium(app))
        // ProUser reaches the server copy after the local flag is set, so the main looper is idled
        // until it shows.
        idleMainLooperUntil { serverUser().optBoolean("ProUser") }
        main.drawer(R.id.nav_goal)
        assertEquals(View.GONE, main.advert())

        main = launchApp(MainActivity::class.java)
        settle()
        assertEquals(View.GONE, main.advert())
        assertNull(main.toolbar.menu.findItem(R.id.action_remove_adverts))
        assertNotNull(main.toolbar.menu.findItem(R.id.action_settings))

        // on this device's next login (local flag lost) the inventory query finds the purchase
        ParseUser.logOutInBackground().await()
        SharedPrefs.setPremium(app, false)
        // With the flag cleared, only launching the login screen is expected to set it again,
        // through the inventory's answer for advert_removal.
        launchApp(LoginActivity::class.java)
        assertTrue(SharedPrefs.getPremium(app))
    }
}
