// Stand-in for the Fetch download library (v1) the Vungle SDK needs: only its presence is checked (AdUnitProvider.isAvailable).
package com.tonyodev.fetch;

public class Fetch {
}
