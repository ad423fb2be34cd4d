/*
 * Saves a progress entry to the Parse server, pins it, and stores the local entry in SQLite after
 * copying over the Parse id and converted timestamps.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context

import com.ellelin.bodycal.main.models.LocalModels.Progress
import com.ellelin.bodycal.main.models.ParseModels.ParseProgress
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress

import org.joda.time.DateTime

internal fun saveProgressJob(newParseItem: ParseProgress?, localItem: Progress, context: Context) : Long?
{
    // With no Parse item, nothing is saved or stored and null is returned.
    if(newParseItem != null)
    {
        newParseItem!!.save()
        newParseItem!!.pin()
        localItem.objectId = newParseItem!!.objectId
        localItem.updatedAt = DateTime(newParseItem!!.updatedAt)
        localItem.createdAt = DateTime(newParseItem!!.createdAt)
        return DataSourceProgress(context).insertOrUpdate(localItem)
    } else {
        return null
    }
}
