/*
 * Stores integer values at five levels, beginner to elite, for one exercise, gender and
 * bodyweight.
 */
package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

/**
 * No parameter has a default, so every field must be passed; only the identity and timestamps
 * accept null.
 */
data class StrengthStandard(
    var objectId: String?,
    var updatedAt: DateTime?,
    var createdAt: DateTime?,
    var exercise: String,
    var gender: String,
    var bodyweight: Int,
    var beginner: Int,
    var novice: Int,
    var intermediate: Int,
    var advanced: Int,
    var elite: Int
)
