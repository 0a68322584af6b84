package com.zalvono.dscam.synocam;

public final class R {
    /**
     * Constructor placed private to prevent instantiation.
     */
    private R() { }
}
