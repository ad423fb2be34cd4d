/*
 * Maps one row of the Parse class FoodDiary_Meal to typed properties, each reading or writing the
 * column named by a companion constant. A put changes only the local object until it is saved.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.Date

@ParseClassName(ParseFoodDiaryMeal.FOODDIARY_MEAL)
class ParseFoodDiaryMeal : ParseObject() {
    companion object {

        const val FOODDIARY_MEAL = "FoodDiary_Meal"
        const val date = "Date"
        const val owner = "Owner"
        const val status = "Status"
        const val name = "Name"
        const val day = "Day"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

    }

    /**
     * Companion.date picks the constant, since a bare date here would mean this property. The !!
     * makes the getter throw when Date is unset.
     */
    var date: Date
        get() = getDate(Companion.date)!!
        set(value) = put(Companion.date, value)

    var owner: ParseUser
        get() = getParseUser(Companion.owner)!!
        set(value) = put(Companion.owner, value)

    var status: Int
        get() = getInt(ParseFoodDiaryMeal.status)
        set(value) = put(ParseFoodDiaryMeal.status, value)

    var name: String
        get() = getString(ParseFoodDiaryMeal.name)!!
        set(value) = put(ParseFoodDiaryMeal.name, value)

    /**
     * The bare day resolves to the companion constant because no property shares its name. The
     * cast throws when the column is empty.
     */
    var dayID: ParseFoodDiaryDay
        get() = getParseObject(day) as ParseFoodDiaryDay
        set(value) = put(day, value)

}
