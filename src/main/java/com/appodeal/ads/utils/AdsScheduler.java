package com.appodeal.ads.utils;

/**
 * The type of the public field Appodeal.adsScheduler, which nothing fills.
 */
public class AdsScheduler {
}
