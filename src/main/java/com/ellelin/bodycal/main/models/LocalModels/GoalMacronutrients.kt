package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

/**
 * Being a data class, equals, hashCode and copy use all eleven constructor properties; createdAt
 * and updatedAt default to the time of construction (Joda's DateTime()), and objectId defaults to
 * the literal "PARSE_NULL_ID".
 */
data class GoalMacronutrients(
    var objectId: String = "PARSE_NULL_ID",
    var owner: String = "",
    var createdAt: DateTime = DateTime(),
    var updatedAt: DateTime = DateTime(),
    var goalMain: String = "",
    var calories: Int = 0,
    var carbs: Int = 0,
    var protein: Int = 0,
    var fat: Int = 0,
    var day: Int = 0,
    var status: Int = 0
) {
    // Java-style accessors for the callers that use them; the JVM names keep them apart from the
    // property accessors.
    @JvmName("callSetOwner") fun setOwner(value: String) { owner = value }
    /**
     * These setters assign directly with no checks, so empty strings and zero or negative numbers
     * are stored as given.
     */
    @JvmName("callSetGoalMain") fun setGoalMain(value: String) { goalMain = value }
    @JvmName("callSetCalories") fun setCalories(value: Int) { calories = value }
    @JvmName("callSetCarbs") fun setCarbs(value: Int) { carbs = value }
    @JvmName("callSetProtein") fun setProtein(value: Int) { protein = value }
    @JvmName("callSetFat") fun setFat(value: Int) { fat = value }
    /**
     * day and status both default to 0 when not passed in.
     */
    @JvmName("callSetDay") fun setDay(value: Int) { day = value }
}
