package com.fenvetix.appcomponent.retrofitManager;

@SuppressWarnings("all")
public final class R {
    // This class is not instantiatable.
    private R() {}
}
