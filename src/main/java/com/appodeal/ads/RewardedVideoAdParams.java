package com.appodeal.ads;

/**
 * The request parameters of the rewarded video type.
 */
class RewardedVideoAdParams extends AdParams {
}
