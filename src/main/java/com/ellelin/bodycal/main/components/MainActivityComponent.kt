/*
 * Dagger component with the same three modules as the application component, injecting
 * MainActivity instead.
 */
package com.ellelin.bodycal.main.components

import com.ellelin.bodycal.main.MainActivity
import dagger.Component
import javax.inject.Singleton

/**
 * Dagger component to provide parse dependencies
 */
@Singleton @Component(modules = arrayOf(ContextModule::class, ApplicationModule::class, ParseModule::class))
interface MainActivityComponent {
    /**
     * Populates MainActivity's injected members.
     */
    fun inject(activity: MainActivity)
}
