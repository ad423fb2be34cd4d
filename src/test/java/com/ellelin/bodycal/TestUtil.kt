package com.ellelin.bodycal

import android.os.Looper
import android.app.Activity
import android.content.Intent
import bolts.Task
import com.ellelin.bodycal.main.SplashActivity
import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.networking.SaveObject
import com.parse.ParseUser
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async
import org.joda.time.DateTime
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * Robolectric's main looper is paused: whatever other threads post to it (coroutine resumptions on UI,
 * Parse callbacks) runs only when the test thread idles it. This idles it until [done].
 */
fun idleMainLooperUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "not done within $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Waits for a Parse (bolts) Task while keeping the main looper going; rethrows its error. */
fun <T> Task<T>.await(): T? {
    idleMainLooperUntil { isCompleted }
    if (isFaulted) throw error
    return result
}

/** Fails at once, with the way out, when the local parse-server is not up. */
fun checkServerUp() {
    val health = java.net.URL(RuntimeEnvironment.getApplication().getString(R.string.parse_server_url) + "health")
    val answer = try { health.readText() } catch (e: Exception) { e.toString() }
    check(answer.contains("ok")) { "parse-server is not running ($health: $answer); start it with .ci/parse-backend.sh start" }
}

/** Runs app code that suspends, on the pool, while the main looper keeps going. */
fun <T> runSuspending(timeoutMs: Long = 20_000, block: suspend () -> T): T {
    val job = async(CommonPool) { block() }
    idleMainLooperUntil(timeoutMs) { job.isCompleted }
    return job.getCompleted()
}

/** A new user on the server, signed in: male, 180 cm, born 1990-06-15. */
fun signUpUser(): User {
    checkServerUp()
    val user = User()
    user.username = "u" + UUID.randomUUID().toString().replace("-", "").take(12)
    user.setPassword("secret-1")
    user.email = user.username + "@example.com"
    user.name = "Test Person"
    user.DOB = DateTime(1990, 6, 15, 0, 0).toDate()
    user.gender = 1
    user.height = 180.0
    user.signUpInBackground().await()
    return user
}

/** The signed-in user's goal, saved as the wizard saves it: 2000 kcal, 40/30/30, from 180 lb to 170 lb. */
fun giveGoal(): GoalMain {
    val context = RuntimeEnvironment.getApplication()
    val owner = ParseUser.getCurrentUser().objectId
    return runSuspending {
        val goal = SaveObject.saveGoalMain(context, GoalMain(owner = owner, startingWeight = 180.0, currentWeight = 180.0,
                goalWeight = 170.0, activityLevel = 1.2, weeklyChange = -1, bodyFat = 20.0, ttde = 2500, bmr = 1800,
                goalWater = 2000, goalExericseCalories = 300, goalDate = DateTime().plusWeeks(10)))!!
        SaveObject.saveGoalMacronutrients(context, GoalMacronutrients(owner = owner, goalMain = goal.objectId,
                calories = 2000, carbs = 40, protein = 30, fat = 30))!!
        goal
    }
}

/**
 * Starts the app from its launcher activity (SplashActivity) and follows each activity it starts, as the
 * system would, until it comes to one of class [target]; returns that one.
 */
fun <T : Activity> launchApp(target: Class<T>, timeoutMs: Long = 30_000): T {
    val app = RuntimeEnvironment.getApplication()
    var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    while (!target.isInstance(activity)) {
        var next: Intent? = null
        idleMainLooperUntil(timeoutMs) { next = shadowOf(app).nextStartedActivity; next != null }
        @Suppress("UNCHECKED_CAST")
        activity = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<out Activity>, next).setup().get()
    }
    shadowOf(Looper.getMainLooper()).idle()
    return target.cast(activity)
}
