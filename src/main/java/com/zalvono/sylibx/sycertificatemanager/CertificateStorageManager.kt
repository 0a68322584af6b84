/*
 * Keeps the user-trusted certificates as one JSON list under a single key in private
 * SharedPreferences, and tells registered callbacks of local and shared changes. Every read parses
 * the whole list again, and every write rewrites it with a synchronous commit. All of this runs
 * under one class-wide lock, which also guards creation of the singleton. Separately, the
 * companion holds in memory the certificate each address presented last and whether the last check
 * passed. The interceptor fills these values, and the prompt and the manager read them.
 */
package com.zalvono.sylibx.sycertificatemanager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

/**
 * The certificates the user chose to trust, one per address, kept in private preferences; and the
 * certificate each address presented last.
 */
class CertificateStorageManager private constructor(context: Context) {
    private val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * A List<CertificateItem> type token, so that Gson rebuilds CertificateItem objects rather
     * than generic maps.
     */
    private val listType = TypeToken.getParameterized(List::class.java, CertificateItem::class.java).type

    val allTrustedCertificateItems: List<CertificateItem>
        get() = synchronized(lock) {
            // A missing key, or JSON that parses to null, gives an empty list. Each access parses
            // the stored JSON again and returns a new list.
            pref.getString(KEY_TRUSTED, null)?.let { gson.fromJson<List<CertificateItem>>(it, listType) } ?: emptyList()
        }

    private fun save(items: List<CertificateItem>) = synchronized(lock) {
        // commit() writes before returning, so a read made right after it sees the new list.
        pref.edit().putString(KEY_TRUSTED, gson.toJson(items)).commit()
    }

    /** Trusts the certificate for its address, replacing what was trusted there before. */
    fun addTrustedCertificate(item: CertificateItem) = synchronized(lock) {
        // Drops any entry for the same address, whatever its fingerprint, then appends the new
        // one, so this path leaves the address with only its newest certificate. Local changes
        // pass null as sentPackages to the callbacks, unlike the ByShare variants.
        save(allTrustedCertificateItems.filter { it.userInputAddress != item.userInputAddress } + item)
        callbacks.forEach { it.onAddItem(item, null) }
    }

    fun removeTrustedCertificate(item: CertificateItem) = synchronized(lock) {
        // Removes only an entry that matches both address and fingerprint. If the stored
        // certificate for the address differs, the list is unchanged, but the callbacks are still
        // told.
        save(allTrustedCertificateItems.filter { it.userInputAddress != item.userInputAddress || it.sha256 != item.sha256 })
        callbacks.forEach { it.onDeleteItem(item, null) }
    }

    /**
     * Takes no lock itself; the getter it reads does. Returns true only when both address and
     * fingerprint match, and null matches null on each.
     */
    fun isTrusted(userInputAddress: String?, sha256: String?): Boolean =
        allTrustedCertificateItems.any { it.userInputAddress == userInputAddress && it.sha256 == sha256 }

    fun addCertificateItemListByShare(items: List<CertificateItem>) = synchronized(lock) {
        // Replaces every stored entry whose address appears in the incoming list, then appends the
        // incoming items as given; e.g. stored [A1, B1] plus incoming [B2, C1] gives [A1, B2, C1].
        // Unlike the single-item share paths, no callback is told.
        val addresses = items.map { it.userInputAddress }.toSet()
        save(allTrustedCertificateItems.filter { it.userInputAddress !in addresses } + items)
    }

    /**
     * Replaces the entry for the address as addTrustedCertificate does, but passes sentPackages
     * through to the callbacks.
     */
    fun addCertificateItemByShare(item: CertificateItem, sentPackages: List<String>?) = synchronized(lock) {
        save(allTrustedCertificateItems.filter { it.userInputAddress != item.userInputAddress } + item)
        callbacks.forEach { it.onAddItem(item, sentPackages) }
    }

    fun deleteCertificateItemByShare(item: CertificateItem, sentPackages: List<String>?) = synchronized(lock) {
        save(allTrustedCertificateItems.filter { it.userInputAddress != item.userInputAddress || it.sha256 != item.sha256 })
        callbacks.forEach { it.onDeleteItem(item, sentPackages) }
    }

    /**
     * Empties the stored list entirely, including entries that were added locally.
     */
    fun clearCertificateItemsByShare(sentPackages: List<String>?) = synchronized(lock) {
        save(emptyList())
        callbacks.forEach { it.onClearAll(sentPackages) }
    }

    companion object {
        private const val PREF_NAME = "sy_certificate_storage"
        private const val KEY_TRUSTED = "trusted_certificates"
        /**
         * One lock shared by singleton creation and by all reads and writes of the preferences.
         */
        private val lock = Any()
        /**
         * Copy-on-write, so callbacks can be iterated while others register; addIfAbsent keeps
         * each callback only once.
         */
        private val callbacks = java.util.concurrent.CopyOnWriteArrayList<com.zalvono.sylibx.sycertificatemanager.callback.CertificateItemCallback>()

        @Volatile
        private var instance: CertificateStorageManager? = null

        /**
         * Keyed by address, with null stored as the empty string, so null and "" share one slot.
         */
        private val currentUsed = ConcurrentHashMap<String, CertificateItem>()

        /**
         * One flag for the whole process rather than per address: it reflects only the most recent
         * check from any address.
         */
        @Volatile
        private var legal = true

        /**
         * Double-checked locking on the volatile field. It keeps the application context, so the
         * singleton never holds an Activity.
         */
        fun getInstance(context: Context): CertificateStorageManager =
            instance ?: synchronized(lock) { instance ?: CertificateStorageManager(context.applicationContext).also { instance = it } }

        /** Told of every certificate trusted or removed, e.g. to share it with sibling apps. */
        fun registerCallback(callback: com.zalvono.sylibx.sycertificatemanager.callback.CertificateItemCallback) {
            callbacks.addIfAbsent(callback)
        }

        /** The certificate the address presented last; null when nothing was met there. */
        fun getCurrentUsedCertificateItem(userInputAddress: String?): CertificateItem? =
            currentUsed[userInputAddress.orEmpty()]

        /** Whether the certificate met last passed the check (a public authority or trusted by the user). */
        fun isLegalCertificate(): Boolean = legal

        internal fun setCurrentUsedCertificateItem(userInputAddress: String?, item: CertificateItem, isLegal: Boolean) {
            currentUsed[userInputAddress.orEmpty()] = item
            legal = isLegal
        }
    }
}
