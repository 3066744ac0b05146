package com.mideza.config;

import com.mideza.BuildConfig;

/**
 * Distribution channel name: the build flavor.
 */
public class AppConstants {
    public static String CHANNEL = BuildConfig.FLAVOR;
}
