/*
 * Declares a single accessor for an integer placement id.
 */
package com.meldezo.sdk;

interface EventTrackerPlacementIdProvider {
    int getPlacementId();
}
