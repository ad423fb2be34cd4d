package com.ellelin.bodycal.jobs

import com.ellelin.bodycal.giveGoal
import com.ellelin.bodycal.launchApp
import com.ellelin.bodycal.main.MainActivity
import com.ellelin.bodycal.signUpUser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun signedInUserWithGoalLandsInDiary() {
        signUpUser()
        giveGoal()
        val main = launchApp(MainActivity::class.java)
        println(main.supportFragmentManager.fragments)
    }
}
