/*
 * Converts between timestamp strings, Date, Calendar and Joda DateTime, and derives display
 * pieces, day shifts, day bounds for searches and whole-year counts from them. Nearly every method
 * builds a fresh SimpleDateFormat on PARSE_DATE_FORMAT with the default locale, so a string made
 * by one method parses in the others. Only two formatters are set to GMT, in getDateAndTimeNow and
 * getParseDateFromStringUsingUserDateFormat; the rest work in the device's zone. No state is kept
 * between calls. A regex builder for word queries and a weight band lookup sit beside the date
 * helpers.
 */
package com.ellelin.bodycal.main.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class ParseUtils {
    companion object {
        /**
         * Milliseconds plus a numeric zone offset with no colon, such as +0000, so text made with
         * it carries its own offset and parses back to the same instant in any zone.
         */
        val PARSE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

        /**
         * Returns current date and time formatted as string.
         *
         * @return Current date.
         */
        fun getDateAndTimeNow(): String {

            val dateFormat = SimpleDateFormat(PARSE_DATE_FORMAT, Locale.getDefault())
            // With GMT forced the offset is always +0000, unlike getTodaysDateInStringFormat,
            // which writes the same instant with the device zone's offset.
            dateFormat.timeZone = SimpleTimeZone(0, "GMT")
            val cal = Calendar.getInstance()
            return dateFormat.format(cal.time)
        }

        /**
         * Formats now in GMT and parses it back; because the text carries +0000, the parse gives
         * the current instant to the millisecond, and the DateTime is then in the default zone.
         */
        fun getDateAndTimeNowDateFormat(): DateTime {
            return DateTime(SimpleDateFormat(
                    PARSE_DATE_FORMAT,
                    Locale.getDefault()
            ).parse(getDateAndTimeNow()))

        }


        /**
         * Convert date into parse format date as string.
         *
         * @param date Date to format.
         * @return String formatted as parse date.
         */
        fun getStringFromParseDate(date: DateTime?): String? {
            // Null input, or any exception while building the Joda pattern or printing, gives
            // null; Joda's Z prints the DateTime's own zone offset without a colon, the same shape
            // SimpleDateFormat writes elsewhere here.
            if (date != null) {
                var formatter: DateTimeFormatter
                try {
                    formatter = DateTimeFormat.forPattern(PARSE_DATE_FORMAT)
                    return formatter.print(date)
                } catch (ignore: Exception) {
                }

            }
            return null
        }

        /**
         * Returns two strings bounding the calendar day of the timestamp as read in the device's
         * zone: the day's yyyy-MM-dd with a start time appended, then the same day with an end
         * time. Text that cannot be parsed gives null after its stack trace is printed.
         */
        fun getDatesToSearch(dates: String): List<String>? {
            try {
                val f = SimpleDateFormat(PARSE_DATE_FORMAT, Locale.getDefault())
                val d = f.parse(dates)
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val startTime = date.format(d) + " 00:00:01.00"
                val endTime = date.format(d) + " 23:59:59.59"

                return ArrayList<String>().apply {
                    add(startTime)
                    add(endTime)
                }

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Parse date +/- x amount of days from now
         *
         * @param plusOrMinus Days to +/- from now date
         * @return String date
         */
        fun getDatePlusOrMinus(plusOrMinus: Int): String
        {
            // Now is formatted in the device zone and parsed back, keeping the instant to the
            // millisecond; Calendar.add then moves by calendar days and rolls over months and
            // years, so -1 on the first of a month lands on the last day of the month before.
            val date = getTodaysDateInStringFormat()

            val sdf = SimpleDateFormat(PARSE_DATE_FORMAT, Locale.getDefault())
            val c = Calendar.getInstance()
            c.time = sdf.parse(date.toString())
            c.add(Calendar.DAY_OF_MONTH, plusOrMinus)
            return sdf.format(c.time)
        }

        /**
         * Unlike the Int-only overload, a ParseException from bad input reaches the caller; the
         * result is written in the device's zone whatever offset the input had.
         */
        fun getDatePlusOrMinus(date: String, plusOrMinus: Int): String // parsing input date
        {
            val sdf = SimpleDateFormat(PARSE_DATE_FORMAT, Locale.getDefault())
            val c = Calendar.getInstance()
            c.time = sdf.parse(date)
            //Plus or minus in calendar days
            c.add(Calendar.DAY_OF_MONTH, plusOrMinus)
            // Format.format accepts a Number, which SimpleDateFormat treats as epoch milliseconds,
            // so this formats the same instant as c.time.
            return sdf.format(c.timeInMillis)
        }

        /**
         * Same steps and result as getDatePlusOrMinus(String, Int).
         */
        fun getDatePlusOrMinusForward(date: String, plusOrMinus: Int): String // parsing input date
        {
            val sdf = SimpleDateFormat(PARSE_DATE_FORMAT, Locale.getDefault())
            val c = Calendar.getInstance()
            c.time = sdf.parse(date)
            //Plus or minus in calendar days
            c.add(Calendar.DAY_OF_MONTH, plusOrMinus)
            return sdf.format(c.timeInMillis)
        }

        fun getTodaysDateInStringFormat(): String {
            val dateFormat = SimpleDateFormat(
                    PARSE_DATE_FORMAT,
                    Locale.getDefault()
            )
            val date = Date()
            return dateFormat.format(date)
        }

        /**
         * Throws ParseException when the text does not match the pattern; the Date holds the
         * instant the text's offset implies.
         */
        fun getParseDateFromString(date: String): Date {
            val dateFormat = SimpleDateFormat(
                    PARSE_DATE_FORMAT,
                    Locale.getDefault()
            )
            return dateFormat.parse(date)
        }

        /**
         * Parses the text, rewrites it in GMT and parses that again, which lands on the same
         * instant; any exception on the way gives the current time instead, so the result is never
         * null despite its type.
         */
        fun getParseDateFromStringUsingUserDateFormat(date: String?): DateTime? {


            var time: DateTime? = null
            try {
                val dateFormat = SimpleDateFormat(
                        PARSE_DATE_FORMAT,
                        Locale.getDefault()
                )
                val dateToFormat = dateFormat.parse(date)

                val format = SimpleDateFormat(PARSE_DATE_FORMAT, Locale.getDefault())
                format.timeZone = SimpleTimeZone(0, "GMT")
                time = DateTime(
                        SimpleDateFormat(
                                PARSE_DATE_FORMAT,
                                Locale.getDefault()
                        ).parse(format.format(dateToFormat))
                )
            } catch (e: Exception) {
                time = DateTime()
            }


            return time

        }

        /**
         * The full weekday name in the device's locale, taken in the device's zone, so a time near
         * midnight written with another offset can name a neighbouring day.
         */
        fun getDayFromDate(date: String): String {
            val format = SimpleDateFormat(PARSE_DATE_FORMAT, Locale.getDefault())
            val dateInDate = format.parse(date)
            val simpleDateFormat = SimpleDateFormat("EEEE", Locale.getDefault()) /* Use EEEE for Monday
                                                and use EEE for Mon */
            return simpleDateFormat.format(dateInDate)


        }

        /**
         * Tries a literal trailing Z first, which reads the clock time as local time, then a
         * numeric offset; the first pattern that parses gives the MM/yy result, and if neither
         * does the result is empty.
         */
        fun getTableDate(date: String): String {
            val knownPatterns = ArrayList<SimpleDateFormat>().apply {
                add(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()))
                add(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()))
            }
            // parse(String) only needs a matching prefix, so text after a match is ignored.
            for (pattern in knownPatterns) {
                try {
                    // Take a try
                    val dateInDate = pattern.parse(date)
                    // Get Month
                    val monthFormat = SimpleDateFormat("MM/yy", Locale.getDefault())
                    return monthFormat.format(dateInDate)
                } catch (pe: ParseException) {
                    // Loop on
                }

            }

            return ""


        }

        /**
         * Builds a heading such as 22nd followed by the full month name and four-digit year, with
         * day, month and year taken in the device's zone.
         */
        fun getDiaryDateFromDate(date: String): String {
            val format = SimpleDateFormat(PARSE_DATE_FORMAT, Locale.getDefault())
            val dateInDate = format.parse(date)
            val simpleDateFormat = SimpleDateFormat("d", Locale.getDefault())
            val date1 = simpleDateFormat.format(dateInDate) // Prints 27
            // Indexed by day of month 1 to 31: 1, 21 and 31 take st, 2 and 22 nd, 3 and 23 rd, the
            // rest th; index 0 is never reached for a parsed day.
            val suffixes = arrayOf("th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st")
            val s = String.format(date1, date)
            val dayStr = s.toInt().toString() + suffixes[s.toInt()]
            val monthYear = SimpleDateFormat("MMMM yyyy", Locale.getDefault()) /* Use MMMMM for January
																			   and use MMM for Jan */
            val newDate = monthYear.format(dateInDate)

            // You get Date
            return "$dayStr $newDate"

        }

        /**
         * Counts whole years as the year gap, less one when last's month and day fall before
         * first's: first on the 10th and last on the 9th of the same month three years on gives 3
         * - 1 = 2. Time of day is ignored, and last before first gives a negative count.
         */
        fun getDiffYears(first: Date, last: Date): Int {
            val a = getCalendar(first)
            val b = getCalendar(last)
            var diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR)
            if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                    a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DAY_OF_MONTH) > b.get(Calendar.DAY_OF_MONTH)) {
                diff--
            }
            return diff
        }

        /**
         * Uses the device's default zone, so getDiffYears compares month and day as seen locally.
         */
        fun getCalendar(date: Date): Calendar {
            val cal = Calendar.getInstance(Locale.getDefault())
            cal.time = date
            return cal
        }

        /**
         * A $regex for a Parse query that matches text holding every word, in any order. Matching
         * is case-sensitive, so each word is upper-cased; all but letters and digits is escaped.
         */
        fun allWordsPattern(words: List<String>): String =
                words.joinToString("") { "(?=.*" + it.toUpperCase().replace(Regex("[^\\p{L}\\p{N}]"), "\\\\$0") + ")" }

        /**
         * Whole weights 0 to 110 all give 100; above that each tens band maps down, so 111 to 120
         * give 110, 121 to 130 give 120, and 311 to 1000 give 310.
         */
        fun getUsersWeightCategory(userWeight: Double): Int {
            return when {
                // The fraction is dropped before the ranges are checked, so a weight such as 100.5
                // counts as 100. Weights of -1 and under, and those of 1001 and over, give 160.
                userWeight in 0..100 -> 100
                userWeight in 101..110 -> 100
                userWeight in 111..120 -> 110
                userWeight in 121..130 -> 120
                userWeight in 131..140 -> 130
                userWeight in 141..150 -> 140
                userWeight in 151..160 -> 150
                userWeight in 161..170 -> 160
                userWeight in 171..180 -> 170
                userWeight in 181..190 -> 180
                userWeight in 191..200 -> 190
                userWeight in 201..210 -> 200
                userWeight in 211..220 -> 210
                userWeight in 221..230 -> 220
                userWeight in 231..240 -> 230
                userWeight in 241..250 -> 240
                userWeight in 251..260 -> 250
                userWeight in 261..270 -> 260
                userWeight in 271..280 -> 270
                userWeight in 281..290 -> 280
                userWeight in 291..300 -> 290
                userWeight in 301..310 -> 300
                userWeight in 311..1000 -> 310
                else -> 160
            }
        }
    }

}
