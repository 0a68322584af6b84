/*
 * Builds and carries a Parcelable, Gson-serializable record of one server certificate. The
 * companion's from() takes the certificate's DER bytes and derives the fingerprint, common name,
 * issuer, validity times and Base64 encoding from them. Storage, the prompt and the details screen
 * all pass this record around.
 */
package com.zalvono.sylibx.sycertificatemanager

import android.os.Parcelable
import android.util.Base64
import com.google.gson.annotations.SerializedName
import java.security.MessageDigest
import java.security.cert.X509Certificate
import kotlinx.parcelize.Parcelize

/**
 * A server certificate as shown to the user and kept when trusted: the address it was met at,
 * its SHA-256 fingerprint and what it says about itself.
 */
@Parcelize
data class CertificateItem(
    @SerializedName("userInputAddress") val userInputAddress: String?,
    @SerializedName("sha256") val sha256: String?,
    @SerializedName("commonName") val commonName: String?,
    @SerializedName("issuer") val issuer: String?,
    @SerializedName("notBefore") val notBefore: Long,
    @SerializedName("notAfter") val notAfter: Long,
    @SerializedName("encoded") val encoded: String?,
) : Parcelable {
    companion object {
        fun from(userInputAddress: String?, certificate: X509Certificate): CertificateItem {
            val der = certificate.encoded
            // Hashes the DER bytes with SHA-256 and writes each of the 32 bytes as two upper-case
            // hex digits joined by colons; e.g. bytes 0x0A, 0xFF give "0A:FF". The same
            // certificate always gives the same string, and that string is what isTrusted
            // compares.
            val sha256 = MessageDigest.getInstance("SHA-256").digest(der).joinToString(":") { "%02X".format(it) }
            val subject = certificate.subjectX500Principal.name
            // Takes the first CN value in the subject name, up to the next comma; e.g.
            // "CN=nas.local,O=Home" gives "nas.local". When there is no CN, the whole subject name
            // is used.
            val commonName = Regex("(?:^|,)\\s*CN=([^,]+)").find(subject)?.groupValues?.get(1) ?: subject
            // Validity dates are kept as milliseconds since the epoch and the DER bytes as
            // single-line Base64 (NO_WRAP), so the record goes through JSON and a Parcel
            // unchanged.
            return CertificateItem(
                userInputAddress, sha256, commonName, certificate.issuerX500Principal.name,
                certificate.notBefore.time, certificate.notAfter.time, Base64.encodeToString(der, Base64.NO_WRAP),
            )
        }
    }
}
