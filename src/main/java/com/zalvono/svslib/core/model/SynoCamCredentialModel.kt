/*
 * Holds an account name and password being entered for a camera login and exposes read-only checks
 * on them. Each setter also refreshes a lowercase copy, and the password setter re-scores strength
 * with zxcvbn, so the getters below always see values that match the latest assignment. Every
 * check is recomputed on each read, so callers can query them in any order after setting the
 * fields.
 */
package com.zalvono.svslib.core.model

import com.nulabinc.zxcvbn.Zxcvbn
import com.zalvono.svslib.core.util.toInt

import java.util.Locale

class SynoCamCredentialModel {

    private val zxcvbn = Zxcvbn()
    private var accountLower = ""

    var account: String = ""
        set(value) {
            field = value
            accountLower = field.lowercase(Locale.ROOT)
        }

    private var passwordLower = ""
    var password: String = ""
        set(value) {
            field = value
            passwordLower = field.lowercase(Locale.ROOT)
            // An empty password gets -1 instead of a zxcvbn score (0 to 4), which keeps
            // isPasswordStrengthPass false.
            passwordStrengthScore = if (password.isEmpty()) -1 else zxcvbn.measure(password).score
        }

    var passwordStrengthScore: Int = -1
        private set

    /**
     * The first character must not be a hyphen or whitespace, so an empty account fails. The last
     * character must not be whitespace. Non-ASCII characters and the listed punctuation are
     * rejected anywhere in the account.
     */
    val isAccountCharValid: Boolean
        get() =
            """^[^\-\s]""".toRegex().find(account) != null &&
                    """\S$""".toRegex().find(account) != null &&
                    """[^\x00-\x7F]""".toRegex().find(account) == null &&
                    """[\\{}|^\[\]?=:+*()${'$'}!"#%&',;<>@`~]""".toRegex()
                        .find(account) == null

    val isAccountSystemReserved: Boolean
        get() = account in listOf("mailer-daemon", "postmaster", "dummy")

    val isAccountLengthValid: Boolean
        get() = account.length in 1..64

    val isAccountBlackListed: Boolean
        get() =
            account in listOf(
                "root",
                "rootuser",
                "rootusr",
                "admin",
                "administrator",
                "adm",
                "adminuser",
                "adminusr",
                "user",
                "user1",
                "usr",
                "test",
                "ubuntu",
                "ubnt",
                "pi",
                "synology",
                "syno",
                "dsm",
                "srm",
                "support",
                "oracle",
                "guest",
                "postgres",
                "ftp",
                "ftpuser",
                "git",
                "demo",
                "1234"
            )

    val isPasswordLengthValid: Boolean
        get() = password.isNotEmpty() && password.length in 8..32

    /**
     * Compares the lowercase copies in both directions, so account "cam" and password "MyCam2024"
     * count as similar.
     */
    val isPasswordSimilarToAccount: Boolean
        get() =
            account.isNotEmpty() &&
                    password.isNotEmpty() &&
                    (accountLower.contains(passwordLower) || passwordLower.contains(accountLower))

    /**
     * Sums toInt of three checks (lowercase letter, uppercase letter, digit) and requires the
     * total to reach 2.
     */
    val isPasswordCharValid: Boolean
        get() =
            """[a-z]+""".toRegex().containsMatchIn(password).toInt() +
                    """[A-Z]+""".toRegex().containsMatchIn(password).toInt() +
                    """[0-9]+""".toRegex().containsMatchIn(password).toInt() >= 2

    val isPasswordAsciiOnly: Boolean
        get() = """[^\x00-\x7F]""".toRegex().find(password) == null

    val isPasswordStrengthPass: Boolean
        get() = passwordStrengthScore > 1
}
