// Stand-in for the Mobile Ads SDK's banner, which no registry here serves and no ad service backs:
// a load fails while the device has no active network, else it shows a plain placeholder banner
// whose word tells whether the request was personalized or not (npa=1 for AdMobAdapter).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends TextView {

    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports the result later, on the main thread, to the listener set by then. */
    public void loadAd(final AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                adListener.onAdFailedToLoad(new LoadAdError());
                return;
            }
            Bundle extras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
            boolean npa = extras != null && "1".equals(extras.getString("npa"));
            setText(npa ? "Non-personalized ad" : "Personalized ad");
            adListener.onAdLoaded();
        });
    }
}
