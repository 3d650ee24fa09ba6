package com.pelvotra.superlive10.impl;

import com.pelvotra.superlive10.bean.BaseBean;

/**
 * View-side contract: a transport error message, separate refresh and load-more failures, and
 * updateData carrying the parsed BaseBean result.
 */
public interface BaseNormalView {
    //HTTP，跟具体的业务逻辑无关
    void onHttpException(String errMsg);

    //跟具体的业务逻辑有关
    //下拉刷新返回失败/异常
    void onRefreshFailure(String errMsg);

    //加载更多返回失败/异常
    void loadMoreFailure();

    void updateData(BaseBean baseBean);
}
