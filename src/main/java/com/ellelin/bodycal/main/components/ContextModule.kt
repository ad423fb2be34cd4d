/*
 * Supplies the Context given at construction to Dagger.
 */
package com.ellelin.bodycal.main.components

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module @Singleton
class ContextModule(private val context: Context) {

    /**
     * Unscoped, yet returns the same stored Context.
     */
    @Provides
    fun context(): Context = context
}
