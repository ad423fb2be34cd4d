/*
 * Saves a macronutrient goal to the Parse server, pins it locally, and writes the local goal to
 * SQLite with the Parse id and timestamps converted to Joda DateTime.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context

import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients

import org.joda.time.DateTime

internal fun saveGoalMacronutrientsJob(newParseItem: ParseGoalMacronutrients?, localItem: GoalMacronutrients, context: Context) : Long?
{
    // A null Parse item skips every step and yields null, so nothing is written locally.
    if(newParseItem != null)
    {
        newParseItem!!.save()
        newParseItem!!.pin()
        localItem.objectId = newParseItem!!.objectId
        localItem.updatedAt = DateTime(newParseItem!!.updatedAt)
        localItem.createdAt = DateTime(newParseItem!!.createdAt)
        return DataSourceGoalMacronutrients(context).insertOrUpdate(localItem)
    } else {
        return null
    }
}
