/*
 * Maps one row of the Parse class Goal_Macronutrients to typed properties. Each row holds
 * whole-number targets for calories, carbs, protein and fat, tied to a ParseGoalMain and an owner.
 * Each getter reads the column named in the companion, and each setter puts the value locally
 * until a save.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser

@ParseClassName(ParseGoalMacronutrients.GOAL_MACRONUTRIENTS)
class ParseGoalMacronutrients : ParseObject() {

    companion object {

        const val GOAL_MACRONUTRIENTS = "Goal_Macronutrients"
        const val calories = "Calories"
        const val carbs = "Carbs"
        const val protein = "Protein"
        const val fat = "Fat"
        const val goalMain = "GoalMain"
        const val day = "Day"
        const val owner = "Owner"
        const val status = "Status"

        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"

    }

    /**
     * getInt returns 0 for an unset column, so reading this property cannot tell a missing target
     * from a target of 0.
     */
    var calories: Int
    get() = getInt(ParseGoalMacronutrients.calories)
    set(value) = put(ParseGoalMacronutrients.calories, value)


    var carbs: Int
        get() = getInt(ParseGoalMacronutrients.carbs)
        set(value) = put(ParseGoalMacronutrients.carbs, value)


    var protein: Int
        get() = getInt(ParseGoalMacronutrients.protein)
        set(value) = put(ParseGoalMacronutrients.protein, value)


    var fat: Int
        get() = getInt(ParseGoalMacronutrients.fat)
        set(value) = put(ParseGoalMacronutrients.fat, value)



    /**
     * Day is held as a plain Int here, not as a pointer to a ParseFoodDiaryDay as in the diary
     * classes.
     */
    var day: Int
        get() = getInt(ParseGoalMacronutrients.day)
        set(value) = put(ParseGoalMacronutrients.day, value)


    /**
     * The cast throws when GoalMain is unset, and reading owner below throws the same way through
     * its !!.
     */
    var goalMain: ParseGoalMain
        get() = getParseObject(ParseGoalMacronutrients.goalMain) as ParseGoalMain
        set(value) = put(ParseGoalMacronutrients.goalMain, value)


    var owner: ParseUser
        get() = getParseUser(ParseGoalMacronutrients.owner)!!
        set(value) = put(ParseGoalMacronutrients.owner, value)


    var status: Int
        get() = getInt(ParseGoalMacronutrients.status)
        set(value) = put(ParseGoalMacronutrients.status, value)

}
