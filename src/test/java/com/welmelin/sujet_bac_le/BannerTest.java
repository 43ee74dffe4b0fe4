/*
 * Drives List_module under Robolectric and checks its banner for each region and consent answer.
 * module() starts the screen with name_pdf "2019", bannerAfterChoosing answers the consent dialog,
 * and banner() reads the AdView's text. Within one test, a choice saved by the consent stub in
 * SharedPreferences carries over to the next module() start, which lets the tests check that a
 * choice is kept.
 */
package com.welmelin.sujet_bac_le;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 4 and 5: the banner that List_module loads by consent, and its retry. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private List_module module() {
        Intent intent = new Intent(app, List_module.class).putExtra("name_pdf", "2019");
        List_module module = Robolectric.buildActivity(List_module.class, intent).setup().get();
        // The consent and ad stubs answer only through main-looper posts, so their results appear
        // only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return module;
    }

    /** The banner's word, or "none" while it is not shown. */
    private static String banner(List_module module) {
        AdView adView = module.findViewById(R.id.adView);
        // A hidden AdView counts as "none" even if it holds text.
        return adView.getVisibility() == View.VISIBLE ? adView.getText().toString() : "none";
    }

    /** Starts the module screen, which must ask, and answers the form with that button. */
    private String bannerAfterChoosing(int button) {
        List_module module = module();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Dialog button constants are negative, so 0 is free to mean dismissing the form; the stub
        // form reports a cancel as UNKNOWN, not ad-free.
        if (button == 0) form.cancel();
        else form.getButton(button).performClick();
        // Lets the form's close callback and any ad load it triggers run before the banner is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return banner(module);
    }

    private static boolean asked() {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Gives false both when no dialog has been shown yet and when the latest one is closed.
        return form != null && form.isShowing();
    }

    /** The choice gives that banner, and the next start loads it again without asking. */
    private void assertKeptAfterChoosing(int button, String word) {
        assertEquals(word, bannerAfterChoosing(button));
        // A second start shares the stored consent, so it must load the same banner without
        // showing the form.
        assertEquals(word, banner(module()));
        assertFalse(asked());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void inTheEeaAPersonalizedChoiceIsKept() {
        assertKeptAfterChoosing(BUTTON_POSITIVE, "Personalized ad");
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void inTheEeaANonPersonalizedChoiceIsKept() {
        assertKeptAfterChoosing(BUTTON_NEGATIVE, "Non-personalized ad");
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void adFreeLoadsNoBannerAndAsksAgainAndACancelledFormLoadsANonPersonalizedOne() {
        // Ad-free leaves the banner hidden; the next call still gets a form, which shows that the
        // choice was not stored.
        assertEquals("none", bannerAfterChoosing(BUTTON_NEUTRAL));
        assertEquals("Non-personalized ad", bannerAfterChoosing(0));
    }

    @Test
    public void outsideTheEeaAPersonalizedBannerComesWithoutAsking() {
        // Without the fr-rFR qualifier, the locale's country is expected to fall outside the
        // stub's EEA list, so no form is shown.
        assertEquals("Personalized ad", banner(module()));
        assertFalse(asked());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void aFailedLoadIsRetriedWithTheSameRequestEverySevenSeconds() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the stub AdView fails every load it runs.
        shadowOf(network).setActiveNetworkInfo(null);
        List_module module = module();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        // Over 7 offline seconds, the first load near t=0 and a retry at t=7 both fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("none", banner(module));

        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, nothing may show by t=13; the banner must appear at t=14, so the retry
        // follows a 7-second timer and not the network change, and its word shows the
        // non-personalized request was reused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("none", banner(module));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Non-personalized ad", banner(module));
    }
}
