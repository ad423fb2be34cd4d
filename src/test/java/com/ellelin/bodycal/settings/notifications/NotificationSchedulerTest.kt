/*
 * Checks that setReminder schedules its alarm for the next time the given hour and minute come
 * round. Robolectric's shadow AlarmManager reads back the trigger time. One case is two minutes
 * ahead (2 min) and one is two minutes past (a day less 2 min).
 */
package com.ellelin.bodycal.settings.notifications

import android.app.AlarmManager
import com.ellelin.bodycal.settings.alarms.AlarmReceiverLunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NotificationSchedulerTest {

    /** A time still ahead today goes off today; one already past goes off tomorrow, never in the past. */
    @Test
    fun reminderGoesOffAtTheNextOccurrenceOfItsTime() {
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val now = Calendar.getInstance()
        for ((offsetMinutes, expectedDelay) in listOf(2 to 2 * 60_000L, -2 to AlarmManager.INTERVAL_DAY - 2 * 60_000L)) {
            val at = (now.clone() as Calendar).apply { add(Calendar.MINUTE, offsetMinutes) }
            NotificationScheduler.setReminder(app, AlarmReceiverLunch::class.java, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 1012)
            // single() also shows that the second call left one alarm, not two.
            val alarm = alarms.scheduledAlarms.single()
            val delay = alarm.triggerAtTime - now.timeInMillis
            // Only hour and minute are passed, so the seconds of now are lost; the window allows
            // up to a minute early for that and one second late.
            assertTrue("$offsetMinutes min: $delay ms", delay in expectedDelay - 60_000..expectedDelay + 1_000)
        }
    }
}
