/*
 * Builds the Parse SDK setup, first an OkHttp builder carrying a LoggingInterceptor, then a
 * Parse.Configuration that uses it. Dagger feeds parseConfiguration the Context from ContextModule
 * and the builder from okHttpClient. Before building, it registers each listed ParseObject
 * subclass so Parse can return those typed objects. The configuration enables the local datastore
 * and reads the server URL from a string resource. Both results are singletons within whichever
 * component installs this module.
 */
package com.ellelin.bodycal.main.components

import android.content.Context
import com.parse.Parse
import com.parse.ParseObject
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.ParseModels.ParseDietPlan
import com.ellelin.bodycal.main.models.ParseModels.ParseExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryFoodItem
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryMeal
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserItem
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMacronutrients
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMain
import com.ellelin.bodycal.main.models.ParseModels.ParseIDGenerator
import com.ellelin.bodycal.main.models.ParseModels.ParseProgress
import com.ellelin.bodycal.main.models.ParseModels.ParseStrengthStandards
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.networking.LoggingInterceptor
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * Provides a Parse Configuration for Subclassing and registering with localdatastore
 *
 */
@Module
class ParseModule {

    /**
     * Returns an unbuilt builder, which parseConfiguration hands to Parse through clientBuilder.
     */
    @Provides
    @Singleton
    fun okHttpClient(): OkHttpClient.Builder {

        // The interceptor runs on every request sent by the client built from this builder.
        return OkHttpClient.Builder()
            .addInterceptor(LoggingInterceptor())
    }

    /**
     * Registration sits inside this provider, so it runs when a component first asks for the
     * Configuration, ahead of building it.
     */
    @Provides
    @Singleton
    fun parseConfiguration(context: Context, okHttpClient: OkHttpClient.Builder): Parse.Configuration {

        //region PARSE CLASS REGISTRATION
        ParseObject.registerSubclass(User::class.java)
        // Every subclass that Parse should return as a typed object must be listed here.
        ParseObject.registerSubclass(ParseFoodDiaryFoodItem::class.java)
        ParseObject.registerSubclass(ParseFoodDiaryDay::class.java)
        ParseObject.registerSubclass(ParseFoodDiaryMeal::class.java)
        ParseObject.registerSubclass(ParseFoodDiaryUserItem::class.java)
        ParseObject.registerSubclass(ParseIDGenerator::class.java)
        ParseObject.registerSubclass(ParseExercise::class.java)
        ParseObject.registerSubclass(ParseFoodDiaryUserExercise::class.java)
        ParseObject.registerSubclass(ParseGoalMain::class.java)
        ParseObject.registerSubclass(ParseGoalMacronutrients::class.java)
        ParseObject.registerSubclass(ParseDietPlan::class.java)
        ParseObject.registerSubclass(ParseProgress::class.java)
        ParseObject.registerSubclass(ParseStrengthStandards::class.java)

        //endregion
        /* Builds Parse Configuration and sets URL to server */
        return Parse.Configuration.Builder(context)
            .clientBuilder(okHttpClient)
            .applicationId("YOUR_PARSE_APP_ID")
            .clientKey("YOUR_PARSE_CLIENT_KEY")
            .server(context.getString(R.string.parse_server_url))
            .enableLocalDataStore()
            .build()

    }
}
