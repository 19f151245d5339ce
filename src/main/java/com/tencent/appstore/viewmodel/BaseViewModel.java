/*
 * Builds each view model's request engine by calling the subclass's createEngine from the base
 * constructor, before any subclass field initializers run.
 */
package com.tencent.appstore.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.tencent.basemodule.network.BaseRequestEngine;

/**
 *
 * 此类作为各个ViewModel的基类，其主要作用为：
 *  创建engine
*/

public abstract class BaseViewModel<T extends BaseRequestEngine<?>> extends ViewModel {
    protected T engine;

    public T getEngine() {
        return engine;
    }

    public BaseViewModel() {
        createEngine();
    }

    protected abstract void createEngine();
}
