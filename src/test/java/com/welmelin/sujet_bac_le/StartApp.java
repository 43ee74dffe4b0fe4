/*
 * Runs the app step by step from system properties and prints what each screen shows, with no
 * assertions. The stack deque holds the controllers of live activities, top first: open() pushes
 * each newly started one, and after every step the finished ones are torn down and dropped. The
 * activity field names the screen that the next step acts on, and show() prints it together with
 * any open dialog.
 */
package com.welmelin.sujet_bac_le;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the home screen does, under Robolectric, and prints each screen it shows.
 * -Dsteps=a,b,... walks on: an id name is clicked (in the open dialog if there is one: button1,
 * button2 and button3 are its positive, negative and neutral buttons), "back" presses back,
 * "cancel" cancels the dialog, "offline"/"online" switch the network, "wait7" lets 7 seconds pass.
 * -Dqualifiers=fr-rFR sets the device's locale first. Finished screens leave the back stack, which is
 * printed after each step, top first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The newest opened screen, or after removals the top of the stack.
     */
    private Activity activity;
    /**
     * push adds at the front and peek reads it, so iteration runs top first, matching the printed
     * back stack.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // The "+" adds the qualifiers on top of the current configuration; without -Dqualifiers
        // the locale is en-rUS, which is outside the stub's EEA list.
        RuntimeEnvironment.setQualifiers("+" + System.getProperty("qualifiers", "en-rUS"));
        Context app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that "online" can put back the network that "offline" replaced with null.
        NetworkInfo online = network.getActiveNetworkInfo();
        // Splitting "" gives one empty string, which is skipped, so without -Dsteps only the
        // launch screen is printed.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Checked before the step, so a click goes to the dialog whenever one was showing.
            boolean inDialog = dialog != null && dialog.isShowing();
            if (step.equals("back")) activity.onBackPressed();
            else if (step.equals("cancel")) dialog.cancel();
            else if (step.equals("offline")) shadowOf(network).setActiveNetworkInfo(null);
            else if (step.equals("online")) shadowOf(network).setActiveNetworkInfo(online);
            else if (step.startsWith("wait")) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(4))));
            else {
                View root = (inDialog ? dialog.getWindow() : activity.getWindow()).getDecorView();
                // Dialog buttons carry framework ids (android:id/button1 to button3), so they are
                // looked up in the "android" package.
                String pkg = inDialog ? "android" : app.getPackageName();
                root.findViewById(app.getResources().getIdentifier(step, "id", pkg)).performClick();
            }
            // Only the acting activity is asked, so starts made by other screens are not followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) open(next);
            // Removal goes through the iterator, because ArrayDeque's iterator throws if the deque
            // is changed during a for-each.
            for (Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext(); ) {
                ActivityController<? extends Activity> screen = i.next();
                if (screen.get().isFinishing()) {
                    // Driving each finished screen to destroy lets it run its teardown.
                    screen.pause().stop().destroy();
                    i.remove();
                }
            }
            // Ends the run once the last screen has finished, e.g. after back on List_years, whose
            // default back finishes it.
            if (stack.isEmpty()) break;
            // When nothing new opened, removals may have changed the top, so it is re-read and
            // printed.
            if (next == null) {
                activity = stack.peek().get();
                show();
            }
            StringBuilder screens = new StringBuilder("back stack:");
            // After imageButton2 from the launch screen, the line ends with List_years "null",
            // since the launcher intent carries no name_pdf.
            for (ActivityController<? extends Activity> screen : stack)
                screens.append(' ').append(screen.get().getClass().getSimpleName()).append(" \"").append(screen.get().getIntent().getStringExtra("name_pdf")).append('"');
            System.out.println(screens);
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible before it is
        // pushed.
        stack.push(Robolectric.buildActivity(screen, intent).setup());
        activity = stack.peek().get();
        show();
    }

    private void show() {
        // Runs queued main-looper tasks first so that dialogs and loads posted at start appear in
        // the print.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\", name_pdf \"" + activity.getIntent().getStringExtra("name_pdf") + "\"");
        // Starts at android.R.id.content to skip the window decor around the app's layout.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // Views with no id get no #name, because getResourceEntryName needs a real resource id.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String word = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible";
        // Visible containers with no id are not printed themselves, but their children still are,
        // one level deeper.
        if (!(view instanceof ViewGroup) || !id.isEmpty() || !shown.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + word + shown);
        // Children of hidden or gone groups are skipped.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
