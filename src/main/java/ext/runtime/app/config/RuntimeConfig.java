package ext.runtime.app.config;

import android.content.Context;

import ext.runtime.app.config.callback.InitCallback;

import java.io.File;
import java.util.List;

/**
 * Configuration an app hands to the runtime: ids and names, the package prefixes and entries it
 * covers, the cache path, and which files it handles.
 */
public abstract class RuntimeConfig {

    public abstract void init(Context context, InitCallback callback);

    public abstract int getDefaultId();

    public abstract String getDefaultName();

    public abstract String getDefaultLabel();

    public abstract String getIdKey();

    public abstract List<String> getPackagePrefixes();

    public abstract void handleFile(File file);

    public abstract List<String> getExtraEntries();

    public abstract boolean isSupported();

    public abstract boolean isAllowed();

    public abstract boolean isRequired();

    public abstract int getCurrentId();

    public abstract int getInvalidId();

    public abstract String getCacheDirPath();

    public abstract boolean shouldProcess(File[] files, File file);
}
