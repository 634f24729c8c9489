/*
 * Tests ViewPayments under Robolectric. With no signed-in user it opens sign-in and finishes. A
 * registered user sees the backend's payment rows and can upload a photo picked through a chain of
 * dialogs and a gallery pick. The user can also take a camera photo, send a project message, and
 * follow the floating buttons, drawer items and sign-out menu. The nested Gallery provider answers
 * the pick with a file path, and each dialog is reached as the latest one shown.
 */
package com.ixnoria.openloansglobal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.ixnoria.openloansglobal.AppTestSupport;
import com.ixnoria.openloansglobal.Defaulters;
import com.ixnoria.openloansglobal.MainActivity;
import com.ixnoria.openloansglobal.MyMessages;
import com.ixnoria.openloansglobal.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewPaymentsTest extends AppTestSupport {

    /** The gallery's answer to the photo pick: the path of a picture on the device. */
    public static class Gallery extends ContentProvider {
        /**
         * The path returned for every query. The test sets it to the temp PNG before the provider
         * is registered and the pick result is delivered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI or arguments, yields one row whose _data column holds
            // path, so resolving the picked URI finds the temp file.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG, which matches the file the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Each step of the upload flow opens a new dialog, so this is called again after each click
     * rather than kept.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noSignedInUserOpensSignIn() {
        // With no one signed in, the screen starts SignInActivity and finishes itself.
        ViewPayments screen = launch(ViewPayments.class);
        assertEquals(SignInActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listsPaymentsAndUploadsAPhoto() throws Exception {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        ViewPayments screen = launch(ViewPayments.class);
        LinearLayout list = screen.findViewById(R.id.linearLayout3);
        // Two children appear once the payment list has loaded. texts puts each shown text in
        // brackets, in order, which is what the prefix check compares against.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).startsWith("[----No.0--][Paid instalment 1][kenya][mary.borrower@mail.example]"));

        // The storage and camera permissions are granted first so that the flow goes on to the
        // picture chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.fabvote).performClick();
        // The vote dialog's neutral button leads into the upload path. After idle a chooser list
        // shows, and its item at index 1 starts an ACTION_PICK for a result.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog chooser = dialog();
        shadowOf(chooser.getListView()).performItemClick(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 40 by 30 PNG is written so that the picked file can be decoded.
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getAbsolutePath();
        // Registering the provider under test.gallery makes the content URI in the result resolve
        // to Gallery's query.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
        screen.findViewById(R.id.UploadBtn).performClick();

        // Success shows as a new dialog containing Document received, told apart from the chooser
        // by identity. Then comes the SendSuccess toast, then a third list row carrying the user's
        // name, country and email.
        waitFor(() -> dialog() != chooser && texts(dialog().getWindow().getDecorView()).contains("Document received"));
        waitFor(() -> toasted(screen.getString(R.string.SendSuccess)));
        LinearLayout rows = screen.findViewById(R.id.linearLayout3);
        waitFor(() -> rows.getChildCount() == 3);
        assertTrue(texts(rows).contains("[Mary Borrower][kenya][mary.borrower@mail.example]"));
    }

    @Test
    public void cameraGetsAContentUriAndItsResultIsToldApartFromAContactPick() {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        ViewPayments screen = launch(ViewPayments.class);
        takePhotoAfterAContactPick(screen, R.id.fabvote);
    }

    @Test
    public void closingTheScreenEndsItsTimers() {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        destroyEndsTimers(ViewPayments.class);
    }

    @Test
    public void voteSendsAProjectMessageAndButtonsOpenTheirScreens() {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        ViewPayments screen = launch(ViewPayments.class);
        screen.findViewById(R.id.fabvote).performClick();
        // The vote dialog holds one edit text for the project, and its positive button sends it.
        EditText project = (EditText) findEditText(dialog().getWindow().getDecorView());
        project.setText("A shop in Nairobi");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> toasted(screen.getString(R.string.SendSuccess)));

        screen.findViewById(R.id.fab).performClick();
        assertEquals(AddPal.class.getName(), next(screen).getComponent().getClassName());
        screen.findViewById(R.id.fabfun).performClick();
        assertEquals(MyMessages.class.getName(), next(screen).getComponent().getClassName());

        NavigationView drawer = screen.findViewById(R.id.nav_view);
        // performIdentifierAction with flag 0 runs a drawer item as if the user had picked it.
        drawer.getMenu().performIdentifierAction(R.id.nav_defaulters, 0);
        assertEquals(Defaulters.class.getName(), next(screen).getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());

        // Sign-out from the options menu clears the FirebaseAuth user and starts SignInActivity.
        shadowOf(screen).clickMenuItem(R.id.sign_out_menu);
        assertEquals(SignInActivity.class.getName(), next(screen).getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
