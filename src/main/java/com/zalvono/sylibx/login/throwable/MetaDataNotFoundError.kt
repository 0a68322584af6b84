package com.zalvono.sylibx.login.throwable

/** The app's manifest lacks a meta-data entry the sign-in library needs. */
class MetaDataNotFoundError(key: String) : Error("meta-data $key is not found in AndroidManifest.xml")
