/*
 * Base model for a camera found during search that also provides snapshots, reporting its vendor
 * as Synology. Each instance takes a sequential id from a counter shared by all candidates when it
 * is constructed. Identity comes from the serial number, or from host and ports when the serial is
 * empty, and the candidate can be copied into a SimpleSynoCamCandidate.
 */
package com.zalvono.dscam.models

import android.text.TextUtils
import com.zalvono.dscam.repositories.CamSnapShotRepository
import com.zalvono.svslib.core.util.isValidHost
import com.zalvono.svslib.core.util.isValidIpv6
import com.zalvono.svslib.core.util.isValidPort

abstract class SynoCamCandidate : CameraSearchItemProvider, CamSnapshotProvider {
    companion object {
        private var uniqueId = 0

        fun setUniqueId(id: Int) {
            uniqueId = id
        }

        fun getUniqueId(): Int {
            // Returns the current value and then increments it, so after setUniqueId(5) the next
            // two candidates get ids 5 and 6.
            return uniqueId++
        }
    }

    /**
     * Built on the first read of camSnapshotRepo and bound to this candidate.
     */
    private val camSnapshotRepoDelegate = lazy {
        CamSnapShotRepository(this)
    }
    override val vendor: String
        get() = "Synology"
    override val camSnapshotRepo: CamSnapShotRepository
        get() = camSnapshotRepoDelegate.value

    val id = getUniqueId()
    open var bleMac: String = ""
    var isConnectable = false

    abstract var isActivated: Boolean

    open fun isValid(): Boolean {
        // A candidate is rejected when the host is an IPv6 address, even if isValidHost accepts
        // it.
        return isValidHost(host) && port.isValidPort() && !host.isValidIpv6()
    }

    fun toSimpleSynoCamCandidate(): SimpleSynoCamCandidate {
        return SimpleSynoCamCandidate(
            host,
            port,
            mediaPort,
            isConnectionOverSSL,
            serialNumber,
            deviceModel,
            isActivated,
            wifiSSID,
            bleMac
        ).apply {
            // Set after construction because isConnectable is not a constructor argument.
            isConnectable = this@SynoCamCandidate.isConnectable
        }
    }

    override fun equals(other: Any?): Boolean {
        return hashCode() == other?.hashCode() ?: 0
    }

    override fun hashCode(): Int {
        return if (TextUtils.isEmpty(serialNumber)) {
            "$host-$port-$mediaPort"
        } else {
            serialNumber
        }.hashCode()
    }

    override fun toString(): String {
        return "SynoCamCandidate@${System.identityHashCode(this).toString(16)}(id=$id, host=$host, port=$port, mediaPort=$mediaPort, isConnectionOverSSL=$isConnectionOverSSL, serialNumber=$serialNumber, deviceModel=$deviceModel, isActivated=$isActivated, wifiSSID=$wifiSSID, bleMac=$bleMac)"
    }
}
