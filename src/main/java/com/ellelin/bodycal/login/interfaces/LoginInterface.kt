/*
 * Lets fragments ask their host activity to show another fragment.
 */
package com.ellelin.bodycal.login.interfaces

import android.support.v4.app.Fragment

interface LoginInterface {
    fun swapFragments(fragment: Fragment, addbackstack: Boolean, title: String, animate: Boolean)
}
