/*
 * Maps one row of the Parse class FoodDiary_UserExercise to typed properties. Each getter reads
 * the column named in the companion, and each setter puts a value locally until the object is
 * saved. A row points to a ParseFoodDiaryDay and a ParseExercise and stores minutes, effort and
 * calories burnt as numbers.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser
import java.util.Date

@ParseClassName(ParseFoodDiaryUserExercise.FOODDIARY_USEREXERCISE)
class ParseFoodDiaryUserExercise : ParseObject() {

    companion object {

        const val FOODDIARY_USEREXERCISE = "FoodDiary_UserExercise"
        const val date = "Date"
        const val owner = "Owner"
        const val status = "Status"
        const val caloriesBurnt = "CaloriesBurnt"
        const val day = "Day"
        const val exercise = "Exercise"
        const val minutes = "Minutes"
        const val effort = "Effort"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

    }

    var date: Date
        get() = getDate(Companion.date)!!
        set(value) = put(Companion.date, value)

    /**
     * Unlike the other getters, this one returns null when Owner is unset. Writes go through
     * setOwner, which accepts only a non-null user.
     */
    val owner: ParseUser?
        get() = getParseUser(Companion.owner)

    fun setOwner(value: ParseUser) = put(Companion.owner, value)

    var status: Int
        get() = getInt(ParseFoodDiaryUserExercise.status)
        set(value) = put(ParseFoodDiaryUserExercise.status, value)

    /**
     * getDouble yields 0 for a missing column, so an unset value reads as 0.0 instead of failing.
     */
    var caloriesBurnt: Double
        get() = getDouble(ParseFoodDiaryUserExercise.caloriesBurnt)
        set(value) = put(ParseFoodDiaryUserExercise.caloriesBurnt, value)

    /**
     * The class name is spelled out because this property shares the constant's name. The cast
     * throws when Day is absent.
     */
    var day: ParseFoodDiaryDay
        get() = getParseObject(ParseFoodDiaryUserExercise.day) as ParseFoodDiaryDay
        set(value) = put(ParseFoodDiaryUserExercise.day, value)

    var exercise: ParseExercise
        get() = getParseObject(ParseFoodDiaryUserExercise.exercise) as ParseExercise
        set(value) = put(ParseFoodDiaryUserExercise.exercise, value)

    var minutes: Double
        get() = getDouble(ParseFoodDiaryUserExercise.minutes)
        set(value) = put(ParseFoodDiaryUserExercise.minutes, value)

    var effort: Double
        get() = getDouble(ParseFoodDiaryUserExercise.effort)
        set(value) = put(ParseFoodDiaryUserExercise.effort, value)

}
