package com.fenvetix.appcomponent.locationmodule;

public final class R {

    private R() {
    }
}
