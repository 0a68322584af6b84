package com.zalvono.sylibx.beestation.push.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Each state's serializeName is the stored form that toPushPairState reads back. Every name must
 * stay unique and unchanged, or saved rows decode as Unpaired.
 */
sealed class StationPairState {

    abstract val serializeName: String

    /**
     * Unpaired State:
     *
     * This state means the event has not been paired.
     *
     * Serialized name: "Unpaired"
     */
    data object Unpaired : StationPairState() {
        override val serializeName: String
            get() = "Unpaired"
    }

    /**
     * Unpairing State:
     *
     * This state indicates that the row is in the process of being unpaired.
     *
     * Serialized name: "Unpairing"
     */
    data object Unpairing : StationPairState() {
        override val serializeName: String
            get() = "Unpairing"
    }

    /**
     * Intermediate pairing steps. Their names share the "Pairing." prefix, but decoding matches
     * each whole string, never a prefix.
     */
    sealed class Pairing : StationPairState() {

        /**
         * Requesting DSM State:
         *
         * In this state, the app is interacting with DSM as part of the pairing process.
         *
         * Serialized name: "Pairing.RequestingDSM"
         */
        data object RequestingDSM : Pairing() {
            override val serializeName: String
                get() = "Pairing.RequestingDSM"
        }

        /**
         * Getting Host Token State:
         *
         * In this state, the app obtains the host token used during pairing.
         *
         * Serialized name: "Pairing.GettingHostToken"
         */
        data object GettingHostToken : Pairing() {
            override val serializeName: String
                get() = "Pairing.GettingHostToken"
        }

        /**
         * Pairing State:
         *
         * During this state, the app is in the process of pairing with SNS.
         *
         * Serialized name: "Pairing.PairingSNS"
         */
        data object PairingSNS : Pairing() {
            override val serializeName: String
                get() = "Pairing.PairingSNS"
        }

        /**
         * Enabling DSM Push Notification:
         *
         * During this state, the app enables the DSM push notification feature.
         *
         * Serialized name: "Pairing.EnablingDSMPushNotification"
         */
        data object EnablingDSMPushNotification : Pairing() {
            override val serializeName: String
                get() = "Pairing.EnablingDSMPushNotification"
        }
    }

    /**
     * Paired State:
     *
     * In this state, the pairing is complete.
     *
     * @param pairedTime The time the pairing was completed.
     * Serialized name: "Paired"
     */
    data class Paired(val pairedTime: Long) : StationPairState() {
        override val serializeName: String
            get() = SERIALIZE_NAME

        /**
         * A constant is needed because decoding matches the name before any Paired instance exists
         * to read serializeName from.
         */
        companion object {
            const val SERIALIZE_NAME = "Paired"
        }
    }

    /**
     * Fail Pairing State:
     *
     * This state indicates that the pairing process has failed.
     *
     * @param previousStateName The serialized name of the state before the failure.
     * @param failedMessage The message describing the failure.
     * Serialized name: "PairFailed"
     */
    data class PairFailed(
        @SerializedName("previous_state")
        val previousStateName: String,
        @SerializedName("failed_message")
        val failedMessage: String
    ) : StationPairState() {

        override val serializeName: String
            get() = SERIALIZE_NAME

        /**
         * This is a constant for the same reason as Paired's. previousStateName holds another
         * state's serialized name as a plain string, not a state object.
         */
        companion object {
            const val SERIALIZE_NAME = "PairFailed"
        }
    }
}
