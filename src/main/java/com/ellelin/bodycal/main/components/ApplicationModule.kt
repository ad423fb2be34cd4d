/*
 * Supplies the MainApplication passed to its constructor as a singleton Dagger binding.
 */
package com.ellelin.bodycal.main.components

import com.ellelin.bodycal.main.MainApplication
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides the application instance
 */
@Module @Singleton
class ApplicationModule(private val application: MainApplication) {

    /**
     * Always returns that constructor-given instance.
     */
    @Provides @Singleton
    fun provideApplicationContext(): MainApplication = application
}
