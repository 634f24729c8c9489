/*
 * Tests MyMessages. One user sends a message addressed through the mylenderemail and mylender
 * extras. The recipient, registered later in the same run, sees it listed with a reply button that
 * reopens MyMessages addressed back to the sender. The tests also cover the empty-message toast,
 * the SMS share intent, share waiting behind a loaded ad, and that destroying the screen ends its
 * timers. Calling registered again switches which user the screen loads messages for, so one test
 * plays both sides.
 */
package com.ixnoria.openloansglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {

    /**
     * Looks inside the message list for the view reading Reply to plus the sender name. The result
     * is null until the list has loaded, so waitFor can poll it.
     */
    private static View reply(MyMessages screen, String sender) {
        return AppTestSupport.find(screen.findViewById(R.id.linearLayout3), "Reply to " + sender);
    }

    @Test
    public void messageOneUserSendsIsListedForTheOtherWhoReplies() {
        registered("Sam Sender", "sam.sender@mail.example", "0700000001", "kenya");
        Intent toRita = new Intent().putExtra("mylenderemail", "rita.reader@mail.example").putExtra("mylender", "Rita Reader");
        // The two extras address the screen to the recipient, whose name is then shown in
        // textViewAdd.
        MyMessages samScreen = launch(toRita, MyMessages.class);
        assertEquals("Rita Reader", ((TextView) samScreen.findViewById(R.id.textViewAdd)).getText().toString());
        EditText box = samScreen.findViewById(R.id.messageEditText);
        box.setText("Can you lend me 300?");
        click(samScreen, R.string.send);
        // The box is cleared as soon as send is clicked, before the SendSuccess toast arrives
        // asynchronously.
        assertEquals("", box.getText().toString());
        waitFor(() -> toasted(samScreen.getString(R.string.SendSuccess)));

        registered("Rita Reader", "rita.reader@mail.example", "0700000002", "kenya");
        MyMessages ritaScreen = launch(MyMessages.class);
        waitFor(() -> reply(ritaScreen, "Sam Sender") != null);
        LinearLayout list = ritaScreen.findViewById(R.id.linearLayout3);
        // The first two children of a listed message are the from line and the to line, each a
        // label string followed by the name.
        assertEquals(ritaScreen.getString(R.string.MessageFrom) + "Sam Sender", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(ritaScreen.getString(R.string.MessageTo) + "Rita Reader", ((TextView) list.getChildAt(1)).getText().toString());
        assertNotNull(AppTestSupport.find(list, "Can you lend me 300?"));

        View replyButton = reply(ritaScreen, "Sam Sender");
        // For the recipient the reply button is visible, and its intent swaps the roles by
        // addressing the sender by email and name.
        assertEquals(View.VISIBLE, replyButton.getVisibility());
        replyButton.performClick();
        Intent replyIntent = next(ritaScreen);
        assertEquals(MyMessages.class.getName(), replyIntent.getComponent().getClassName());
        assertEquals("sam.sender@mail.example", replyIntent.getStringExtra("mylenderemail"));
        assertEquals("Sam Sender", replyIntent.getStringExtra("mylender"));

        // The sender sees the message too, with no reply to himself.
        registered("Sam Sender", "sam.sender@mail.example", "0700000001", "kenya");
        MyMessages samAgain = launch(MyMessages.class);
        waitFor(() -> reply(samAgain, "Sam Sender") != null);
        // The sender's own listing still holds the reply button, but it is GONE.
        assertEquals(View.GONE, reply(samAgain, "Sam Sender").getVisibility());
    }

    @Test
    public void emptyMessageIsNotSentAndShareOpensTheSmsComposer() {
        registered("Sam Sender", "sam.sender@mail.example", "0700000001", "kenya");
        MyMessages screen = launch(MyMessages.class);
        // Send with an empty box only toasts EnterMessage.
        click(screen, R.string.send);
        assertTrue(toasted(screen.getString(R.string.EnterMessage)));

        click(screen, R.string.share);
        Intent sms = next(screen);
        // Share addresses the SMS composer by MIME type and puts the ShareText string in sms_body.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(screen.getString(R.string.ShareText), sms.getStringExtra("sms_body"));
    }

    @Test
    public void shareGoesOnOnceTheAdHasClosedAndTabsOpenAtOnceWhileTheNextAdLoads() {
        registered("Sam Sender", "sam.sender@mail.example", "0700000001", "kenya");
        MyMessages screen = launch(MyMessages.class);
        adsLoaded();
        // With an ad loaded, the share intent appears only after idle. The tab selected right
        // after opens Defaulters at once.
        click(screen, R.string.share);
        idle();
        assertEquals(screen.getString(R.string.ShareText), next(screen).getStringExtra("sms_body"));
        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_defaulters);
        assertEquals(Defaulters.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void closingTheScreenEndsItsTimers() {
        registered("Sam Sender", "sam.sender@mail.example", "0700000001", "kenya");
        destroyEndsTimers(MyMessages.class);
    }
}
