// Stand-in for the StartApp SDK: an ad request and the error of its last failure.
package com.startapp.android.publish.adsCommon;

public class Ad {

    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
