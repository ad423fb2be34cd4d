/*
 * Maps one diary day in the Parse class FoodDiary_Day: a date, a pointer to the owning user, a
 * water intake count and a status number, each bound to the key held in the companion.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.Date

// FOOD DIARY DAY

@ParseClassName(ParseFoodDiaryDay.FOODDIARY_DAY)
class ParseFoodDiaryDay: ParseObject() {

    companion object {
        const val FOODDIARY_DAY = "FoodDiary_Day"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

        const val date = "Date"
        const val owner = "Owner"
        const val waterIntake = "WaterIntake"
        const val status = "Status"
    }

    /**
     * Reading an unset Date throws, because getDate returns null and the property is non-null.
     */
    var date: Date
        get() {
            return getDate(ParseFoodDiaryDay.date)
        }
        set(value) {
            put(ParseFoodDiaryDay.date, value)
        }

    /**
     * Comes back as a pointer, and after a query its fields are loaded only if the query included
     * Owner or the user is fetched. An absent Owner throws, because the type is non-null.
     */
    var owner: ParseUser
        get() {
            return getParseUser(ParseFoodDiaryDay.owner)
        }
        set(value) {
            put(ParseFoodDiaryDay.owner, value)
        }

    var waterIntake: Int
        get() {
            return getInt(ParseFoodDiaryDay.waterIntake)
        }
        set(value) {
            put(ParseFoodDiaryDay.waterIntake, value)
        }

    var status: Int
        get() {
            return getInt(ParseFoodDiaryDay.status)
        }
        set(value) {
            put(ParseFoodDiaryDay.status, value)
        }
}
