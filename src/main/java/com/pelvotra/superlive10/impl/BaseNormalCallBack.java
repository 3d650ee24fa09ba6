package com.pelvotra.superlive10.impl;

import com.pelvotra.superlive10.bean.BaseBean;

/**
 * Receives one request's outcome: an HTTP error code with its message, a failure message, or the
 * parsed BaseBean on success.
 */
public interface BaseNormalCallBack {
    //返回的错误代码
    void onHttpException(int code, String msg);

    //数据返回失败
    void onGetDataFailure(String msg);

    //成功
    void onGetDataSucceed(BaseBean baseBean);
}
