/*
 * Wraps one int result code; the static fields name 0 success, 1 server failure, -1 network error,
 * -2 other error.
 */
package com.netease.npsdk.sh.tool;

public class BusinessResult {

    public static int BUSINESS_SUCCESS = 0;

    public static int BUSINESS_FAILED = 1;

    public static int NETWORK_ERROR = -1;

    public static int OTHER_ERROR = -2;

    private int resultCode;

    /**
     * @param resultCode 结果码，0表示服务端返回成功，1表示服务端返回失败，-1表示网络错误，-2表示其他错误
     */
    public BusinessResult(int resultCode){
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
