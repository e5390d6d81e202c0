package com.appodeal.ads;

/**
 * The SDK's shared state object that Appodeal.getSharedState gives the app; it holds nothing the
 * SDK reads.
 */
public class AppodealStore {
}
