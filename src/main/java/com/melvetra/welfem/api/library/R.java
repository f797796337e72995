package com.melvetra.welfem.api.library;

public final class R {
    private R() {}
}
