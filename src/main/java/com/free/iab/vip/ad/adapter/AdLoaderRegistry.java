package com.free.iab.vip.ad.adapter;

import android.text.TextUtils;

import java.util.HashMap;

// 按 key 获取对应的广告适配器
public class AdLoaderRegistry {
    // key -> 广告适配器
    private HashMap<String, AdmobAdProvider> interstitialLoaders;
    private HashMap<String, AdMobAdapter2> splashLoaders;
    private HashMap<String, CustomAdapter> rewardLoaders;
    private HashMap<String, FacebookAdPresenter> bannerLoaders;
    private HashMap<String, AppLovinAdapter> nativeLoaders;

    private static AdLoaderRegistry instance;

    /**
     * Only the creation of the single instance is synchronized; the getters below are not.
     */
    public static synchronized AdLoaderRegistry getInstance() {
        if(instance == null) {
            instance = new AdLoaderRegistry();
        }

        return instance;
    }

    /**
     * The maps start empty. Each getter creates one adapter per key on first request and returns
     * that same instance afterwards. The same key used for two ad kinds gives two separate
     * instances.
     */
    private AdLoaderRegistry() {
        interstitialLoaders = new HashMap<>();
        splashLoaders = new HashMap<>();
        rewardLoaders = new HashMap<>();
        bannerLoaders = new HashMap<>();
        nativeLoaders = new HashMap<>();
    }

    public AdmobAdProvider getInterstitialLoader(String key) {
        // A null or empty key returns null and creates nothing, so callers must handle null.
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        AdmobAdProvider loader = interstitialLoaders.get(key);

        if(loader == null) {
            loader = new AdmobAdProvider();

            interstitialLoaders.put(key, loader);
        }

        return loader;
    }

    /**
     * Unlike the other getters, this one returns the base type AdLoader2.
     */
    public AdLoader2 getSplashLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        AdMobAdapter2 loader = splashLoaders.get(key);

        if(loader == null) {
            loader = new AdMobAdapter2();

            splashLoaders.put(key, loader);
        }

        return loader;
    }

    public AppLovinAdapter getNativeLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        AppLovinAdapter loader = nativeLoaders.get(key);

        if(loader == null) {
            loader = new AppLovinAdapter();

            nativeLoaders.put(key, loader);
        }

        return loader;
    }

    public CustomAdapter getRewardLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        CustomAdapter loader = rewardLoaders.get(key);

        if(loader == null) {
            loader = new CustomAdapter();

            rewardLoaders.put(key, loader);
        }

        return loader;
    }

    public FacebookAdPresenter getBannerLoader(String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        FacebookAdPresenter loader = bannerLoaders.get(key);

        if(loader == null) {
            loader = new FacebookAdPresenter();

            bannerLoaders.put(key, loader);
        }

        return loader;
    }
}
