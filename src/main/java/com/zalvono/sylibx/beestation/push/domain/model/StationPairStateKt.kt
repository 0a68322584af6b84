/*
 * Rebuilds a domain pairing state from its stored model by matching the stored name against each
 * state's serialized name, and falls back to Unpaired for any name that matches none of them.
 */
@file:JvmName("StationPairStateKt")

package com.zalvono.sylibx.beestation.push.domain.model

import com.zalvono.sylibx.beestation.push.data.local.model.StationPairStateModel

/**
 * Object states carry no data and are returned as the same singletons; only PairFailed and Paired
 * copy fields from the model (previous state name and failure message, or paired time).
 */
fun StationPairStateModel.toPushPairState(): StationPairState =
    when (serializedName) {
        StationPairState.Unpairing.serializeName -> {
            StationPairState.Unpairing
        }

        StationPairState.Unpaired.serializeName -> {
            StationPairState.Unpaired
        }

        StationPairState.Pairing.EnablingDSMPushNotification.serializeName -> {
            StationPairState.Pairing.EnablingDSMPushNotification
        }

        StationPairState.Pairing.GettingHostToken.serializeName -> {
            StationPairState.Pairing.GettingHostToken
        }

        StationPairState.Pairing.PairingSNS.serializeName -> {
            StationPairState.Pairing.PairingSNS
        }

        StationPairState.Pairing.RequestingDSM.serializeName -> {
            StationPairState.Pairing.RequestingDSM
        }

        // Matched through the companion constant because serializeName is an instance property,
        // and these states need fields before an instance can exist.
        StationPairState.PairFailed.SERIALIZE_NAME -> {
            StationPairState.PairFailed(
                previousStateName = previousStateName,
                failedMessage = failedMessage
            )
        }

        StationPairState.Paired.SERIALIZE_NAME -> {
            StationPairState.Paired(pairedTime)
        }

        else -> StationPairState.Unpaired
    }
