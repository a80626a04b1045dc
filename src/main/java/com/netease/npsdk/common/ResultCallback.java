/*
 * Generic completion callback carrying a success flag, a numeric result code and a key-value
 * result map.
 */
package com.netease.npsdk.common;

import java.util.Map;

public interface ResultCallback {
	/**
	 * 接口调用完成回调
	 * 
	 * @param isSuccess
	 *            操作是否成功
	 * @param resultCode
	 *            操作结果码，详见ResultCode定义
	 * @param kv
	 *            操作返回的结果集
	 */
	public void onResult(boolean isSuccess, int resultCode, Map<String, Object> kv);
}
