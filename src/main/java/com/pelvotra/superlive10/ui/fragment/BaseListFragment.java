/*
 * Builds a list screen in code: a RelativeLayout holds a RecyclerView with a vertical
 * LinearLayoutManager and, above it, a request-state view inflated from include_request_state.
 * When the subclass's isPullRefresh returns true, that layout becomes the content of a
 * SmartRefreshLayout, and the SmartRefreshLayout is returned instead. initView runs last, after
 * every field it may use has been set.
 */
package com.pelvotra.superlive10.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pelvotra.superlive10.R;

public abstract class BaseListFragment extends Fragment {

    protected RecyclerView mRv;
    /**
     * Stays null when isPullRefresh returns false.
     */
    protected SmartRefreshLayout mPullToRefreshView;
    protected RelativeLayout mLayout;
    protected View mStateView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = new RelativeLayout(getActivity());
        // The container supplies layout params only and the view is not attached, because it is
        // added to mLayout below.
        mStateView = LayoutInflater.from(getActivity()).inflate(R.layout.include_request_state, container, false);
        this.mRv = new RecyclerView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mRv.setLayoutParams(params);
        this.mRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (isPullRefresh()) {
            this.mPullToRefreshView = new SmartRefreshLayout(getActivity());
            this.mPullToRefreshView.setLayoutParams(params);
            this.mPullToRefreshView.setEnableNestedScroll(true);
            mLayout.addView(mRv);
            // Added after mRv so it draws on top of the list.
            mLayout.addView(mStateView);
            this.mPullToRefreshView.setRefreshContent(mLayout);

            // Set after the view is added, and only in the refresh case: the state view's height
            // becomes the y1000 dimension, while without refresh it keeps its inflated params.
            mStateView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y1000)));
            initView(inflater, container, savedInstanceState);
            return this.mPullToRefreshView;
        } else {
            mLayout.addView(mRv);
            mLayout.addView(mStateView);
            initView(inflater, container, savedInstanceState);
            return mLayout;
        }

    }

    /**
     * 初始化view，在onCreateView()最后会调用；
     */
    protected abstract void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 是否使用下拉刷新
     *
     * @return true 时列表外层包裹SmartRefreshLayout
     */
    protected abstract boolean isPullRefresh();
}
