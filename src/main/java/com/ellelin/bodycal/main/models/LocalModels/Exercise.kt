package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

/**
 * Local data class
 *
 */
data class Exercise(
    var objectId: String?,

    var updatedAt: DateTime?,

    var createdAt: DateTime?,

    var oneHundredThirtyPounds: Int,

    var oneHundredFiftyFivePounds: Int,

    var oneHundredEightyPounds: Int,

    var twoHundredFivePounds: Int,

    var exercise: String,

    var status: Int
)
