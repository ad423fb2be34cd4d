/*
 * Hosts the login screens in content_frame. On first creation it shows the anonymous sign-up
 * fragment when the launch intent sets ARGS_ANON_SIGN_UP. Otherwise it starts FCM registration,
 * creates the notification channel, sets up in-app billing and shows FragmentLogin. Billing is a
 * callback chain: once setup succeeds, an inventory query stores the premium flag in SharedPrefs.
 */
package com.ellelin.bodycal.login

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.ellelin.bodycal.R
import com.ellelin.bodycal.login.interfaces.LoginInterface
import com.ellelin.bodycal.main.services.FCMRegistrationService
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.utils.billing.IabHelper
import com.ellelin.bodycal.main.utils.billing.IabResult
import com.ellelin.bodycal.main.utils.logDebug
import com.ellelin.bodycal.register.FragmentRegisterAnon

class LoginActivity : AppCompatActivity(), LoginInterface {

    companion object {
        val ARGS_ANON_SIGN_UP = "args_anon_sign_up"
        val LOG_TAG = LoginActivity::class.java.simpleName
    }

    /**
     * Created only on the non-anonymous path, so it stays null during anonymous sign-up and
     * onDestroy then skips it.
     */
    var mHelper: IabHelper? = null

    /** Android Activity Functions */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        intent?.let {
            //Should we start with anonymous sign up?
            if (it.getBooleanExtra(ARGS_ANON_SIGN_UP, false))
            {
                // Fragments are added only on first creation, because after recreation the
                // fragment manager restores them and adding again would stack a duplicate.
                if (savedInstanceState == null) goToAnonSignUpScreen()
            }
            else
            {
                registerNotificaitons()
                setupBilling()
                if (savedInstanceState == null) goToFirstScreen()
            }
        }
    }

    private fun registerNotificaitons()
    {
        val intentNoti = Intent(this@LoginActivity, FCMRegistrationService::class.java)
        this@LoginActivity.startService(intentNoti)
        // Runs only behind Utils.checkIfOreo(), matching @TargetApi(26) below; the default_channel
        // string serves as both the channel id and its visible name.
        if (Utils.checkIfOreo())
        {
            registerNotificationChannel(getString(R.string.default_channel), getString(R.string.default_channel), getString(R.string.default_channel_description))
        }
    }

    private fun setupBilling()
    {
        mHelper = IabHelper(this, "YOUR_BILLING_PUBLIC_KEY")
        mHelper?.startSetup(object: IabHelper.OnIabSetupFinishedListener {
            override fun onIabSetupFinished(result: IabResult) {
                //If we did not succeed, log it
                if (!result.isSuccess) {
                    // Oh noes, there was a problem.
                    logDebug(LOG_TAG, "Problem setting up In-app Billing: " + result)
                } else {
                    // The inventory is queried only after setup succeeds; a failed setup is just
                    // logged.
                    checkPurchases()
                }
            }
        })
    }

    private fun checkPurchases()
    {
        val mGotInventoryListener1 = IabHelper.QueryInventoryFinishedListener { result, inventory ->
            if (!result.isFailure) {
                // Premium is true exactly when the inventory holds the advert_removal purchase; a
                // failed query writes nothing and keeps the stored flag.
                SharedPrefs.setPremium(this@LoginActivity, inventory.hasPurchase("advert_removal"))
            }
        }
        mHelper?.flagEndAsync()
        mHelper?.queryInventoryAsync(mGotInventoryListener1)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (mHelper != null)
        {
            mHelper?.disposeWhenFinished()
            mHelper = null
        }
    }


    @TargetApi(26)
    private fun registerNotificationChannel(id: String, name: String, description: String) {

        val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(id, name, importance)

        // Configure the notification channel.
        mChannel.description = description
        mChannel.enableLights(true)
        mChannel.lightColor = Color.BLUE
        mChannel.enableVibration(true)
        // Values are milliseconds alternating off and on, starting with a wait: pause 100, buzz
        // 200, pause 300, buzz 400, pause 500, buzz 400, pause 300, buzz 200, pause 400.
        mChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        mNotificationManager.createNotificationChannel(mChannel)
    }

    override fun swapFragments(
        fragment: Fragment,
        addbackstack: Boolean,
        title: String,
        animate: Boolean
    ) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        if (animate)
        {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        }

        // This is add, not replace, so each call stacks the fragment over those already in
        // content_frame.
        transaction.add(R.id.content_frame, fragment)

        if (addbackstack) {
            // title is used only as the back stack entry name, so it is ignored when addbackstack
            // is false.
            transaction.addToBackStack(title)
        }
        // Commits even if the activity state was already saved; the change may then be lost on
        // restore instead of throwing.
        transaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach every attached fragment, but only when data is non-null; a result without
        // an Intent reaches none.
        supportFragmentManager.fragments.forEach {
            data?.let { d -> it.onActivityResult(requestCode, resultCode, d) }
        }
    }

    /** Helper Functions */
    private fun goToAnonSignUpScreen()
    {
        swapFragments(FragmentRegisterAnon(), false, FragmentRegisterAnon.LOG_TAG, false)
    }

    private fun goToFirstScreen()
    {
        swapFragments(FragmentLogin(), false, LOG_TAG, false)
    }
}
