package com.ixnoria.openloansglobal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here (the README's start command; not part of the
 * test run): with the backend stand-in running, launches the manifest's launcher activity and
 * prints each screen it shows and each screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // -Dstart.email=... (with start.name, start.phone, start.country) starts as that user,
        // registered; -Dstart.screen=Defaulters opens that screen instead of the launcher.
        if (System.getProperty("start.email") != null) {
            registered(System.getProperty("start.name", ""), System.getProperty("start.email"),
                    System.getProperty("start.phone", ""), System.getProperty("start.country", ""));
        }
        if (System.getProperty("start.screen") != null) {
            intent.setClassName(intent.getComponent().getPackageName(),
                    MainActivity.class.getPackage().getName() + "." + System.getProperty("start.screen"));
        }
        for (int screens = 0; intent != null && intent.getComponent() != null && screens < 3; screens++) {
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            waitForBackend();
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowToast.reset();
            System.out.println("== " + intent.getComponent().getShortClassName() + ": " + screen.getTitle());
            print(screen.getWindow().getDecorView(), "  ");
            intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null) {
                System.out.println("-> opens " + intent);
            }
        }
    }

    /** Gives the backend's answers two seconds to arrive and be shown. */
    private static void waitForBackend() {
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
