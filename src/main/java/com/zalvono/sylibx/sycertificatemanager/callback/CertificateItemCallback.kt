/*
 * No-op hooks for adding, deleting or clearing certificate items, each given the packages already
 * reached.
 */
package com.zalvono.sylibx.sycertificatemanager.callback

import com.zalvono.sylibx.sycertificatemanager.CertificateItem

interface CertificateItemCallback {
    fun onAddItem(item: CertificateItem, sentList: List<String>?) {}
    fun onDeleteItem(item: CertificateItem, sentList: List<String>?) {}
    fun onClearAll(sentList: List<String>?) {}
}
