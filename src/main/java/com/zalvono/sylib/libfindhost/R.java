package com.zalvono.sylib.libfindhost;

public final class R {
    private R() {
    }
}
