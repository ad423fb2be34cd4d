/*
 * Splash screen that sends a logged-out user to LoginActivity, or else runs ServerSync on a
 * background thread while showing a random background and a spinner. The activity passes itself to
 * ServerSync as the progress callback. Each reported message is animated into the loading text,
 * and MainActivity opens when progress reaches 100.
 */
package com.ellelin.bodycal.main

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.login.LoginActivity
import com.ellelin.bodycal.main.networking.ServerSync
import com.ellelin.bodycal.main.utils.random
import com.ellelin.bodycal.main.utils.Utils
import com.ellelin.bodycal.main.views.kenburnsview.KenBurnsView
import com.transitionseverywhere.ChangeText
import com.transitionseverywhere.TransitionManager

class SplashActivity : AppCompatActivity(), ServerSync.ServerSyncProgressCallback {

    private lateinit var mLinearAdd: ViewGroup
    private lateinit var mLoadingText: TextView
    private lateinit var mTitleText: TextView
    private lateinit var mProgress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        if (ParseUser.getCurrentUser() == null) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            // No user to sync, so leave the splash screen
            finish()
            // Returning here leaves the lateinit views unset and starts no sync, so reportProgress
            // is never called for this instance.
            return
        }

        val navHeaderList = listOf(R.drawable.splash_background_1, R.drawable.splash_background_2, R.drawable.splash_background_3)

        // Random splash screen selected from the list above.
        val splashBackground = findViewById<KenBurnsView>(R.id.splash_background)
        splashBackground.setImageResource(navHeaderList[random(0..3)])

        mTitleText = findViewById<View>(R.id.loading_title) as TextView
        mTitleText.typeface = Utils.getLobsterFont(this)

        mLinearAdd = findViewById(R.id.transitions_container)
        // Looked up inside mLinearAdd because reportProgress scopes its text transition to that
        // container.
        mLoadingText = mLinearAdd.findViewById(R.id.loading_text)
        mLoadingText.typeface = Utils.getHeaderFont(this)

        val copyText = findViewById<TextView>(R.id.text_view_copyright)
        copyText.typeface = Utils.getBodyFont(this)

        // Loading Progress Wheel
        mProgress = findViewById(R.id.loading_progress)
        mProgress.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        // Trigger the Loading Wheel
        mProgress.animate()

        // Keeps the sync off the main thread; getCurrentUser was checked non-null above, so
        // objectId is read from that cached user.
        AsyncTask.execute {
            ServerSync(this@SplashActivity, ParseUser.getCurrentUser().objectId, this).start()
        }

    }

    /**
     * May be called from the sync thread, so all view work is posted to the UI thread. Only a
     * percent of exactly 100 starts MainActivity and finishes the splash; any other value only
     * swaps the message.
     */
    override fun reportProgress(percent: Int, text: String) {
        runOnUiThread {
            val behaviourChange = ChangeText()
            behaviourChange.setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)

            // Must come before the text change so the transition records the old text and animates
            // it out, then the new text in.
            TransitionManager.beginDelayedTransition(mLinearAdd, behaviourChange)
            mLoadingText.text = text

            if (percent == 100) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }

    }

}
