package com.ixnoria.openloansglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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

    /** One external storage for every test, as on a device: FileProvider keeps the first roots it reads. */
    @Before
    public void oneExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "external-storage").toAbsolutePath());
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

    /** Runs what the main looper has due now, such as a shown ad's closing, while the next ad still loads. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks a contact, then opens the photo upload from the given button and takes a photo: the
     * camera gets a content URI, and its result comes back under another request code.
     */
    protected static void takePhotoAfterAContactPick(Activity screen, int uploadButton) {
        screen.findViewById(R.id.btn_read_contact).performClick();
        ShadowActivity.IntentForResult contact = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(uploadButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("content", camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getScheme());
        assertNotEquals(camera.requestCode, contact.requestCode);
    }

    /** Starts the screen, destroys it, and waits until the timer threads it started have ended. */
    protected static void destroyEndsTimers(Class<? extends Activity> screen) {
        long running = timerThreads();
        Robolectric.buildActivity(screen).setup().destroy();
        waitFor(() -> timerThreads() == running);
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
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

    /** Submits a post screen: an empty amount is refused with a toast, any other is posted. */
    protected static Intent submit(Activity post, String amount) {
        click(post, R.string.submit);
        if (amount.isEmpty()) {
            assertTrue(toasted(post.getString(R.string.EnterAmount)));
            return next(post);
        }
        waitFor(() -> toasted(post.getString(R.string.PostSuccess)));
        return next(post);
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
