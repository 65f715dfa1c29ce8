/*
 * Saves and reads the logged-in user's id, name and password as strings under fixed keys through
 * SharePreferenceUtil, converting the id to and from text.
 */
package com.telmenex.constant;

import android.content.Context;

public class UserInfoUtil {

    // region key
    private final static String SAVED_USER_ID_KEY = "SAVED_USER_ID";
    private final static String SAVED_USER_NAME_KEY = "SAVED_USER_NAME";
    private final static String SAVED_USER_PASSWORD_KEY = "SAVED_USER_PASSWORD";
    // endregion

    // region methods
    public static int getSavedUserID(Context context){
        // 0 is returned when no id is stored, the stored text is empty or Integer.parseInt fails,
        // so a stored id of 0 cannot be told apart from none.
        int result = 0;
        try {
            String dataString = SharePreferenceUtil.get(context, SAVED_USER_ID_KEY);
            if (!Util.isNullOrEmpty(dataString)) {
                result = Integer.parseInt(dataString);
            }
        }
        catch (Exception ex){
        }
        return result;
    }
    public static void saveUserID(Context context, int userID){
        // Stored as decimal text, so 42 becomes "42", which getSavedUserID parses back.
        SharePreferenceUtil.put(context, SAVED_USER_ID_KEY, Integer.toString(userID));
    }

    public static String getSavedUserName(Context context){
        // Returned exactly as SharePreferenceUtil gives it; the analytics base classes read it to
        // detect debug accounts.
        return SharePreferenceUtil.get(context, SAVED_USER_NAME_KEY);
    }
    public static void saveUserName(Context context, String userName){
        SharePreferenceUtil.put(context, SAVED_USER_NAME_KEY, userName);
    }

    public static String getSavedPassWord(Context context){
        return SharePreferenceUtil.get(context, SAVED_USER_PASSWORD_KEY);
    }
    public static void saveUserPassword(Context context, String userPassword){
        SharePreferenceUtil.put(context, SAVED_USER_PASSWORD_KEY, userPassword);
    }
    // endregion
}
