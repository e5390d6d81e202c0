// Stand-in for the Moat analytics library the Vungle SDK needs: only its presence is checked (AdUnitProvider.isAvailable).
package com.moat.analytics.mobile.vng;

public class MoatOptions {
}
