/*
 * Turns Google Play services connection codes and Google billing response codes into short toast
 * messages. Each recognised code picks a string resource by name through ResourceUtils, and
 * ToastUtils shows it. Codes with no match show nothing. Both methods catch every exception from
 * the lookup or the toast, so callers never see a failure and cannot tell whether anything was
 * shown. Connection codes are compared with the ConnectionResult constants, while billing codes
 * are compared with plain ints.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 谷歌服务与谷歌支付的错误提示
 */
public class GoogleUtils {
    /**
     * 显示谷歌服务失败的原因
     * @see com.google.android.gms.common.ConnectionResult
     * @param context
     * @param status 谷歌服务失败的错误码
     */
    public static void showServiceErrorToast(Context context, int status) {
        // A missing resource or a toast failure is swallowed here, so the method simply returns.
        try {
            // Only the listed ConnectionResult values show a message. Success and any other value
            // fall out of the switch with no toast.
            switch (status) {
                case ConnectionResult.SERVICE_MISSING:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_service_missing"));
                    break;
                case ConnectionResult.SERVICE_DISABLED:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_service_disabled"));
                    break;
                case ConnectionResult.SERVICE_INVALID:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_service_invalid"));
                    break;
                case ConnectionResult.SERVICE_MISSING_PERMISSION:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_service_missing_permission"));
                    break;
                case ConnectionResult.SERVICE_UPDATING:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_service_updating"));
                    break;
                // Only a message is shown here; no update or repair flow is started.
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_service_version_update_required"));
                    break;
                case ConnectionResult.SIGN_IN_REQUIRED:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_sign_in_required"));
                    break;
                case ConnectionResult.INVALID_ACCOUNT:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_invalid_account"));
                    break;
                case ConnectionResult.SIGN_IN_FAILED:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_sign_in_failed"));
                    break;
                // Even a code that expects a resolution gets only a message; no resolution is
                // launched.
                case ConnectionResult.RESOLUTION_REQUIRED:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_resolution_required"));
                    break;
                case ConnectionResult.NETWORK_ERROR:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_network_error"));
                    break;
                case ConnectionResult.INTERNAL_ERROR:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_internal_error"));
                    break;
                case ConnectionResult.API_UNAVAILABLE:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_api_unavailable"));
                    break;
                case ConnectionResult.DEVELOPER_ERROR:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_developer_error"));
                    break;
                case ConnectionResult.LICENSE_CHECK_FAILED:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_license_check_failed"));
                    break;
                case ConnectionResult.CANCELED:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_canceled"));
                    break;
                case ConnectionResult.TIMEOUT:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_timeout"));
                    break;
                case ConnectionResult.INTERRUPTED:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_interrupted"));
                    break;
                case ConnectionResult.RESTRICTED_PROFILE:
                    ToastUtils.showToast(context, ResourceUtils.getString(context, "gs_restricted_profile"));
                    break;
            }
        } catch (Exception r) {

        }
    }

    /**
     * 显示谷歌支付失败的原因
     * @param context
     * @param responseCode 谷歌支付失败的错误码
     */
    public static void showPayErrorToast(Context context, int responseCode) {
        // Exceptions from the lookup or the toast are swallowed, as in showServiceErrorToast.
        try {
            // Each code is an exact int match with one gp_ resource. The order of the checks does
            // not matter, since at most one branch can match.
            if (responseCode == 1) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_user_canceled"));
            } else if (responseCode == 2) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_service_unavailable"));
            } else if (responseCode == 3) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_billing_unavailable"));
            } else if (responseCode == 4) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_item_unavailable"));
            } else if (responseCode == 5) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_developer_error"));
            } else if (responseCode == 6) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_error"));
            } else if (responseCode == 7) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_item_already_owned"));
            } else if (responseCode == 8) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_item_not_owned"));
            }  else if (responseCode == -3) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_service_timeout"));
            } else if (responseCode == -2) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_feature_not_supported"));
            } else if (responseCode == -1) {
                ToastUtils.showToast(context, ResourceUtils.getString(context, "gp_service_disconnected"));
            }
        } catch (Exception r) {

        }
    }
}
