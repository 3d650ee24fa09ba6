/*
 * Switches a screen among its success, loading, error and empty views and reports paged results.
 * The constructor finds the loading, error and empty views inside the state layout, starts in the
 * succeed state, and wires both retry buttons to anewLoad. Before a request, callers record
 * mIsRefresh and mPage through a showLoading overload. After it, an updateState or show*Error
 * overload uses those two fields to decide between switching the whole page (first page, not a
 * refresh) and only notifying mView. When a later page brings no data, onNoLoadMore gets that page
 * number.
 */
package com.pelvotra.superlive10.presenter;

import android.view.View;
import android.widget.TextView;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.bean.BaseBean;
import com.pelvotra.superlive10.impl.BaseNormalView;

import java.util.List;

/**
 *RecyclerView,ListView,等的加载控制
 */

public abstract class BasePresenter {


    /**
     * Run when the retry button on the error or empty layout is clicked.
     */
    protected abstract void anewLoad();

    /**
     * Page states for updateState(int). Each maps to exactly one of the four views, which is the
     * only one left visible.
     */
    static final int STATE_ERROR = -1;
    static final int STATE_LOADING = 1;
    static final int STATE_SUCCEED = 2;
    static final int STATE_EMPTY = 0;

    //参与操控的view
    View loadingView;
    View succeedView;
    View emptyView;
    View errorView;
    View stateLayout;

    /**
     * True for a refresh, where the current content stays on screen and failures go to mView
     * instead of replacing the page.
     */
    boolean mIsRefresh = false;

    /**
     * Last state set by updateState, showLoading() or hideLoading.
     */
    int mCurrState = STATE_LOADING;

    /**
     * 0 is the first page; any value of 1 or more is a load-more page.
     */
    int mPage = 0;

    /**
     * Null when the two-view constructor is used directly.
     */
    BaseNormalView mView;


    /**
     * Called with the page number when a page after the first returns no data.
     */
    public abstract void onNoLoadMore(int page);


    BasePresenter(BaseNormalView iView, View pStateLayout, View pSucceedView){

        // The views are looked up before mView is assigned.
        this(pStateLayout, pSucceedView);

        mView = iView;

    }



    /**
     * 传入当前的布局文件
     * @param pSucceedView
     */
    BasePresenter(View pStateLayout, View pSucceedView){

        succeedView = pSucceedView;

        stateLayout = pStateLayout;

        // Any of these three may be missing from the layout, so later code checks each for null.
        loadingView = stateLayout.findViewById(R.id.include_progress_loading);

        errorView = stateLayout.findViewById(R.id.include_error_layout);

        emptyView = stateLayout.findViewById(R.id.include_empty_layout);

        //更新状态
        updateState(STATE_SUCCEED);

        if (errorView != null) {

            errorView.findViewById(R.id.include_error_btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //点击状态按钮开始重新加载
                    anewLoad();
                }
            });
        }

        if (emptyView != null) {

            emptyView.findViewById(R.id.include_empty_btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //点击状态按钮开始重新加载
                    anewLoad();
                }
            });
        }

    }



    /**
     * 用于在空数据的时候，返回不同的错误提示
     * @param hint
     */
    public void setEmptyViewHint(String hint) {

        // Requires the empty layout to be present, because emptyView is used here without a null
        // check.
        TextView hintText = (TextView) emptyView.findViewById(R.id.include_empty_tv_hint);

        hintText.setText(hint);

    }


    /**
     * 更新ui状态
     * @param currentState
     */
    void updateState(int currentState) {

        mCurrState = currentState;

        // With STATE_SUCCEED, only succeedView is VISIBLE and the rest are GONE; the other states
        // work the same way for their own view.
        if (succeedView != null) {
            succeedView.setVisibility(currentState == STATE_SUCCEED ? View.VISIBLE : View.GONE);

        }

        if (loadingView != null) {
            loadingView.setVisibility(currentState == STATE_LOADING ? View.VISIBLE : View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(currentState == STATE_ERROR ? View.VISIBLE : View.GONE);
        }

        if (emptyView != null) {

            emptyView.setVisibility(currentState == STATE_EMPTY ? View.VISIBLE : View.GONE);

        }
    }


    /**
     * 网络请求无数据或者异常的时候使用这个对ui状态进行一个更新
     */
    boolean showError() {

        // Returns true only when the whole page was switched to the error view.
        if (!mIsRefresh) {

            updateState(STATE_ERROR);

        } else {
            //悬浮框消失
            hideLoading();
        }

        return !mIsRefresh ;

    }


    void showRefreshError(String message) {
         // A refresh only hides the loading view and reports the message. Otherwise, mPage 0 shows
         // the error page and mPage 2 calls loadMoreFailure.
         if (mIsRefresh) {
            //悬浮框消失
            this.hideLoading();

            mView.onRefreshFailure(message);

        } else if (mPage < 1){

            updateState(STATE_ERROR);

        } else {

            if (mView != null) {
              mView.loadMoreFailure();
            }
        }
    }


    void showHttpError(String message) {
         // Follows the same three cases as showRefreshError, but a refresh failure goes to
         // onHttpException.
         if (mIsRefresh) {
            //加载框消失
            this.hideLoading();

            //加载失败
            mView.onHttpException(message);

        } else if (mPage < 1){

            updateState(STATE_ERROR);

        } else {

            if (mView != null) {
                mView.loadMoreFailure();
            }
        }
    }





    /**
     * 网络请求加载中的显示状态
     * @param refresh
     */

    void showLoading(boolean refresh) {

        mIsRefresh = refresh;

        // During a refresh the page is not swapped to the loading view.
        if (!mIsRefresh) {
            updateState(STATE_LOADING);
        }
    }

    /**
     * 网络请求加载更多的显示状态
     * @param refresh
     * @param page
     */
    void showLoading(boolean refresh, int page) {
        mIsRefresh = refresh;

        mPage = page ;

        // For example, showLoading(false, 3) records page 3 but keeps the current content, since
        // that request is a load-more.
        if (!mIsRefresh && mPage < 1) {
            updateState(STATE_LOADING);
        }
    }


    /**
     * 控制加载的显示状态，开始等待并显示状态
     */
    void showLoading(){
        // Shows the loading view over whatever is visible, without hiding the other views the way
        // updateState does.
        mCurrState = STATE_LOADING;
        if(loadingView!=null) loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 控制加载的隐藏状态，停止等待并隐藏状态
     */
    void hideLoading(){
        // Hides only the loading view and does not make succeedView visible.
        mCurrState = STATE_SUCCEED;
        if(loadingView!=null) loadingView.setVisibility(View.GONE);
    }




    /**
     * 页面已经实现了加载更多的操作，这个更新状态只有，第一页的是，加载错误或者加载失败，才需要
     * 把整个页面的状态进行一个切换
     * @param state
     */
    void updateState(int state, int page) {
        mPage = page ;
         // Only the first page changes the whole-page view. For later pages only STATE_ERROR
         // matters, and it is reported as a load-more failure.
         if (mPage < 1){

             updateState(state);

         } else {

             if (state == STATE_ERROR && mView != null) {

                 mView.loadMoreFailure();
             }
         }
    }




    /**
     * 网络请求加载成功或者失败的时候使用这个更新ui状态
     */
    boolean updateState(int state, int page, List dataList) {

        mPage = page ;

        boolean hasData = true;

        // Here state is a response code, with 200 meaning success. Page 0 with an empty list shows
        // the empty view and returns false. Page 2 with an empty list leaves the views alone,
        // calls onNoLoadMore(2) and returns false.
        if (state == 200) {

            if (dataList == null || dataList.size() < 1) {



                if (mPage == 0)
                 updateState(STATE_EMPTY);

                //无数据
                hasData = false;

            } else {
                if (mPage == 0) updateState(STATE_SUCCEED);
                //有数据
                hasData = true;
            }

        } else {

            if (mPage == 0) updateState(STATE_ERROR);

            //无数据
            hasData = false;
        }

        if (mPage > 0 && !hasData) {
            onNoLoadMore(mPage);
        }

        return hasData;
    }




    /**
     * 网络请求加载成功或者失败的时候使用这个更新ui状态
     */
    boolean updateState(BaseBean baseBean) {

        // A 200 response counts as having data unless data is null or an empty List; a non-list
        // object counts as data. Any other code shows the error view.
        if (baseBean.getCode() == 200) {

            //成功
            if (baseBean.getData() == null) {

                updateState(STATE_EMPTY);

                //无数据
                return false;
            } else {

                if (baseBean.getData() != null && baseBean.getData() instanceof List) {

                    //强转
                    List dataList = (List) baseBean.getData();

                    if (dataList.size() < 1) {

                        updateState(STATE_EMPTY);

                        //无数据
                        return false;
                    } else {
                        updateState(STATE_SUCCEED);

                        //有数据
                        return true;
                    }
                } else {

                    updateState(STATE_SUCCEED);

                    //有数据
                    return true;
                }

            }

        } else {

            //失败
            updateState(STATE_ERROR);

            //无数据
            return false;
        }
    }


    /**
     * 分页操作使用该方法
     * @param baseBean
     * @param page
     * @return
     */
    boolean updateState(BaseBean baseBean, int page) {

        this.mPage = page;

        boolean hasData = true;

        // Page 0 uses the whole-page version above. Later pages work out hasData the same way but
        // never touch the views.
        if (mPage == 0 ) {
            hasData = updateState(baseBean);
        } else {

            if (baseBean.getCode() == 200) {

                //成功
                if (baseBean.getData() == null) {

                    //无数据
                    hasData = false;
                } else {

                    if (baseBean.getData() != null && baseBean.getData() instanceof List) {

                        //强转
                        List dataList = (List) baseBean.getData();

                        if (dataList.size() < 1) {

                            //无数据
                            hasData = false;
                        } else {
                            //有数据
                            hasData = true;
                        }
                    } else {

                        //有数据
                        hasData = true;
                    }

                }

            } else {
                //无数据
                hasData = false;
            }

        }

        // Runs for both branches, so a 200 response with an empty list on page 4 calls
        // onNoLoadMore(4).
        if (this.mPage > 0 && !hasData) {
            onNoLoadMore(this.mPage);
        }

        return hasData;
    }
    
    /**
     * 手动设置刷新状态
     */
    public void setIsRefresh(boolean isRefresh){
        // Lets a caller mark a refresh without going through showLoading.
        this.mIsRefresh = isRefresh;
    }
    
    /**
     * 获取刷新状态
     */
    public boolean getIsRefresh(){
        return mIsRefresh;
    }



}
