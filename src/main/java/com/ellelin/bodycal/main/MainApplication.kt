/*
 * Sets up the app process: it builds the dependency-injection graph, injects this object, then
 * starts Parse, Parse's Facebook login, Stetho and AdMob. The order in onCreate matters, because
 * Parse.initialize reads parseConfiguration, which only graph.inject fills.
 */
package com.ellelin.bodycal.main

import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import com.facebook.stetho.Stetho
import com.google.android.gms.ads.MobileAds
import com.parse.Parse
import com.parse.ParseFacebookUtils
import com.ellelin.bodycal.main.components.BodyCalApplicationComponent
import com.ellelin.bodycal.main.components.ContextModule
import com.ellelin.bodycal.main.components.DaggerBodyCalApplicationComponent
import javax.inject.Inject

class MainApplication : MultiDexApplication() {

    /**
     * Set by graph.inject(this) in onCreate; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var parseConfiguration: Parse.Configuration

    companion object {
        /**
         * Assigned once in onCreate; code reading it before then hits an uninitialized lateinit.
         */
        @JvmStatic
        lateinit var graph: BodyCalApplicationComponent
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed here so secondary dex classes can load before onCreate runs.
        MultiDex.install(this)
    }


    override fun onCreate() {
        super.onCreate()

        // Dependency Injections:
        graph = DaggerBodyCalApplicationComponent.builder()
                .contextModule(ContextModule(this))
                .build()
        graph.inject(this)

        // Parse
        Parse.initialize(parseConfiguration)

        // Parse Facebook Integration
        ParseFacebookUtils.initialize(this)

        // Facebook Stetho
        Stetho.initializeWithDefaults(this)

        // AdMob - Advert Network
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

    }
}
