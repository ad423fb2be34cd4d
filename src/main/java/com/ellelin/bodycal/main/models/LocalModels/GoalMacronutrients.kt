package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

/**
 * Every field has a default, so a no-argument instance stamps both timestamps with its
 * construction time.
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
)
