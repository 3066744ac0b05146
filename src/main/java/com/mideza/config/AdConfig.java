/*
 * Keeps the app's fixed configuration strings: ad unit and placement identifiers, placement names
 * tagged with a network after a '#', test unit IDs built from one shared publisher prefix, token
 * constants, and the encrypted default cloud config with its IV. CloudInfoDataManager reads the
 * encrypted pair through getEncryptedCloudData and getCloudIv when no stored config can be
 * decoded. clearCachedCloudData is the only member with an effect outside this class.
 */
package com.mideza.config;

import app.common.PrefKeys;

public class AdConfig {
    /**
     * Public String constants with literal values are compile-time constants, so Java copies them
     * into each class that reads them; after a change, those classes must be recompiled to see the
     * new value.
     */
    public static final String AD_UNIT_ID_01 = "YOUR_AD_UNIT_ID_01";
    public static final String AD_UNIT_ID_02 = "YOUR_AD_UNIT_ID_02";

    public static final String AD_UNIT_ID_03 = "YOUR_AD_UNIT_ID_03";

    public static final String AD_UNIT_ID_04 = "YOUR_AD_UNIT_ID_04";

    public static final String AD_UNIT_ID_05 = "YOUR_AD_UNIT_ID_05";

    public static final String AD_UNIT_ID_06 = "YOUR_AD_UNIT_ID_06";

    public static final String AD_UNIT_ID_07 = "YOUR_AD_UNIT_ID_07";

    public static final String AD_UNIT_ID_08 = "YOUR_AD_UNIT_ID_08";

    public static final String AD_UNIT_ID_09 = "YOUR_AD_UNIT_ID_09";

    public static final String AD_UNIT_ID_10 = "YOUR_AD_UNIT_ID_10";

    public static final String AD_UNIT_ID_11 = "YOUR_AD_UNIT_ID_11";

    public static final String AD_UNIT_ID_12 = "YOUR_AD_UNIT_ID_12";

    public static final String AD_UNIT_ID_13 = "YOUR_AD_UNIT_ID_13";

    /**
     * Suffix for the network-tagged placement names below; changing it changes both, e.g.
     * PLAYABLE#fb follows whatever this holds.
     */
    public static final String FB_NETWORK = "fb";
    public static final String FB_PLACEMENT_ID = "YOUR_FB_PLACEMENT_ID";

    public static final String AD_PLACEMENT_IMG_APP_INSTALL_FB = "IMG_16_9_APP_INSTALL#" + FB_NETWORK; // IMG_16_9_APP_INSTALL#fb
    public static final String AD_PLACEMENT_PLAYABLE_FB = "PLAYABLE#" + FB_NETWORK; // PLAYABLE#fb

    /**
     * Null, unlike the other IDs; concatenating it into a string would give the text null rather
     * than fail.
     */
    public static final String PLACEHOLDER_ID = null;

    /**
     * Reachable only through getEncryptedCloudData; loadDefaultInfo decodes it with CLOUD_IV_VALUE
     * through SecureCodec, and a decode that yields an empty string is tracked as error 16.
     */
    private static final String ENCRYPTED_CLOUD_DATA = "MGj/lPb5V67L9LmBar7pMo0H+n+QjhXC2daA6+hgZ+Z8bm43iI6l4f8UmJnw2SfJ6z3N9KOJ7afghrXm36F5CHf04VIgcoAxjwFCJc4nbdcnxxsVuwb+LwNqQuR1OnekS0OcAxLgX6FvGp1G/aNwQr3cy7JHm+8aYDbs3TIxUIiK2xHbFzz34090WsoEwYIKS0crgiJ0DqfoWCs1Lv7xUMqr01VMHJbeEM1G4qJn80f2ad3HqZHHlNMUUvJB6N7XHbs8UeXU+paj2TKYdl0q1zABz3DscYjz2BKEYUiVuqA94SBjYKuqGfJKgk+IQJ3e0aiO2xg15o5H3f9QzVNSQtI5JRGkbvN75EVXKjFiBKU6rTCJCoMVnbTtsqRz5OQJeBeY+mGp4NhhPWJdiN4i0n4iZtk6/4S6EQcfh7NUr+SG/ofD+C/cyLUxSj7HFCeTwiFNsmHJ91qd5ZDfbCvdHMuaT1YF5puH4tSBiMuEL7ahuLoud9hPTi5WwNNFHDqQkTXxP48cvGHZCDAlOf895AIjpzu+sArcjAe96myzeZ2xKweIE1SAbpMh1v0ji/B0sIN4nIqfguk2nYW5Z+/LWTg8UcYD4xPbMGHJI/Oxv8RmljxkKBlNHMUh5ba9Xn3P9zgpWllVQMdTxEa/N0XnYneEum+FV66yWkFPd5DvNQdHWrqGSGKkksdkD/QUGUSt7OnR+M6Y/WP7+ku64AuH0MXZ33PI+PufLifziUULuz70RWF4A7K5aN6Gp7PsjIuccp6QiWlNJSb+SEQvpYWsgWkoTkZFlwLgWX0irK2QgvzodPqmqdbDuHX9h0QiFMV7/tj6eUAa8O2w5Z39iUjqYlrAFblRsvDGDST5wvOkPKvGgyT3sE/xx0+f/0tGIMinZbOKgQB1JiR1DBUoKLws5Ev92EvRFkA3FAHp6XP7Z9LKAC+m+yT8VVZqz9vWv//mUykevz8W46B2LY63bcSbnEwIl+bP59lfWUpt1J1PnQ0TK6CfI2cK/NiZJlbIG9KaKzy18bY/oZilOjYoTSWc2M6nJwGB+q4+8lc3hpedkybusKlmwo30DfymzxJS4fPGIW1S64Q7fa4D0Sh8nQIOdj/k22W3FwQ0R/tN/8YSHCJWCXmscx3MTv3LkwsamYOwbCKlCGA8lsGgAi0PFs1NfJplZAZo1Paljqdwr31XxWtmYbXX61pXq7gKDXPkOjd82H4PKC0a5NogKEZQd26jrWtBvffIAfDnVy2Agy3LNyibpCzp7LvyOZf+oc8BSxtQKmb9TY++Yx6OBUfwbKzAl/9T+NsjwrKij0Y2BvjKbwrc5SJZ+0lD8hPiX/nrHyq4aigAaNh+8eoHakJOBvUFo4FB4G+wDmwUExlMNNtZyyoBfqUOu3xIGFqPDFV2hcXrWLcRJ61qb1hyheI8JO+iuWzNRlV7o387BSdOxRIFBgOeLXkdOnAkaiOPCA9LlxK5O3i3M/zHgVXUfvoquXxGuc4C8kUGH2JVWQNwBpanbSARWNYrt+Fywnoh370qq2/x4FSulCgf6NbkM8NuT9VATuuGWLuHaZ2qgS1RHeZc8olT09bO31Fqyd3HtPwPov56N7KP/FuNhO2lbAk09pf9Rf/S3zKxLKnIMBWEJneFZPFcUGdQD0P/kfZTKWZMIVrJgREkjnmDVSWQL/6iKcFgoUJImP0Op5XjX4cRfoGgZutcfsDXFzvldaJLjgwobJipqnOSE1ZSDFm/LkCQpKxJtKfAqE0Pcy/VSfUk/DVaxvcwyyrwDmp6Bbgc82A48wVwf0OpsAdJKebXmdm1xV8QQ5VNfSP+qlBMTQf2Fcueq7CpI8/yVyb/v1aveuEAKHRdwphFfsgFzH0/KoSYGQfCDYgTvSitY97ij2tVCdrmz9M1mY2GCBxcZ85vC49weID5BBT1yfaFcQVF/+/PXbCenX4jilIRPBa44dpvXHV4RthCvNI2yhEucgqoOHm/OpA94RjsjT272c4RfRJrLqdlwqxh8fZYqClM51tFgnt/iG3pDoFXGGI7Vym7Mjb5PWCFs2eGOIhmO9pAy313eLYk8xnh5Ry4opNRevgNnCnL7OsUROaM5VuH4WRjjEgP5/TklsvSaTt3iLWWUGdK0bYXeC4ZrgCQccsb3R2cI1N9oENKlFPej0kPCGeX7oZEBDEXYWn5YmxfehZfrmZNtIG4u7siKvE6/xVFNq79zrth9GV1/u2uK38Q9KtKARr1wfSROuEUlW/s96wAhdLz551qLv3TrtCnMRCtGwoTBgVZOrmtoh37q0CGu363FwehWZ2BqGFmt0AmIpYIh/Qu7N9wyjQ4M69Fh1MGYVjJoIZ0mMl2jiNBybEoDJAqFsvpuIlVIGf7ywnNsyo6ubky3x0jjUmILLHVeAJibSWJmGoGeySmaokqXCHdecYdXqqCJyXpYCSjJ60u4JLxdUTyjfFXHqhoS5eiK5yd8cqWnOwFwJJQ+mOke2O4AYWEDuh3pSx9vlIOoAr3wzLYQBJw0ExsJ+rc6ogPs5tViQspIf9hRNc3CRmUHDvXeg/t9m3HqQomccpr94CLkxK4+bDDIBBOXdLUqRK4DHYlewwlzEf18AorS2HFTzRSpIRy67UgnvCslXaS1eHBc6PRoAw4EfId2tHpWtoR9jjx8B/CE+3CDtbFWIFUu2yE3f5TbvHZyW1Z7xUT9qqqOCEqApJO9DeTuBtMhyWfflADmVcc1FbW1GDyybvFNIPeWS69WWNCAVXWViHGTVj1+wfIKrejbfJWqA==";
    /**
     * Passed alongside ENCRYPTED_CLOUD_DATA; the two are only ever used as a pair.
     */
    private static final String CLOUD_IV_VALUE = "uUBLjB2jQ8V1q29D";

    public static String getEncryptedCloudData() {
        return ENCRYPTED_CLOUD_DATA;
    }

    public static String getCloudIv() {
        return CLOUD_IV_VALUE;
    }

    /**
     * Passes fixed strings to the PrefKeys setters. The values CloudInfoDataManager reads come
     * from CloudInfoPrefs, which this method does not touch.
     */
    public static void clearCachedCloudData() {
        PrefKeys.setCloudInfoDecodedStr("key_cloud_info_decoded_str_v1");
        PrefKeys.setCloudInfoIvStr("key_cloud_info_iv_str_v1");
    }

    public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
    /**
     * Shared prefix of every TEST_AD_UNIT_ID below.
     */
    public static final String ADMOB_TEST_PUBLISHER_ID = "pub-3940256099942544";

    /**
     * Concatenation gives ca-app-pub-3940256099942544/1033173712; the other test IDs differ only
     * after the slash.
     */
    public static final String TEST_AD_UNIT_ID_1 = "ca-app-" + ADMOB_TEST_PUBLISHER_ID + "/1033173712";
    public static final String TEST_AD_UNIT_ID_2 = "ca-app-" + ADMOB_TEST_PUBLISHER_ID + "/2247696110";
    public static final String TEST_AD_UNIT_ID_3 = "ca-app-" + ADMOB_TEST_PUBLISHER_ID + "/5224354917";
    public static final String TEST_AD_UNIT_ID_4 = "ca-app-" + ADMOB_TEST_PUBLISHER_ID + "/3419835294";
    public static final String TEST_AD_UNIT_ID_5 = "ca-app-" + ADMOB_TEST_PUBLISHER_ID + "/5354046379";
    public static final String TEST_AD_UNIT_ID_6 = "ca-app-" + ADMOB_TEST_PUBLISHER_ID + "/6300978111";

    public static final String APP_TOKEN_ID = "YOUR_APP_TOKEN_ID";
    public static final String APP_TOKEN_SECRET = "YOUR_APP_TOKEN_SECRET";
}
