/*
 * Supplies fixed answers to the RuntimeConfig hooks: 1000 as both the default and the current id,
 * -1 as the invalid id, "unknown" for name and label, a single org.chromium package prefix, and
 * the app cache path relative to the device data directory. init does nothing, and no method keeps
 * state between calls.
 */
package com.mideza;

import android.content.Context;
import android.os.Environment;

import cloud.zentetro.common.app.CommonApplication;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AppConfig extends ext.runtime.app.config.RuntimeConfig {
    @Override
    public void init(Context context, ext.runtime.app.config.callback.InitCallback callback) {
    }

    @Override
    public int getDefaultId() {
        return 1000;
    }

    @Override
    public String getDefaultName() {
        return "unknown";
    }

    @Override
    public String getDefaultLabel() {
        return "unknown";
    }

    @Override
    public String getIdKey() {
        return "uid";
    }

    @Override
    public List<String> getPackagePrefixes() {
        // A new mutable list is built on each call, so a caller that adds to it does not change
        // what later calls return.
        List<String> list = new LinkedList<>();
        list.add("org.chromium");
        return list;
    }

    @Override
    public void handleFile(File file) {
        // Every call throws, so callers of handleFile get an exception, never a result.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getExtraEntries() {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public int getCurrentId() {
        // Follows getDefaultId, so it yields 1000 unless that method is overridden.
        return getDefaultId();
    }

    @Override
    public int getInvalidId() {
        return -1;
    }

    @Override
    public String getCacheDirPath() {
        // cache dir path relative to the data directory
        String dir = CommonApplication.getAppContext().getCacheDir().toString();
        // Cuts as many leading characters as the data directory path has, e.g. cache dir
        // /data/user/0/pkg/cache with data dir /data gives /user/0/pkg/cache.
        return dir.substring(Environment.getDataDirectory().getAbsolutePath().length());
    }

    @Override
    public boolean shouldProcess(File[] files, File file) {
        return false;
    }
}
