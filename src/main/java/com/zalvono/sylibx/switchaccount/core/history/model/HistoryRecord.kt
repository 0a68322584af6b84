/*
 * Immutable history entry for one login that also serves as a ConnectionInfoProvider. Equality and
 * hashing ignore the secrets: they use only the lower-cased address and account plus isHttps, so
 * records that differ only in password or letter case act as one key in lists, sets and maps. The
 * SerializedName tags fix the JSON names to match the m-prefixed fields of ShareHistoryData, while
 * the untagged noise field keeps its own name under Gson. Records convert from and back to
 * LoginData, and toLoginData rejects a record that lacks an address or account.
 */
package com.zalvono.sylibx.switchaccount.core.history.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import java.util.Locale
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

/**
 * Model class of history record
 */
class HistoryRecord(
    @SerializedName("mUserInputAddress")
    override val userInputAddress: String,
    @SerializedName("mAccount")
    override val account: String,
    @SerializedName("mPassword")
    val password: String?,
    @SerializedName("mIsHttps")
    override val isHttps: Boolean,
    @SerializedName("mService")
    val service: LoginCommon.SynoService?,
    val noise: NoiseData?
) : Cloneable, ConnectionInfoProvider {

    /**
     * isHttps comes from baseUrl when loginData has one, and otherwise from loginData.isHttps. For
     * example, a baseUrl with isHttps true wins over a false flag.
     */
    constructor(
        loginData: LoginData,
        service: LoginCommon.SynoService?
    ) : this(
        userInputAddress = loginData.userInputAddress,
        account = loginData.account,
        password = loginData.password,
        isHttps = loginData.baseUrl?.isHttps ?: loginData.isHttps,
        service = service,
        noise = loginData.noise
    )

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is HistoryRecord) {
            return false
        }
        // Lower-casing with Locale.ROOT keeps the comparison the same on every device, including
        // under locales such as Turkish where the default lower case of "I" differs.
        return EqualsBuilder()
            .append(
                userInputAddress.lowercase(Locale.ROOT),
                other.userInputAddress.lowercase(Locale.ROOT)
            )
            .append(
                account.lowercase(Locale.ROOT),
                other.account.lowercase(Locale.ROOT)
            )
            .append(isHttps, other.isHttps)
            .isEquals()
    }

    /**
     * Hashes the same three normalized values that equals compares, so equal records always have
     * equal hashes.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder(17, 31)
            .append(userInputAddress.lowercase(Locale.ROOT))
            .append(account.lowercase(Locale.ROOT))
            .append(isHttps)
            .toHashCode()
    }

    /**
     * Makes a shallow copy: the password, service and noise references are shared with the
     * original.
     */
    public override fun clone(): HistoryRecord {
        return HistoryRecord(
            userInputAddress = userInputAddress,
            account = account,
            password = password,
            isHttps = isHttps,
            service = service,
            noise = noise
        )
    }

    fun toLoginData(): LoginData {
        // Throws when the account or address is empty. The service is not carried into the
        // LoginData.
        if (TextUtils.isEmpty(this.account) || TextUtils.isEmpty(this.userInputAddress)) {
            throw RuntimeException("HistoryRecord content is null")
        } else {
            return LoginData(
                userInputAddress,
                account,
                isHttps,
                password = password,
                noise = noise
            )
        }
    }
    /**
     * Returns null instead of throwing when toLoginData or the LoginData constructor fails.
     */
    fun toLoginDataOrNull(): LoginData? = try {  toLoginData() } catch (e: Exception) { null }
}
