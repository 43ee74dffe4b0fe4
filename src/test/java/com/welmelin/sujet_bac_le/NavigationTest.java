/*
 * Checks the flow between screens by starting activities under Robolectric and reading the intents
 * they start. open() builds whichever activity an intent names, click() presses a view by id name
 * and returns the intent it started, and assertOpens compares the target class and name_pdf.
 */
package com.welmelin.sujet_bac_le;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 3: the year list, the module screen's buttons, view_pdf and the back keys. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static Activity open(Intent intent) throws Exception {
        // Takes the class from the intent's component, so intents captured from clicks can be
        // opened unchanged.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the view of that id name and returns the intent it started, checking the fade. */
    private Intent click(Activity activity, String idName) {
        // Ids are looked up by name at run time so names such as imageButton16 can be built in a
        // loop.
        activity.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
        return started(activity);
    }

    private static Intent started(Activity activity) {
        // Only the enter animation is checked.
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // Robolectric removes the intent from its queue here, so each started intent is read once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String name, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("name_pdf"));
    }

    @Test
    public void launcherOpensTheYearListAndEachYearOpensTheModuleScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(List_years.class.getName(), launch.getComponent().getClassName());
        Activity years = open(launch);
        assertOpens(List_module.class, "2018", click(years, "imageButton1"));
        assertOpens(List_module.class, "2019", click(years, "imageButton2"));
    }

    @Test
    public void eachModuleButtonOpensViewPdfWhoseBackKeyLetsTheNextPickStartFromTheYear() throws Exception {
        // Code i must come from imageButton(16+i): index 0, ArCo, from imageButton16, up to index
        // 13, SiSu, from imageButton29.
        String[] codes = {"ArCo", "ArSu", "AnCo", "AnSu", "FrCo", "FrSu", "HgCo", "HgSu", "PlCo", "PlSu", "MtCo", "MtSu", "SiCo", "SiSu"};
        Intent module = new Intent(app, List_module.class).putExtra("name_pdf", "2019");
        for (int i = 0; i < codes.length; i++)
            assertOpens(view_pdf.class, "2019" + codes[i], click(open(module), "imageButton" + (16 + i)));

        Activity pdf = open(click(open(module), "imageButton16"));
        assertEquals("2019ArCo", pdf.getTitle().toString());
        // view_pdf's back must drop the four-character code, turning "2019ArCo" into "2019".
        pdf.onBackPressed();
        Intent back = started(pdf);
        assertOpens(List_module.class, "2019", back);
        assertTrue(pdf.isFinishing());
        assertOpens(view_pdf.class, "2019ArSu", click(open(back), "imageButton17"));

        // A second click on the same screen must still append to the year alone, giving
        // "2019ArSu", not "2019ArCoArSu".
        Activity same = open(module);
        click(same, "imageButton16");
        assertOpens(view_pdf.class, "2019ArSu", click(same, "imageButton17"));
    }

    @Test
    public void moduleBackKeyRemovesTheLastFourCharacters() throws Exception {
        Activity module = open(new Intent(app, List_module.class).putExtra("name_pdf", "2019"));
        // An earlier click must not change what back sends: "2019" minus four characters leaves
        // "".
        click(module, "imageButton16");
        module.onBackPressed();
        assertOpens(List_years.class, "", started(module));
        assertTrue(module.isFinishing());

        // A name shorter than four characters must also give "", since the end index cannot go
        // below zero.
        module = open(new Intent(app, List_module.class).putExtra("name_pdf", "19"));
        module.onBackPressed();
        assertOpens(List_years.class, "", started(module));
    }
}
