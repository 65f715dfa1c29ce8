/*
 * Fixed list of account names whose screens the analytics base classes leave out of Umeng
 * tracking.
 */
package com.telmenex.base.umeng;

import java.util.ArrayList;

public class DebugAccountSet {
    private static ArrayList<String> ACCOUNT_SET = new ArrayList<String>();
    static{
        ACCOUNT_SET.add("yanshi");
        ACCOUNT_SET.add("yanshi2");
    }

    public static boolean isDebugAccount(String account){
        // Matches exactly through equals, so case matters; a null name is not in the list, so it
        // returns false.
        return ACCOUNT_SET.contains(account);
    }
}
