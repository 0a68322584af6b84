/*
 * Mutable, timestamped copy of a HistoryRecord used in shared lists. The constructor copies the
 * record's fields and stamps the current time. compareTo puts newer timestamps first, so sorting
 * moves the most recent entry to index 0. Equality matches HistoryRecord, ignoring password, time,
 * service and noise. convertToHistoryRecord maps an entry back to a record and drops the
 * timestamp.
 */
package com.zalvono.sylibx.switchaccount.core.history.model

import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import java.util.Locale
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * Model of history record for sharing
 */
class ShareHistoryData(
    record: HistoryRecord
) : Comparable<ShareHistoryData> {
    var mUserInputAddress = record.userInputAddress
    var mAccount = record.account
    var mPassword = record.password
    var mIsHttps = record.isHttps
    /**
     * Holds milliseconds from construction time. ShareHistoryDataList.updateHistoryData overwrites
     * this value with the newer entry's time.
     */
    var mTimeStamp = System.currentTimeMillis()
    var mService = record.service
    var mNoise: NoiseData? = record.noise
    override fun compareTo(other: ShareHistoryData): Int {
        // The operands are reversed to give descending order: given times 100 and 200, the entry
        // with 200 sorts first.
        return other.mTimeStamp.compareTo(mTimeStamp)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ShareHistoryData) {
            return false
        }
        return EqualsBuilder()
            .append(
                mUserInputAddress.lowercase(Locale.ROOT),
                other.mUserInputAddress.lowercase(Locale.ROOT)
            )
            .append(
                mAccount.lowercase(Locale.ROOT),
                other.mAccount.lowercase(Locale.ROOT)
            )
            .append(mIsHttps, other.mIsHttps)
            .isEquals()
    }

    /**
     * These fields are var, so changing the address, account or https flag also changes the hash
     * of an entry already held in a hash-based set or map.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder(17, 31)
            .append(mUserInputAddress.lowercase(Locale.ROOT))
            .append(mAccount.lowercase(Locale.ROOT))
            .append(mIsHttps)
            .toHashCode()
    }

    companion object {
        /**
         * The resulting record has the same identity key as the source, since the same three
         * fields feed its equals.
         */
        fun convertToHistoryRecord(shareHistoryData: ShareHistoryData): HistoryRecord {
            val password = shareHistoryData.mPassword
            val isHttps = shareHistoryData.mIsHttps
            val userInputAddress = shareHistoryData.mUserInputAddress
            val account = shareHistoryData.mAccount
            val service = shareHistoryData.mService
            val noise = shareHistoryData.mNoise
            return HistoryRecord(userInputAddress, account, password, isHttps, service, noise)
        }
    }
}
