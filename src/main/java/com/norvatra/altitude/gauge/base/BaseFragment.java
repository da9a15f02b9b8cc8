/*
 * Handles the tab lifecycle. onAttach fills the context fields, onCreateView inflates and binds,
 * and onViewCreated runs initView and then initData. onDestroyView drops the bindings and
 * onDestroy drops the EventBus subscription. The loading and tip helpers forward to the host
 * activity and do nothing when it is not a BaseActivity.
 */
package com.norvatra.altitude.gauge.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every tab's base: the layout of getLayoutId() (ButterKnife-bound), then initView() and initData() once the view
 * exists. Loading and tips go through the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach: mContext and context hold the attach context, and mActivity and activity
     * hold the host activity.
     */
    public Context mContext;
    public Activity mActivity;
    public Context context;
    public Activity activity;

    /**
     * The ButterKnife binding of the current view. It is null before onCreateView and after
     * onDestroyView.
     */
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        mContext = context = ctx;
        mActivity = activity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first, so initData can rely on views that are already set up.
        initView();
        initData();
    }

    /** Subscribes this tab's @Subscribe methods; unsubscribed in onDestroy. */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns null when the host is not a BaseActivity or the tab is detached, and each forwarding
     * helper then does nothing.
     */
    private BaseActivity host() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showLoading(String text) {
        if (host() != null) host().showLoading(text);
    }

    /**
     * Another name for showLoading.
     */
    public void showLoadingDialog(String text) {
        showLoading(text);
    }

    public void dismissLoading() {
        if (host() != null) host().hideLoading();
    }

    public void showTipOnView(View anchor, String text) {
        if (host() != null) host().showTip(anchor, text);
    }

    public void showErrorTip(View anchor, String text) {
        if (host() != null) host().showErrorTip(anchor, text);
    }

    @Override
    public void onDestroyView() {
        // The fragment can outlive its view, for example on the back stack, so bindings are
        // released here. Otherwise they would point at the old views.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The subscription lasts until onDestroy, not onDestroyView, so events can still arrive
        // while the tab has no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
