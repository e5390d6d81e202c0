package com.appodeal.ads;

/**
 * Why a network ad object failed to load, with the code the request callbacks receive.
 */
public enum FailReason {
    /**
     * getCode, not ordinal(), is what callbacks receive: NoFill is 1001, Canceled 1006.
     */
    NoFill(1001),
    InternalError(1002),
    IncorrectAdunit(1003),
    IncorrectCreative(1004),
    TimeoutError(1005),
    Canceled(1006);

    private final int code;

    FailReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
