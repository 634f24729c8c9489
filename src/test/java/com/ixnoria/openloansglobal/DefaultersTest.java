/*
 * Tests the defaulters screen under Robolectric in three cases. A registered lender searches by
 * name and gets result rows from the backend. A user who is not a lender is sent on to PostLender.
 * The bottom tabs open their screens either at once or only after a loaded ad has closed. Each
 * test registers a user, launches the screen and reads the intents it started with next. It uses
 * waitFor wherever the backend answers asynchronously.
 */
package com.ixnoria.openloansglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultersTest extends AppTestSupport {

    /**
     * Keeps only the Button children of the result list, in order, and skips the text rows between
     * them. An index into the result therefore counts buttons alone, so index 2 is the third
     * button no matter how many text rows come before it.
     */
    private static List<Button> buttons(LinearLayout list) {
        List<Button> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof Button) {
                found.add((Button) list.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void lenderLooksUpDefaultersAndOpensTheirReferencesAndLender() {
        registered("Jane Lender", "jane.lender@mail.example", "0711000222", "kenya");
        MainActivity home = launch(MainActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_defaulters);
        // The test launches the intent that home actually started, not a fresh one, so it follows
        // home's own navigation.
        Defaulters screen = launch(next(home), Defaulters.class);
        // Search is used only after the ValidateSuccess toast has shown, because that check
        // finishes asynchronously.
        waitFor(() -> toasted(screen.getString(R.string.ValidateSuccess)));

        ((EditText) screen.findViewById(R.id.etContent)).setText("mwangi");
        click(screen, R.string.search);
        LinearLayout list = screen.findViewById(R.id.linearLayout3);
        // Results arrive asynchronously, so the test waits for all four buttons before it reads
        // any row. The SyncMsg toast is awaited on its own.
        waitFor(() -> buttons(list).size() == 4);
        waitFor(() -> toasted(screen.getString(R.string.SyncMsg)));
        // Children 0, 1 and 6 are the date, name and lender email rows of the first result. Each
        // is a label string followed by the value from the backend.
        assertEquals(screen.getString(R.string.MyDate) + "2024-03-02 10:15:00", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.Name) + "Peter Mwangi", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(screen.getString(R.string.LenderEmail) + "loans@acme-credit.example", ((TextView) list.getChildAt(6)).getText().toString());

        List<Button> rowButtons = buttons(list);
        // The third button opens Details for a reference and passes its name and phone as the
        // mybname and mybphone extras.
        rowButtons.get(2).performClick();
        Intent details = next(screen);
        assertEquals("Grace Mwangi", details.getStringExtra("mybname"));
        assertEquals("+254700333444", details.getStringExtra("mybphone"));
        Details detailsScreen = launch(details, Details.class);
        assertTrue(AppTestSupport.find(detailsScreen.getWindow().getDecorView(),
                detailsScreen.getString(R.string.Name) + "Grace Mwangi\n" + detailsScreen.getString(R.string.Telephone) + "+254700333444") != null);

        // The fourth button opens MyMessages addressed to the logged-in lender. Its label is
        // SendMessageTo followed by that lender's name.
        rowButtons.get(3).performClick();
        Intent message = next(screen);
        assertEquals(MyMessages.class.getName(), message.getComponent().getClassName());
        assertEquals("jane.lender@mail.example", message.getStringExtra("mylenderemail"));
        assertEquals("Jane Lender", message.getStringExtra("mylender"));
        assertEquals(screen.getString(R.string.SendMessageTo) + "Jane Lender", rowButtons.get(3).getText().toString());
    }

    @Test
    public void userWhoIsNoLenderIsSentToPostLender() {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", "kenya");
        Defaulters screen = launch(Defaulters.class);
        // Defaulters starts PostLender by itself for this user after an asynchronous check, so the
        // test polls with nextIs until that intent shows up.
        waitFor(() -> nextIs(screen, PostLender.class));

        // Searching with an empty box only toasts EnterDefaulter, while add_report still opens
        // AddReport for a user who is not a lender.
        click(screen, R.string.search);
        assertTrue(toasted(screen.getString(R.string.EnterDefaulter)));
        click(screen, R.string.add_report);
        assertEquals(AddReport.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void tabsOpenTheirScreensDirectlyOrOnceTheAdHasClosed() {
        registered("Jane Lender", "jane.lender@mail.example", "0711000222", "kenya");
        Defaulters screen = launch(Defaulters.class);
        BottomNavigationView navigation = screen.findViewById(R.id.navigation);
        // With no ad loaded, the tab starts its screen at once.
        navigation.setSelectedItemId(R.id.navigation_lenders);
        assertEquals(ViewLenders.class.getName(), next(screen).getComponent().getClassName());

        // Once an ad is loaded, the borrowers tab starts nothing at first. Running the looper with
        // idle lets the ad close, and only then is the ViewBorrowers intent started.
        adsLoaded();
        navigation.setSelectedItemId(R.id.navigation_borrowers);
        assertNull(next(screen));
        idle();
        assertEquals(ViewBorrowers.class.getName(), next(screen).getComponent().getClassName());
        // The next ad is still loading: the tab opens its screen at once.
        navigation.setSelectedItemId(R.id.navigation_messages);
        assertEquals(MyMessages.class.getName(), next(screen).getComponent().getClassName());
    }

    /**
     * Returns false while nothing has been started, which lets waitFor poll it. Each call takes
     * one started intent, so an intent read here is not returned by a later next.
     */
    private static boolean nextIs(Activity screen, Class<?> target) {
        Intent started = next(screen);
        return started != null && target.getName().equals(started.getComponent().getClassName());
    }
}
