/*
 * Contract for a password change from the old password, the new one and its repetition.
 */
package com.telmenex.engineertools.logic;

public interface ChangePasswordLogicInterface extends EventBusActionInterface {

    void changePassword(String oldPassword, String newPassword, String reNewPassword);

}
