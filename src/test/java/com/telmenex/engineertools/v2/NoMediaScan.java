package com.telmenex.engineertools.v2;

import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** Puts up the media-provider stand-in that starting the camera needs (InstallSteps.MediaScan). */
final class NoMediaScan {

    private NoMediaScan() {
    }

    static void install() {
        Robolectric.setupContentProvider(InstallSteps.MediaScan.class, MediaStore.AUTHORITY);
    }
}
