/*
 * Tests the loan application. A registered borrower applies from home, fills the amount and two
 * spinners in Post and submits, landing on Payment, or on PaymentKenya for kenya. On both payment
 * screens watch_video appears only once an ad has loaded, and watching leads to the premium web
 * page. Pay leads to the index page, and cancel returns home after any showing ad has closed.
 */
package com.ixnoria.openloansglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest extends AppTestSupport {

    /**
     * Both spinners are set to fixed positions so that only the amount decides whether submit
     * starts anything. An empty amount makes it return null.
     */
    private Intent apply(String country, String amount) {
        registered("Mary Borrower", "mary.borrower@mail.example", "0712345678", country);
        MainActivity home = launch(MainActivity.class);
        click(home, R.string.apply);
        Post post = launch(next(home), Post.class);
        ((EditText) post.findViewById(R.id.etContent)).setText(amount);
        ((Spinner) post.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) post.findViewById(R.id.spinner2)).setSelection(2);
        return submit(post, amount);
    }

    @Test
    public void applicationOpensPaymentAndItsPages() {
        Intent payment = apply("ghana", "5000");
        assertEquals(Payment.class.getName(), payment.getComponent().getClassName());

        Payment screen = launch(payment, Payment.class);
        View watch = screen.findViewById(R.id.watch_video);
        assertEquals(View.INVISIBLE, watch.getVisibility());
        adsLoaded();
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();
        // A toast with fixed English text confirms the watched video before the premium page
        // opens.
        waitFor(() -> toasted("Watch video show finished, add 10 scores"));
        assertEquals("https://www.portal.example/sa/premium.php?user=mary.borrower%40mail.example&country=ghana",
                next(screen).getDataString());

        click(screen, R.string.pay);
        assertEquals("https://www.portal.example/sa/index.php?user=mary.borrower%40mail.example&country=ghana",
                next(screen).getDataString());

        cancelGoesHomeOnceTheAdHasClosedAndAtOnceWhileTheNextAdLoads(screen);
    }

    /**
     * Shared by Payment and PaymentKenya. After an ad was watched, the first cancel needs idle
     * before MainActivity starts. A second cancel starts it at once because the next ad is still
     * loading.
     */
    private static void cancelGoesHomeOnceTheAdHasClosedAndAtOnceWhileTheNextAdLoads(Activity screen) {
        click(screen, R.string.cancel_post);
        idle();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        click(screen, R.string.cancel_post);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void kenyanApplicationOpensPaymentKenya() {
        Intent payment = apply("kenya", "2500");
        assertEquals(PaymentKenya.class.getName(), payment.getComponent().getClassName());

        PaymentKenya screen = launch(payment, PaymentKenya.class);
        // Before any ad has loaded, cancel goes home straight away.
        click(screen, R.string.cancel_post);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());

        adsLoaded();
        View watch = screen.findViewById(R.id.watch_video);
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();
        // On PaymentKenya the premium page opens only after another adsLoaded, not after a toast
        // as on Payment.
        adsLoaded();
        assertEquals("https://www.portal.example/sa/premium.php?user=mary.borrower%40mail.example&country=kenya",
                next(screen).getDataString());

        cancelGoesHomeOnceTheAdHasClosedAndAtOnceWhileTheNextAdLoads(screen);
    }

    @Test
    public void emptyAmountPostsNothing() {
        assertNull(apply("kenya", ""));
    }
}
