// Stand-in for the Facebook Audience Network SDK: what every ad offers.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
