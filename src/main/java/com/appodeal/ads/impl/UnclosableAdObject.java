package com.appodeal.ads.impl;

/**
 * Marks a network ad object that is never closed (a banner, for example): its close report is
 * ignored.
 */
public interface UnclosableAdObject {
}
