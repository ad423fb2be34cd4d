/*
 * Shared helpers for the app's screens: platform version checks, bundled asset fonts, colour
 * parsing and tinting, date arithmetic, email validation, null-guarded lambdas and the
 * anonymous-user prompt. Everything lives in a companion object, so callers use Utils.name without
 * an instance. logOut is the one heavy path: it ends both remote sessions, then wipes each local
 * SQLite data source, cancels the three meal reminders and clears both preference stores.
 */
package com.ellelin.bodycal.main.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.preference.PreferenceManager
import android.util.Base64
import android.util.Log
import android.widget.ProgressBar

import cn.pedant.SweetAlert.SweetAlertDialog

import com.facebook.login.LoginManager
import com.parse.ParseAnonymousUtils
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.login.LoginActivity
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.settings.alarms.AlarmReceiverBreakfast
import com.ellelin.bodycal.settings.alarms.AlarmReceiverDinner
import com.ellelin.bodycal.settings.alarms.AlarmReceiverLunch
import com.ellelin.bodycal.settings.notifications.NotificationScheduler

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

class Utils {
    companion object {
        /**
         * Resolves to the class's simple name, "Utils".
         */
        val LOG_TAG = Utils::class.java.simpleName

        /**
         * Uses >=, so this is also true on Lollipop itself.
         */
        fun isAboveLollipop():Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

        /**
         * Each call builds a new Typeface from the assets folder, so callers that style many views
         * may want to keep the result.
         */
        fun getLobsterFont(context: Context): Typeface = Typeface.createFromAsset(context.assets, "fonts/lobster.ttf")

        fun getHeaderFont(context: Context): Typeface = Typeface.createFromAsset(context.assets, "fonts/lato.ttf")

        fun getBodyFont(context: Context): Typeface = Typeface.createFromAsset(context.assets, "fonts/ubuntu_r.ttf")

        fun getBodyBoldFont(context: Context): Typeface = Typeface.createFromAsset(context.assets, "fonts/ubuntu_bold.ttf")

        fun getBodyItalicFont(context: Context): Typeface = Typeface.createFromAsset(context.assets, "fonts/ubuntu_ri.ttf")

        fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
            // Positive when date2 is later and negative when it is earlier.
            val diffInMillies = date2.time - date1.time
            // convert truncates toward zero, so 90 minutes asked for in HOURS gives 1.
            return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
        }

        /**
         * Inlined, so the lambda can return from the caller; it runs only when both values are
         * non-null and receives them as non-null types.
         */
        inline fun<T1: Any, T2: Any> ifNotNullDouble(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
            if (value1 != null && value2 != null) {
                bothNotNull(value1, value2)
            }
        }

        inline fun<T1: Any> ifNotNull(value1: T1?, bothNotNull: (T1) -> Unit) {
            if (value1 != null) {
                bothNotNull(value1)
            }
        }

        /**
         * Parses "#RRGGBB" text into an opaque colour int; the '#' is optional and non-hex text
         * throws NumberFormatException.
         */
        fun rgb(hex: String): Int {

            fun getBlue(c: Int): Int {
                return c shr 0 and 255
            }

            fun getGreen(c: Int): Int {
                return c shr 8 and 255
            }

            fun getRed(c: Int): Int {
                return c shr 16 and 255
            }

            // For "#FF8800" this gives 0xFF8800: red 255, green 136, blue 0. Any alpha byte in an
            // eight-digit value lands above bit 23 and is dropped by the getters, so the result is
            // always fully opaque.
            val color = java.lang.Long.parseLong(hex.replace("#", ""), 16).toInt()
            val r = getRed(color)
            val g = getGreen(color)
            val b = getBlue(color)
            return Color.rgb(r, g, b)
        }

        fun validateEmailAddress(emailAddress : String) : Boolean
        {
            // After the @ any number of dot-separated labels is allowed, so a domain like
            // mail.example.com matches. The final suffix must be at least 2 letters.
            val regexPattern : Pattern = Pattern.compile("^[(a-zA-Z-0-9-\\_\\+\\.)]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$")
            val regMatcher : Matcher = regexPattern.matcher(emailAddress)
            // matches() needs the whole string to fit the pattern, not just a substring.
            return regMatcher.matches()
        }

        /**
         * Local data is removed only after both the Parse and Facebook sessions are closed.
         */
        fun logOut(context: Context) {
            ParseUser.logOut()
            LoginManager.getInstance().logOut()
            DataSourceDietPlan(context).deleteAll()
            DataSourceExercise(context).deleteAll()
            DataSourceFoodDiaryDay(context).deleteAll()
            DataSourceFoodDiaryFoodItem(context).deleteAll()
            DataSourceFoodDiaryMeal(context).deleteAll()
            DataSourceFoodDiaryUserExercise(context).deleteAll()
            DataSourceFoodDiaryUserItem(context).deleteAll()
            DataSourceGoalMacronutrients(context).deleteAll()
            DataSourceGoalMain(context).deleteAll()
            DataSourceProgress(context).deleteAll()
            // Each meal receiver is cancelled under its own request code: 1011 breakfast, 1012
            // lunch, 1013 dinner.
            NotificationScheduler.cancelReminder(context, AlarmReceiverBreakfast::class.java, 1011)
            NotificationScheduler.cancelReminder(context, AlarmReceiverLunch::class.java, 1012)
            NotificationScheduler.cancelReminder(context, AlarmReceiverDinner::class.java, 1013)
            SharedPrefs.reset(context)
            // The default preference file is cleared in addition to SharedPrefs.reset; apply()
            // writes it asynchronously.
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.clear()
            editor.apply()
        }

        /**
         * Branches are tested in order, so 90 takes light blue and 100 takes red; only 91 to 99
         * reach lime green. Values below 0 or above 1000 leave the current colour in place. The
         * same bar is returned for chaining.
         */
        fun paintProgressBarBasedOnPercent(percent: Int, context: Context, progressBar: ProgressBar): ProgressBar {
            when (percent) {
                in 0..90 -> progressBar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.primary_light_blue), PorterDuff.Mode.SRC_IN)
                in 100..1000 -> progressBar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.primary_red), PorterDuff.Mode.SRC_IN)
                in 90..100 -> progressBar.progressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.primary_lime_green), PorterDuff.Mode.SRC_IN)
            }
            return progressBar
        }

        fun setTint(d:Drawable , color:Int): Drawable {
            // The tint goes onto the wrapper, so callers must display the returned drawable rather
            // than the one passed in.
            val wrappedDrawable = DrawableCompat.wrap(d)
            DrawableCompat.setTint(wrappedDrawable, color)
            return wrappedDrawable
        }

        fun checkIfOreo(): Boolean {
            return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
        }

        /**
         * Logs a Base64 SHA digest of each signing certificate; flag 0 is Base64.DEFAULT, which
         * adds a trailing newline to each key.
         */
        fun printHashKey(pContext: Context) {
            try {
                val info = pContext.packageManager.getPackageInfo(pContext.packageName, PackageManager.GET_SIGNATURES);
                for (signature in info.signatures) {
                    val md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    val hashKey = String(Base64.encode(md.digest(), 0))
                    Log.i("BASE64", "printHashKey() Hash Key: $hashKey");
                }
            } catch (e: NoSuchAlgorithmException) {
                Log.e("BASE64", "printHashKey()", e);
            } catch (e: Exception) {
                Log.e("BASE64", "printHashKey()", e);
            }
        }

        /**
         * BigDecimal(Double) keeps the exact binary value, so 1.005 (stored just below it) rounds
         * to 1.0, not 1.01. As a member extension it is usable only inside this companion's scope.
         */
        fun Double.roundTo2DecimalPlaces() = BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toDouble()

        fun getDOBForSignUp():Date {
            val cal = Calendar.getInstance()
            cal.time

            cal.add(Calendar.YEAR, 18)
            return cal.time

        }

        fun checkIfAnonymousUser(): Boolean {
            // True when the current Parse user is linked through anonymous login rather than a
            // registered account.
            return ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())
        }

        /**
         * Shows a warning dialog; confirming opens LoginActivity flagged for anonymous sign-up,
         * and cancelling only dismisses.
         */
        fun offerAnonRegistration(activity: FragmentActivity) {
            SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activity.getString(R.string.dialog_anon_title))
                    .setContentText(activity.getString(R.string.dialog_anon_body))
                    .setConfirmText(activity.getString(R.string.dialog_anon_register))
                    .setConfirmClickListener { dialog ->
                        val intent = Intent(activity, LoginActivity::class.java)
                        // The boolean extra tells LoginActivity to start its anonymous sign-up
                        // path.
                        intent.putExtra(LoginActivity.ARGS_ANON_SIGN_UP , true)
                        activity.startActivity(intent)
                        dialog.dismissWithAnimation()
                    }
                    .setCancelText(activity.getString(R.string.dialog_cancel))
                    .setCancelClickListener { dialog ->
                        dialog.dismissWithAnimation()
                    }
                    .show()

        }
    }
}
