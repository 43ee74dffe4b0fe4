/*
 * Shows fourteen buttons that each open view_pdf with the received name plus a fixed
 * four-character code, and loads a banner ad according to the user's ad consent. onCreate first
 * starts the consent lookup, then reads name_pdf and wires the buttons; the consent result later
 * picks the consent form, personalized ads or non-personalized ads. Both ad paths share mAdView,
 * refreshHandler and refreshRunnable: a failed load hides the banner and schedules a reload every
 * 7 seconds until one succeeds or onDestroy clears the handler. Back strips the last four
 * characters from name_pdf and returns to List_years.
 */
package com.welmelin.sujet_bac_le;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Screen of fourteen buttons. Each one opens view_pdf with name_pdf extended by a four-character
 * code, and back returns to List_years with the year removed. It also loads the banner at
 * R.id.adView according to the user's ad consent.
 */
public class List_module extends Activity {

    private static final String TAG = List_module.class.getSimpleName();
    /**
     * Banner view, looked up again by whichever ad method runs last; RefreshRunnable reads this
     * field when it fires, not when it is created.
     */
    private AdView mAdView;
    /**
     * Delay between ad reload attempts, in seconds; it is multiplied by 1000 because postDelayed
     * takes milliseconds, so 7 becomes 7000 ms.
     */
    private int REFRESH_IN_SECONDS = 7;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * retries run on the main thread, where touching mAdView is allowed.
     */
    private Handler refreshHandler = new Handler();
    /**
     * The most recently scheduled retry; it is replaced on every failed load.
     */
    private Runnable refreshRunnable = null;
    /**
     * Set only in requestConsent and read by showForm once the form has loaded.
     */
    private ConsentForm form;
    /**
     * Name received from the launching screen; it is assigned once in onCreate and never changed
     * afterwards, so every button and back press work from the same value.
     */
    String name_pdf="";



    /**
     * Sets up the layout before anything else, because the consent callbacks and the buttons both
     * look up views that exist only after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_module);
        try {
            // Only starts the consent lookup; the result arrives later through the listener, so
            // the code below runs before any ad is requested.
            checkForConsent();
        } catch (Exception exc) {
            // Appending "" turns a null exception message into the text "null", so the toast
            // always has a string to show.
            Toast.makeText(List_module.this, exc.getMessage() + "", Toast.LENGTH_SHORT).show();
        }
        // Requires the launching intent to carry extras; the value read here is what every button
        // appends its code to.
        name_pdf=getIntent().getExtras().getString("name_pdf");



        // Each of the fourteen ids must exist in activity_list_module, since every button is used
        // without a null check.
        ImageButton imageButton16  =findViewById(R.id.imageButton16);
        ImageButton imageButton17  =findViewById(R.id.imageButton17);
        ImageButton imageButton18  =findViewById(R.id.imageButton18);
        ImageButton imageButton19  =findViewById(R.id.imageButton19);
        ImageButton imageButton20  =findViewById(R.id.imageButton20);
        ImageButton imageButton21  =findViewById(R.id.imageButton21);
        ImageButton imageButton22  =findViewById(R.id.imageButton22);
        ImageButton imageButton23  =findViewById(R.id.imageButton23);
        ImageButton imageButton24  =findViewById(R.id.imageButton24);
        ImageButton imageButton25  =findViewById(R.id.imageButton25);
        ImageButton imageButton26  =findViewById(R.id.imageButton26);
        ImageButton imageButton27  =findViewById(R.id.imageButton27);
        ImageButton imageButton28  =findViewById(R.id.imageButton28);
        ImageButton imageButton29  =findViewById(R.id.imageButton29);


        // The listeners differ only in the code they append; the codes form seven pairs that share
        // their first two characters and end in Co or Su, with imageButton16 and imageButton17 as
        // the first pair.
        imageButton16.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 // Each button sends name_pdf with a four-character
                                                 // code appended to view_pdf and leaves the field as
                                                 // it is. view_pdf relies on that fixed length to strip
                                                 // the code again, so new codes must also be four
                                                 // characters.
                                                 intent.putExtra("name_pdf", name_pdf+"ArCo");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton17.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"ArSu");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton18.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"AnCo");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton19.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"AnSu");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton20.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"FrCo");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton21.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"FrSu");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton22.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"HgCo");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton23.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"HgSu");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton24.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"PlCo");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton25.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"PlSu");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton26.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"MtCo");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton27.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"MtSu");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        imageButton28.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"SiCo");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
        // Last pair of buttons; a new button needs its own id here and a four-character code like
        // the others.
        imageButton29.setOnClickListener(new ImageButton.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v) {


                                                 Intent intent = new Intent(List_module.this, view_pdf.class);
                                                 intent.putExtra("name_pdf", name_pdf+"SiSu");
                                                 startActivity(intent);
                                                 overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                             }
                                         }

        );
    }
    /**
     * Does not call super: it starts List_years with the shortened name instead, and then finishes
     * this activity.
     */
    @Override
    public void onBackPressed()
    {
        // A new List_years screen is started rather than returning to an earlier one, so it
        // receives the shortened name as a fresh extra.
        Intent intent = new Intent(List_module.this, List_years.class);
        // Drop the 4-character year that List_years appended to the name.
        char[] name=name_pdf.toCharArray();
        String tmp="";
        // Keeps everything but the last four characters, the length of every year that List_years
        // appends. A 10-character name comes back as 6 characters. A name of four characters or
        // fewer comes back empty, because the loop never runs.
        for(int i=0;i<(name.length-4);i++)
        {
            tmp=tmp+name[i];
        }
        // Sends the shortened name under the same key, "name_pdf", that this screen itself reads
        // in onCreate.
        intent.putExtra("name_pdf", tmp);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes this screen from the back stack, so pressing back in List_years does
        // not come back here.
        finish();
    }

    /**
     * This and the next two lifecycle methods only call super and add no behaviour.
     */
    @Override
    public void onRestart() {
        super.onRestart();

    }
    public void onResume()
    {
        super.onResume();
    }

    public void onStart ()
    {
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        // Drops a pending ad retry, which would otherwise go on every 7 seconds after this screen.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Asks the consent SDK for the user's status and routes the result to one of the ad paths;
     * nothing is shown until the listener fires.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        // The update happens asynchronously; its outcome reaches this activity only through the
        // two listener methods below.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        // With no stored choice, the form is shown only when the request comes
                        // from the EEA or the location is unknown; otherwise personalized ads load
                        // without asking.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }
    /**
     * Builds the consent form and starts loading it; showing is deferred until
     * onConsentFormLoaded, since show needs a loaded form.
     */
    private void requestConsent() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/policy");
        } catch (MalformedURLException e) {
        }
        // The form offers three choices, personalized, non-personalized and ad-free, which
        // onConsentFormClosed later maps to an action.
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    // Runs once loading finishes and is the only place that calls showForm.
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Choosing ad-free loads no ad at all, so the banner is left as the layout
                        // defines it.
                        if(!userPrefersAdFree) {
                            switch(consentStatus){
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                // An undecided status after the form is treated like a
                                // non-personalized choice, unlike the first lookup, where it can
                                // lead to personalized ads.
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                            }
                        }
                        // Consent form was closed.
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        // Loading is asynchronous; on success the listener above shows the form.
        form.load();
    }
    /**
     * Loads the banner with a default request and keeps retrying on failure through
     * refreshHandler.
     */
    private void showPersonalizedAds() {
        mAdView = findViewById(R.id.adView);

        // Declared final so the anonymous listener can capture it and reuse the very same request
        // for every retry.
        final AdRequest adRequest =
                new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // The listener stays attached across retries, because RefreshRunnable only calls loadAd
        // again, so each later success or failure still lands here.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load, first try or retry, makes the banner visible and schedules
                // nothing more.
                mAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Hides the banner so no empty space is left while a retry is pending.
                mAdView.setVisibility(View.GONE);
                try
                {
                    // Passing null removes every pending callback and message on this handler, so
                    // at most one retry waits at a time even after repeated failures.
                    if (refreshHandler != null)
                        refreshHandler.removeCallbacksAndMessages(null);
                    else
                        refreshHandler.removeCallbacksAndMessages(refreshRunnable);

                    // Wraps the same request so the retry asks for the same kind of ad.
                    refreshRunnable = new RefreshRunnable(adRequest);
                    // Schedules the retry 7 × 1000 = 7000 ms later; if that attempt fails too,
                    // this listener runs again and schedules the next one.
                    refreshHandler.postDelayed(refreshRunnable, REFRESH_IN_SECONDS * 1000);
                }
                catch (Exception ignored)
                {
                }
            }

        });

    }
    /**
     * Retry task posted by both ad paths; it holds only the request and relies on the outer
     * mAdView and its current listener.
     */
    private class RefreshRunnable implements Runnable
    {
        AdRequest adRequest;

        public RefreshRunnable(AdRequest adRequest)
        {
            this.adRequest = adRequest;
        }

        @Override
        public void run() {
            // Uses whatever mAdView holds when it runs, which is the banner from the last ad
            // method that executed.
            mAdView.loadAd(adRequest);
        }
    }
    /**
     * Same flow as showPersonalizedAds, but the request carries an extras bundle for the AdMob
     * adapter.
     */
    private void showNonPersonalizedAds() {

        Bundle extras = new Bundle();
        // The "npa" extra set to "1" is the AdMob adapter's flag for requesting non-personalized
        // ads.
        extras.putString("npa","1");
        mAdView = findViewById(R.id.adView);

        // Not declared final, but it is never reassigned, so the listener below can still capture
        // it for retries.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class,extras)
                        .build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mAdView.setVisibility(View.GONE);
                try
                {
                    if (refreshHandler != null)
                        refreshHandler.removeCallbacksAndMessages(null);
                    else
                        refreshHandler.removeCallbacksAndMessages(refreshRunnable);

                    // Retries reuse the request with the non-personalized extras, so a retry never
                    // switches to personalized ads.
                    refreshRunnable = new RefreshRunnable(adRequest);
                    refreshHandler.postDelayed(refreshRunnable, REFRESH_IN_SECONDS * 1000);
                }
                catch (Exception ignored)
                {
                }
            }

        });
    }

    /**
     * form is assigned before load() starts in requestConsent, so by the time the loaded callback
     * calls this it is normally set; the check only skips show when it is not.
     */
    private void showForm() {
        if (form != null) {
            form.show();
        }
    }
}
