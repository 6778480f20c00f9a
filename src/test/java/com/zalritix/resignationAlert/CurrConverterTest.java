/*
 * Exercises the currency converter activity against a local RatesServer bound to a free port.
 * Before the activity is built, setup publishes the server's address as the rates.url system
 * property, and teardown clears it and stops the server. convert selects the base, types the
 * amount and clicks, then polls the five result rows.
 */
package com.zalritix.resignationAlert;

import static org.junit.Assert.assertArrayEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import exchangerate.RatesServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CurrConverterTest {
    /**
     * The result rows are listed in spinner order, and convert returns their texts in this same
     * order.
     */
    private static final int[] RESULTS = {R.id.usdResult, R.id.inrResult, R.id.aedResult, R.id.eurResult, R.id.phpResult};
    private HttpServer server;
    private curr_converter activity;

    /** Starts the stand-in, unless -Drates.url points at one started by hand. */
    @Before
    public void startRatesServer() throws Exception {
        // When rates.url is given from outside, no server starts and server stays null for the
        // teardown check.
        if (System.getProperty("rates.url") == null) {
            server = RatesServer.start(0);
            // Port 0 lets the system choose a port, and the bound port is then read back.
            System.setProperty("rates.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v4/latest/");
        }
        activity = Robolectric.buildActivity(curr_converter.class).setup().get();
    }

    @After
    public void stopRatesServer() {
        if (server != null) {
            System.clearProperty("rates.url");
            server.stop(0);
        }
    }

    /** Clicks convertBtn with the amount, then runs the main looper for up to the given time. */
    private String[] convert(String base, String amount, long millis) throws InterruptedException {
        Spinner spin = activity.findViewById(R.id.spinnerTxt);
        // indexOf maps the code to its spinner position. Idling lets the selection take effect
        // before the amount is typed.
        spin.setSelection(Arrays.asList("USD", "INR", "AED", "EUR", "PHP").indexOf(base));
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.amountTxt)).setText(amount);
        activity.findViewById(R.id.convertBtn).performClick();
        String hold = activity.getString(R.string.hold);
        String[] shown = new String[RESULTS.length];
        // Polls every 20 ms and idles the looper each time. It stops once row 0 leaves the hold
        // text, or at the deadline, and returns whatever is shown.
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < RESULTS.length; i++) {
                shown[i] = ((TextView) activity.findViewById(RESULTS[i])).getText().toString();
            }
            if (!shown[0].equals(hold) || System.currentTimeMillis() > end) return shown;
        }
    }

    @Test
    public void spinnerListsTheFiveCurrenciesInOrder() {
        Spinner spin = activity.findViewById(R.id.spinnerTxt);
        String[] listed = new String[spin.getAdapter().getCount()];
        for (int i = 0; i < listed.length; i++) listed[i] = spin.getAdapter().getItem(i).toString();
        assertArrayEquals(new String[] {"USD", "INR", "AED", "EUR", "PHP"}, listed);
    }

    /**
     * With INR as base, the server divides each per-USD figure by 83.25, so 1000 INR gives
     * 1000/83.25 ≈ 12.012 USD.
     */
    @Test
    public void convertsFromTheBaseAtTheServersCrossRates() throws Exception {
        // 1000 INR at the stand-in's sample figures; the base row shows the amount itself.
        assertArrayEquals(new String[] {"12.012", "1000.0", "44.114", "11.051", "678.679"},
                convert("INR", "1000", 10000));
    }

    @Test
    @Config(qualifiers = "de")
    public void convertsUnderACommaLocale() throws Exception {
        assertArrayEquals(new String[] {"12.012", "1000.0", "44.114", "11.051", "678.679"},
                convert("INR", "1000", 10000));
    }

    @Test
    public void aFailedFetchKeepsTheHoldTextNotEarlierRates() throws Exception {
        // The first conversion fills the rows with numbers, so the later hold texts show that
        // those numbers were reset rather than kept.
        convert("INR", "1000", 10000);
        String url = System.getProperty("rates.url");
        // The rates address then names no known base, so the fetch gets no rates.
        System.setProperty("rates.url", url + "unknown");
        try {
            String hold = activity.getString(R.string.hold);
            assertArrayEquals(new String[] {hold, hold, hold, hold, hold}, convert("EUR", "10", 1000));
        } finally {
            // The address is restored even when the assertion fails.
            System.setProperty("rates.url", url);
        }
    }

    @Test
    public void anAmountThatDoesNotParseLeavesTheHoldText() throws Exception {
        String hold = activity.getString(R.string.hold);
        // abc doesn't parse as an amount, so the rows must still hold the hold text when the
        // one-second wait ends.
        assertArrayEquals(new String[] {hold, hold, hold, hold, hold}, convert("EUR", "abc", 1000));
    }
}
