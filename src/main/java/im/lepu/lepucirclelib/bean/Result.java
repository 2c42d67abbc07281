/*
 * Holds a server answer's status code, message and payload and turns the status into a callback:
 * handleResult calls the success listener only for SUCCESS, and otherwise calls the error listener
 * if one is given.
 */
package im.lepu.lepucirclelib.bean;

import im.lepu.lepucirclelib.util.Constants;

/**
 * 服务端返回的统一外壳：returnValue见Constants.ReturnValue，errMsg为出错信息，data为内容
 */
public class Result<T> {
    private int returnValue;
    private String errMsg;
    private T data;

    public int getReturnValue() {
        return returnValue;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }

    /**
     * 服务端表示没有内容
     */
    public boolean isEmptyData() {
        return returnValue == Constants.ReturnValue.NO_CONTENT;
    }

    public void handleResult(OnCorrectListener onCorrectListener) {
        // With no error listener, any status other than SUCCESS is silently ignored.
        handleResult(onCorrectListener, null);
    }

    /**
     * 成功时回调onCorrect，其他返回值（包括无内容）回调onError
     */
    public void handleResult(OnCorrectListener onCorrectListener, OnErrorListener onErrorListener) {
        // onCorrectListener must be non-null here, or a successful result throws a
        // NullPointerException.
        if (returnValue == Constants.ReturnValue.SUCCESS) {
            onCorrectListener.onCorrect();
        } else if (onErrorListener != null) {
            onErrorListener.onError();
        }
    }

    public interface OnCorrectListener {
        void onCorrect();
    }

    public interface OnErrorListener {
        void onError();
    }
}
