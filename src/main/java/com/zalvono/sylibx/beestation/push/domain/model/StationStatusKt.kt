/*
 * Copies a stored station status field by field into its domain form.
 */
@file:JvmName("StationStatusKt")

package com.zalvono.sylibx.beestation.push.domain.model

import com.zalvono.sylibx.beestation.push.data.local.model.StationStatusModel

fun StationStatusModel.toStationStatus(): StationStatus =
    StationStatus(stationID = this.stationID, hasUpdateBSMDialogShown = this.hasUpdateBSMDialogShown)
