// Stand-in for the VAST/MRAID helper library: rewrites a VAST URL before it is used.
package com.appodeal.iab.vast;

public interface VastUrlProcessor {
    String process(String url);
}
