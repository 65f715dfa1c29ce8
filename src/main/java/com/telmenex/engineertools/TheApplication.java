/*
 * Sets up process-wide state when the app starts: navigation bar colours and back icon, a picture
 * cache directory on external storage, the map SDK and the analytics agent. The cache directory
 * and the logged-in user are kept here for other screens to read.
 */
package com.telmenex.engineertools;

import android.app.Application;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.telmenex.loginservice.User;
import com.telmenex.navigationbar.Constant;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class TheApplication extends Application {

    public static User currentUser;

    private File picCache;

    @Override
    public void onCreate() {
        super.onCreate();

        Constant.titleBackgroundColor = 0xFF262C3C;
        Constant.titleForegroundColor = 0xFFFFFFFF;
        Constant.homeIconResourceID = R.mipmap.icon_back_white;

        initPhotoCacheDir();

        SDKInitializer.initialize(this);

        MobclickAgent.openActivityDurationTrack(false);
    }

    private void initPhotoCacheDir(){
        // mkdirs also creates any missing parent directories, so EngineerTools and pic_cache
        // appear together on first run.
        picCache = new File(Environment.getExternalStorageDirectory() + "/EngineerTools/pic_cache");

        if(!picCache.exists() || !picCache.isDirectory())
            picCache.mkdirs();
    }

    public File getPicCache(){
        return picCache;
    }
}
