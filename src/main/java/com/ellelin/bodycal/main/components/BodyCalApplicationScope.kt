package com.ellelin.bodycal.main.components

import javax.inject.Scope

/**
 * Annotation that creates a single-copy to live within the lifecycle of the application
 */
@Scope @Retention(AnnotationRetention.RUNTIME)
annotation class BodyCalApplicationScope
