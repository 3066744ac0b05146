// Stand-in for the AdMob mediation adapter class of Google Mobile Ads (play-services-ads), which no
// registry here serves. Only its class literal is used (as the key of a network extras bundle).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
