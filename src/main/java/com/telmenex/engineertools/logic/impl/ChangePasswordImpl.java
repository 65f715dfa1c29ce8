/*
 * Validates a password change locally, then asks the password service to store the new password
 * and reports every outcome as an event-bus message. Validation failures stop before any request
 * is sent; a response code of 0 also updates the locally saved password.
 */
package com.telmenex.engineertools.logic.impl;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.telmenex.engineertools.logic.ChangePasswordLogicInterface;
import com.telmenex.klicenservice.PasswordService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;

public class ChangePasswordImpl extends EventBusActionImpl implements ChangePasswordLogicInterface {

    private Context context;

    public ChangePasswordImpl(Context context) {
        // The application context outlives the creating activity, so the request callback can
        // still use it later.
        this.context = context.getApplicationContext();
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String reNewPassword) {
        if (checkPassword(oldPassword, newPassword, reNewPassword)) {
            PasswordService.changePassword(context, newPassword, "", new OnRequestCompletedListener<CommonHttpResponse>() {
                @Override
                public void completed(CommonHttpResponse response) {
                    if(response != null && response.getCode() == 0){
                        // Saving the new password means the next local old-password check compares
                        // against it.
                        UserInfoUtil.saveUserPassword(context, newPassword);
                        postMessage(true, "修改成功");
                    } else {
                        postMessage(false, "修改失败");
                    }
                }
            });
        }
    }

    /**
     * Checks run in order and only the first failing one posts its message; e.g. old "x" with new
     * "12345" fails the length rule before the repeat is looked at. The old password is compared
     * with the locally saved one, not sent with the request.
     */
    private boolean checkPassword(String oldPassword, String newPassword, String reNewPassword) {
        boolean effective = false;

        if (Util.isNullOrEmpty(oldPassword)) {
            postMessage(false, "请输入当前密码");
        } else if (Util.isNullOrEmpty(newPassword)) {
            postMessage(false, "请输入新密码");
        } else if (newPassword.length() < 6) {
            postMessage(false, "密码不能少于6位数");
        } else if (Util.isNullOrEmpty(reNewPassword)) {
            postMessage(false, "请输入确认密码");
        } else if (!newPassword.contentEquals(reNewPassword)) {
            postMessage(false, "两次输入的新密码不匹配");
        } else if (!UserInfoUtil.getSavedPassWord(context).contentEquals(oldPassword)) {
            postMessage(false, "当前密码输入不正确");
        } else {
            effective = true;
        }

        return effective;
    }
}
