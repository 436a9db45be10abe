package com.galnofen.wmall.fragment;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * 基类
 */
public abstract class BaseFragment extends RxFragment {
}
