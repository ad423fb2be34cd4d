/*
 * Saves a main goal to Parse, pins it, then stores the local goal in SQLite with the Parse id and
 * timestamps.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context

import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMain
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain

import org.joda.time.DateTime

internal fun saveGoalMainJob(newParseItem:ParseGoalMain, localItem: GoalMain, context: Context) : Long
{
    newParseItem.save()
    newParseItem.pin()
    localItem.objectId = newParseItem.objectId
    // Parse dates are wrapped as Joda DateTime for the local model.
    localItem.updatedAt = DateTime(newParseItem.updatedAt)
    localItem.createdAt = DateTime(newParseItem.createdAt)
    return DataSourceGoalMain(context).insertOrUpdate(localItem)
}
