// Stand-in for the Mobile Ads SDK, which no registry here serves: names the extras of a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
