/*
 * Holds one mutable record of body measurements, plus an identity, an owner, timestamps and a
 * status number.
 */
package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

/**
 * Every parameter has a default, so Progress() builds an instance stamped with the current time
 * and with all measurements null.
 */
data class Progress(
    var objectId: String = "PARSE_NULL_ID",
    var createdAt: DateTime = DateTime(),
    var updatedAt: DateTime = DateTime(),
    var owner: String = "",

    var weight: Double? = null,
    var bodyFatPercent: Double? = null,
    var wrist: Double? = null,
    var ankle: Double? = null,
    var chest: Double? = null,
    var shoulder: Double? = null,
    var neck: Double? = null,
    var waist: Double? = null,
    var arm: Double? = null,
    var forearm: Double? = null,
    var thigh: Double? = null,
    var calf: Double? = null,

    var status: Int = 0
)
