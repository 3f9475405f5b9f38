package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.application.NineShowApplication;

import java.io.File;

/** Where the app keeps what it downloads for later starts. */
public class ApiConstants {
    /** The splash screen's cached cover images (read once the application has started). */
    public static final String SplashCoverPath = new File(NineShowApplication.appContext.getFilesDir(), "splash_cover").getPath();
}
