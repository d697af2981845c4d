/*
 * Base fragment lifecycle. onCreateView inflates getRootLayout(), onViewCreated optionally
 * registers with EventBus and then runs initView before initData, and onDestroyView unregisters.
 * Visibility combines three signals: the hidden flag from show/hide, the user-visible hint from a
 * ViewPager, and the resumed state. Each path that makes all three true calls initImmersionBar and
 * then onVisible.
 */
package com.garlelor.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    /**
     * Uses the runtime subclass's simple name, so each subclass logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    protected AppCompatActivity context;
    protected View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.context = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getRootLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check avoids EventBus throwing on a second registration. Subclasses
        // that return true need @Subscribe methods, or register throws.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment outside a ViewPager keeps the default hint of true, so it gets onVisible on
        // every resume.
        if (isVisibleToUser()) {
            dispatchVisible();
        }
    }

    /**
     * show/hide 切换
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    /**
     * ViewPager 切换（BEHAVIOR_SET_USER_VISIBLE_HINT）
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is compared before super updates it, so repeated true calls do not dispatch
        // twice. When the fragment is not resumed yet, onResume dispatches instead.
        boolean changed = getUserVisibleHint() != isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && isVisibleToUser && isResumed() && !isHidden()) {
            dispatchVisible();
        }
    }

    private boolean isVisibleToUser() {
        return !isHidden() && getUserVisibleHint();
    }

    private void dispatchVisible() {
        initImmersionBar();
        onVisible();
    }

    @Override
    public void onDestroyView() {
        // Unregisters together with the view, matching the registration in onViewCreated, so a
        // recreated view registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * 是否注册EventBus
     */
    public boolean useEventBus() {
        return false;
    }

    /**
     * 对用户可见
     */
    public void onVisible() {
    }

    /**
     * 沉浸式状态栏，可见时调用
     */
    public void initImmersionBar() {
    }

    /**
     * @return 布局id
     */
    protected abstract int getRootLayout();

    protected abstract void initView();

    protected abstract void initData();
}
