// Stand-in for the Mobile Ads SDK, which no registry here serves: a failed load, with no detail.
package com.google.android.gms.ads;

public final class LoadAdError {
}
