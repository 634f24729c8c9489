package com.ixnoria.openloansglobal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in once, and drives screens as a user does. */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.startProcess(Paths.get("stubs/backend/seed.json"));
    }

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** A registered user, as Login.registerme leaves one. */
    protected static void registered(String name, String email, String phone, String country) {
        FirebaseAuth.getInstance().signIn(name, email);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Name", name).putString("Email", email)
                .putString("Phone", phone).putString("Country", country).commit();
    }

    /** Runs the main looper until the condition holds, while the backend answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the ad stand-ins finish loading. */
    protected static void adsLoaded() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T launch(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Clicks the view whose text is the given string resource. */
    protected static void click(Activity activity, int textId) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(textId));
        assertTrue("no view " + activity.getString(textId), view != null);
        assertTrue(view.performClick());
    }

    static View find(View view, String text) {
        return find(view, found -> found instanceof TextView && text.contentEquals(((TextView) found).getText()));
    }

    /** The first view in the tree, the view itself included, that matches. */
    static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the view and its children show, each in brackets. */
    protected static String texts(View view) {
        StringBuilder shown = new StringBuilder();
        if (view instanceof TextView) {
            shown.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }

    protected static View findEditText(View view) {
        return find(view, found -> found instanceof EditText);
    }
}
