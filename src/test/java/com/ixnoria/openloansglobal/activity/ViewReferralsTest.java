/*
 * Tests ViewReferrals. On launch a registered user gets an invite dialog offering referrals, then
 * a loan schedule list from the backend. The share, tweet and rating buttons carry the invite
 * link, and a chat dialog sends a message. Buttons and drawer items open other screens, and empty
 * phone and country send the user to Login. Most tests dismiss the invite dialog first so that any
 * later dialog becomes the latest one.
 */
package com.ixnoria.openloansglobal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.ixnoria.openloansglobal.AppTestSupport;
import com.ixnoria.openloansglobal.Login;
import com.ixnoria.openloansglobal.MainActivity;
import com.ixnoria.openloansglobal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewReferralsTest extends AppTestSupport {

    /**
     * The invite link carries the registered email with its @ left as is, unlike the payment
     * pages, which encode it as %40.
     */
    private static final String INVITE = "https://www.portal.example/mylink_lm/welcome.php?invitedby=mary.borrower@mail.example";

    @Test
    public void listsTheLoanScheduleAndSharesTheInviteLink() {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        ViewReferrals screen = launch(ViewReferrals.class);
        // The invite dialog is already showing as soon as the screen starts, before the list has
        // loaded.
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        assertTrue(texts(invite.getWindow().getDecorView()).contains(screen.getString(R.string.referral_offer)));
        invite.dismiss();

        LinearLayout list = screen.findViewById(R.id.linearLayout3);
        // The list has 19 children once the schedule has loaded. Its first three texts are the
        // original date, credits and early date of the first entry.
        waitFor(() -> list.getChildCount() == 19);
        assertTrue(texts(list).startsWith("[" + screen.getString(R.string.original_date) + "2024-09-01]["
                + screen.getString(R.string.credits) + "500][" + screen.getString(R.string.early_date) + "2024-08-25]"));

        screen.findViewById(R.id.btn_share_link).performClick();
        // Share wraps an intent with EXTRA_TEXT in an ACTION_CHOOSER, and the tweet button wraps
        // the same link.
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(INVITE, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.btn_tweet).performClick();
        assertEquals(INVITE, next(screen).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.btn_give_rating).performClick();
        // Rating opens the app's store page, addressed by its package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.ixnoria.openloansglobal", next(screen).getDataString());
    }

    @Test
    public void chatsAndOpensItsScreens() {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        ViewReferrals screen = launch(ViewReferrals.class);
        // Dismissing the invite dialog first makes the chat dialog the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.fab).performClick();
        AlertDialog chat = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEditText(chat.getWindow().getDecorView())).setText("hello");
        chat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> toasted(screen.getString(R.string.SendSuccess)));

        screen.findViewById(R.id.fabvote).performClick();
        assertEquals(Advertise.class.getName(), next(screen).getComponent().getClassName());
        screen.findViewById(R.id.btn_register_lender).performClick();
        assertEquals(Advertise.class.getName(), next(screen).getComponent().getClassName());
        screen.findViewById(R.id.btn_call_home).performClick();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        screen.findViewById(R.id.btn_change_phone).performClick();
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());

        NavigationView drawer = screen.findViewById(R.id.nav_view);
        // The home drawer title is apply_for_loan followed by the saved country with a capital
        // first letter, so kenya becomes Kenya.
        assertEquals(screen.getString(R.string.apply_for_loan) + "Kenya", drawer.getMenu().findItem(R.id.nav_home).getTitle().toString());
        drawer.getMenu().performIdentifierAction(R.id.nav_lenderreviews, 0);
        assertEquals(ViewLenderReviews.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void userWithNoSavedPhoneOrCountryIsSentToLogin() {
        // The empty country as read back from the preferences file: equal to "", not the same string.
        registered("Mary Borrower", "mary.borrower@mail.example", "", new String(""));
        // With the phone and country empty, the screen starts Login at once.
        ViewReferrals screen = launch(ViewReferrals.class);
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void cameraGetsAContentUriAndItsResultIsToldApartFromAContactPick() {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        ViewReferrals screen = launch(ViewReferrals.class);
        ShadowDialog.getLatestDialog().dismiss();
        // Here the camera helper uses the fab button, while ViewPayments passes fabvote.
        takePhotoAfterAContactPick(screen, R.id.fab);
    }

    @Test
    public void closingTheScreenEndsItsTimers() {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        destroyEndsTimers(ViewReferrals.class);
    }
}
