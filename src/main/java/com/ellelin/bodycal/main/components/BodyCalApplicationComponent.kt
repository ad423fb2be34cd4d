/*
 * Dagger component combining the context, application and Parse modules to inject MainApplication.
 */
package com.ellelin.bodycal.main.components

import com.ellelin.bodycal.main.MainApplication
import dagger.Component
import javax.inject.Singleton

/**
 * Dagger component to provide parse dependencies
 */
@Singleton @Component(modules = arrayOf(ContextModule::class, ApplicationModule::class, ParseModule::class))
interface BodyCalApplicationComponent {
    /**
     * Fills its injected members; they stay unset until this runs.
     */
    fun inject(applicationContext: MainApplication)
}
