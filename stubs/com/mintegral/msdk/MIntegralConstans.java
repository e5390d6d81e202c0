// Stand-in for the Mintegral SDK: its global switches.
package com.mintegral.msdk;

public class MIntegralConstans {

    public static boolean INIT_UA_IN = true;
}
