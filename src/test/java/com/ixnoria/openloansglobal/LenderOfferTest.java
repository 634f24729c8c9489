/*
 * Tests the lender offer flow. A registered user picks offer on home, types an amount into
 * PostLender and submits. The screen that opens depends on the saved country: ghana opens the
 * lenders web page, kenya opens PaymentKenyaLender, and an empty amount starts nothing. The
 * subscribe page and the ad-gated cancel on PaymentKenyaLender are checked too.
 */
package com.ixnoria.openloansglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LenderOfferTest extends AppTestSupport {

    /**
     * Registers a user with the given email and country, walks from home to PostLender and returns
     * whatever intent submit yields. That is null when the amount starts nothing.
     */
    private Intent offer(String email, String country, String amount) {
        registered("Olive Offer", email, "0733000111", country);
        MainActivity home = launch(MainActivity.class);
        click(home, R.string.offer);
        PostLender post = launch(next(home), PostLender.class);
        ((EditText) post.findViewById(R.id.etContent)).setText(amount);
        return submit(post, amount);
    }

    @Test
    public void offerOpensTheLendersPage() {
        Intent page = offer("olive.offer@mail.example", "ghana", "20000");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The @ in the email is encoded as %40 in the user query parameter.
        assertEquals("https://www.acme-portal.example/openloansghana/lenders.php?user=olive.offer%40mail.example",
                page.getDataString());
    }

    @Test
    public void kenyanOfferOpensPaymentKenyaLender() {
        Intent payment = offer("kenyan.offer@mail.example", "kenya", "20000");
        assertEquals(PaymentKenyaLender.class.getName(), payment.getComponent().getClassName());

        PaymentKenyaLender screen = launch(payment, PaymentKenyaLender.class);
        click(screen, R.string.home);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        click(screen, R.string.cancel_post);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());

        // With an ad loaded, cancel_post starts nothing at first. A further adsLoaded is what
        // releases the MainActivity intent.
        adsLoaded();
        click(screen, R.string.cancel_post);
        assertNull(next(screen));
        adsLoaded();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void emptyAmountPostsNothing() {
        assertNull(offer("empty.offer@mail.example", "kenya", ""));
    }

    @Test
    public void subscribeOpensTheSubscriptionPage() {
        registered("Olive Offer", "olive.offer@mail.example", "0733000111", "kenya");
        MainActivity home = launch(MainActivity.class);
        click(home, R.string.subscribe);
        Subscribe screen = launch(next(home), Subscribe.class);
        click(screen, R.string.subscribe);
        // The country parameter is the fixed value sa, not the user's saved kenya.
        assertEquals("https://www.acme-portal.example/sa/subscribe.php?user=olive.offer%40mail.example&country=sa",
                next(screen).getDataString());
        click(screen, R.string.home);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
