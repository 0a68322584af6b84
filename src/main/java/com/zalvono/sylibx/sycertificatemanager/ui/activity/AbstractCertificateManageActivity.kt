package com.zalvono.sylibx.sycertificatemanager.ui.activity

/**
 * The certificate manager screen as an app subclasses it, naming the address the user typed in.
 */
abstract class AbstractCertificateManageActivity : BaseAbstractCertificateManageActivity()
