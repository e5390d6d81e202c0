package com.meldezo.sdk;

/**
 * Why a load or a show failed; the constant name is what callers report.
 */
public enum AdError {
    /**
     * Used where the request or an adapter cannot run at all, as opposed to NoFill, where no ad
     * came back.
     */
    InternalError,
    NoFill,
    RendererNotReady
}
