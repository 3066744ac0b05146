// Stand-in for AppLovin MAX (com.applovin:applovin-sdk 11.x), which no registry here serves.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
