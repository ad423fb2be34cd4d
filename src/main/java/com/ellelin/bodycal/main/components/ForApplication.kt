package com.ellelin.bodycal.main.components

import javax.inject.Qualifier

/**
 * Annotation for Application Context
 *
 */
@Qualifier @Retention(AnnotationRetention.RUNTIME)
annotation class ForApplication
