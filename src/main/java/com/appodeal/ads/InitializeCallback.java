package com.appodeal.ads;

/**
 * How a network's initialize answers: the parameters its ad objects load with, or the failure.
 */
public interface InitializeCallback<ParamsType> {
    void onSuccess(ParamsType params);

    /**
     * The reason's getCode is the number the request callbacks receive.
     */
    void onFailure(FailReason reason);
}
