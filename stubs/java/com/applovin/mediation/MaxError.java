// Stand-in for AppLovin MAX (com.applovin:applovin-sdk 11.x), which no registry here serves.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
