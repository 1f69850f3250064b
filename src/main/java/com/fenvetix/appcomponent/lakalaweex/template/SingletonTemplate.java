package com.fenvetix.appcomponent.lakalaweex.template;

/**
 * Lazily creates one instance on the first get() and returns it afterwards.
 */
public abstract class SingletonTemplate<T> {

    private T mInstance;

    protected abstract T create();

    public final synchronized T get() {
        if (mInstance == null) {
            mInstance = create();
        }
        return mInstance;
    }
}
