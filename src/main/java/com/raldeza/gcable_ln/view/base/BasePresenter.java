/*
 * Holds the view set through setV; onDestroy does nothing unless overridden.
 */
package com.raldeza.gcable_ln.view.base;

/**
 * BasePresenter
 */

public class BasePresenter<T> {
    public T mView;

    public void setV(T v) {
        this.mView = v;
    }

    public void onDestroy() {

    }
}
