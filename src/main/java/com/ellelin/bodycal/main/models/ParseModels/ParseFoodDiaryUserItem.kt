/*
 * Maps one row of the Parse class FoodDiary_UserItem to typed properties. Each row links a
 * ParseFoodDiaryFoodItem and a ParseFoodDiaryMeal and holds a quantity with its type and
 * description. Getters and setters read and write columns named by the companion constants. Reads
 * of Date, QuantityType and QuantityDescription throw when unset, while numeric reads fall back to
 * 0.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.Date

@ParseClassName(ParseFoodDiaryUserItem.FOODDIARY_USERITEM)
class ParseFoodDiaryUserItem : ParseObject() {

    companion object {

        const val FOODDIARY_USERITEM = "FoodDiary_UserItem"
        const val date = "Date"
        const val owner = "Owner"
        const val status = "Status"
        const val foodItem = "FoodItem"
        const val meal = "Meal"
        const val quantity = "Quantity"
        const val quantityType = "QuantityType"
        const val quantityDescription = "QuantityDescription"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

    }

    var date: Date
        get() = getDate(Companion.date)!!
        set(value) = put(Companion.date, value)

    /**
     * Nullable on read. setOwner is the only way to write Owner, and it takes a non-null user.
     */
    val owner: ParseUser?
        get() = getParseUser(Companion.owner)

    fun setOwner(value: ParseUser) = put(Companion.owner, value)

    var status: Int
        get() = getInt(ParseFoodDiaryUserItem.status)
        set(value) = put(ParseFoodDiaryUserItem.status, value)

    /**
     * The cast fails when FoodItem is unset. The returned object is whatever the SDK holds for the
     * pointer, so its own fields may need a fetch or an include in the query first.
     */
    var foodItem: ParseFoodDiaryFoodItem
        get() = getParseObject(ParseFoodDiaryUserItem.foodItem) as ParseFoodDiaryFoodItem
        set(value) = put(ParseFoodDiaryUserItem.foodItem, value)

    var meal: ParseFoodDiaryMeal
        get() = getParseObject(ParseFoodDiaryUserItem.meal) as ParseFoodDiaryMeal
        set(value) = put(ParseFoodDiaryUserItem.meal, value)

    /**
     * Quantity is a Double, so an amount such as 1.5 is kept as given. An unset quantity reads as
     * 0.0.
     */
    var quantity: Double
        get() = getDouble(ParseFoodDiaryUserItem.quantity)
        set(value) = put(ParseFoodDiaryUserItem.quantity, value)

    var quantityType: String
        get() = getString(ParseFoodDiaryUserItem.quantityType)!!
        set(value) = put(ParseFoodDiaryUserItem.quantityType, value)

    var quantityDescription: String
        get() = getString(ParseFoodDiaryUserItem.quantityDescription)!!
        set(value) = put(ParseFoodDiaryUserItem.quantityDescription, value)

}
