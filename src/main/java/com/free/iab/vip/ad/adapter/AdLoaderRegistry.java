/*
 * Hands out one ad loader per key for each of five ad networks, creating it on the first request
 * and returning that same object for later requests with the key. The single shared instance keeps
 * five separate maps, so one key can hold a different loader in each network. A null or empty key
 * returns null and creates nothing.
 */
package com.free.iab.vip.ad.adapter;

import android.text.TextUtils;

import java.util.HashMap;

// 按 key 获取对应的广告适配器
public class AdLoaderRegistry {
    // key -> 广告适配器
    private HashMap<String, AdmobAdProvider> admobLoaders;
    private HashMap<String, AdMobAdapter2> adxLoaders;
    private HashMap<String, CustomAdapter> customLoaders;
    private HashMap<String, FacebookAdapter> facebookLoaders;
    private HashMap<String, AppLovinAdapter> appLovinLoaders;

    private static AdLoaderRegistry instance;

    /**
     * The lock makes creating the instance happen once even if threads race on the first call;
     * every later call still takes the lock.
     */
    public static synchronized AdLoaderRegistry getInstance() {
        if(instance == null) {
            instance = new AdLoaderRegistry();
        }

        return instance;
    }

    private AdLoaderRegistry() {
        admobLoaders = new HashMap<>();
        adxLoaders = new HashMap<>();
        customLoaders = new HashMap<>();
        facebookLoaders = new HashMap<>();
        appLovinLoaders = new HashMap<>();
    }

    /**
     * Example: getAdmobLoader("a") twice returns the same object, while getAdmobLoader("b")
     * creates and stores a second one.
     */
    public AdmobAdProvider getAdmobLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        AdmobAdProvider loader = admobLoaders.get(key);

        // Created lazily, so an entry exists only for keys that have been asked for, and it stays
        // in the map for the life of the registry.
        if(loader == null) {
            loader = new AdmobAdProvider();

            admobLoaders.put(key, loader);
        }

        return loader;
    }

    /**
     * Unlike the other getters, this one returns the loader as the AdLoader2 base type, so callers
     * see only that type's methods.
     */
    public AdLoader2 getAdxLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        AdMobAdapter2 loader = adxLoaders.get(key);

        if(loader == null) {
            loader = new AdMobAdapter2();

            adxLoaders.put(key, loader);
        }

        return loader;
    }

    public AppLovinAdapter getAppLovinLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        AppLovinAdapter loader = appLovinLoaders.get(key);

        if(loader == null) {
            loader = new AppLovinAdapter();

            appLovinLoaders.put(key, loader);
        }

        return loader;
    }

    public CustomAdapter getCustomLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        CustomAdapter loader = customLoaders.get(key);

        if(loader == null) {
            loader = new CustomAdapter();

            customLoaders.put(key, loader);
        }

        return loader;
    }

    public FacebookAdapter getFacebookLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        FacebookAdapter loader = facebookLoaders.get(key);

        if(loader == null) {
            loader = new FacebookAdapter();

            facebookLoaders.put(key, loader);
        }

        return loader;
    }
}
