/*
 * Checks the statistics screen against the MobGetStatistics answers for Type 1, 2 and 3. openStats
 * brings up a logged-in StatsActivity from the home menu and waits for its progress dialog to
 * close. answer() fetches the same JSON directly with the current token, so assertShows can
 * compare the five figure views and the bar chart with it. Later tests switch period with the
 * radio buttons and inspect the last request the server recorded.
 */
package com.caltevik.denko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.charts.HorizontalBarChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Job 13: statistics of the last 1, 3 or 12 months from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest extends AppTest {

    /**
     * The order of these views matches the JSON fields assertShows compares them with:
     * TransactionNum, AvgPurchase, KmL, Quantity, Amount.
     */
    private static final int[] FIGURES = {R.id.textViewCount, R.id.textViewAvarage, R.id.textViewKM, R.id.textViewQuantity, R.id.textViewPrice};

    /** Logged in, Statistics opened from the home menu, its first answer shown. */
    private StatsActivity openStats() {
        NavigationActivity home = startApp();
        logIn();
        StatsActivity stats = fromMenu(home, StatsActivity.class, "Statistics");
        // The progress dialog closing marks the first answer as applied; the test reads the
        // activity's own field to see it.
        waitFor(() -> !stats.progress.isShowing());
        return stats;
    }

    /** The stub's own answer for the period, fetched directly. */
    private JSONObject answer(int type) throws Exception {
        // This is the same query string the activity sends, as the request checks below show. The
        // comparison assumes repeated calls for one type return the same data.
        try (InputStream in = new URL(server.rootUrl() + "api/values/MobGetStatistics?Token=" + config.getToken() + "&Type=" + type).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static List<String> figures(StatsActivity stats) {
        List<String> out = new ArrayList<>();
        // Figures are compared as displayed strings, so the screen must show the JSON strings
        // unchanged.
        for (int id : FIGURES) out.add(((TextView) stats.findViewById(id)).getText().toString());
        return out;
    }

    /** Figures and bars of the screen match the answer; the bars add up to the amount; the bars' colour. */
    private static void assertShows(StatsActivity stats, JSONObject answer, int colour) throws Exception {
        // Only the first element of GeneralData.Data is compared with the figures.
        JSONObject g = answer.getJSONObject("GeneralData").getJSONArray("Data").getJSONObject(0);
        assertEquals(Arrays.asList(g.getString("TransactionNum"), g.getString("AvgPurchase"), g.getString("KmL"),
                g.getString("Quantity"), g.getString("Amount")), figures(stats));
        // Requiring a positive count keeps an empty answer and an empty screen from matching
        // trivially.
        assertTrue(Integer.parseInt(g.getString("TransactionNum")) > 0);

        BarData data = ((HorizontalBarChart) stats.findViewById(R.id.chart1)).getData();
        BarDataSet set = (BarDataSet) data.getDataSetByIndex(0);
        JSONArray bars = answer.getJSONObject("Statistics").getJSONArray("Data");
        // There is one bar per Statistics.Data entry, in the same order, and each x label is that
        // entry's Date string.
        assertEquals(bars.length(), set.getEntryCount());
        double sum = 0;
        for (int i = 0; i < bars.length(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            assertEquals(bars.getJSONObject(i).getString("Date"), data.getXVals().get(i));
            assertEquals(bars.getJSONObject(i).getDouble("Value"), e.getVal(), 0.01);
            sum += e.getVal();
        }
        // The bar values must add up to Amount within 0.1. For example, bars of 10.5, 20.25 and
        // 30.3 sum to 61.05, which matches an Amount of "61.05".
        assertEquals(Double.parseDouble(g.getString("Amount")), sum, 0.1);
        assertEquals(colour, set.getColor());
    }

    @Test
    public void statisticsFromHomeShowTheLastMonthsFiguresAndWeeklyBars() throws Exception {
        StatsActivity stats = openStats();

        // anyMatch is used because other requests come before this one; Type=1 is what opening the
        // screen loads.
        assertTrue(server.requests().stream().anyMatch(r -> r.equals("GET /api/values/MobGetStatistics?Token=" + config.getToken() + "&Type=1")));
        assertShows(stats, answer(1), Color.parseColor("#FFCC66"));
        List<String> labels = ((HorizontalBarChart) stats.findViewById(R.id.chart1)).getData().getXVals();
        // A one-month period yields four or five weekly bars. The first label is the date one
        // month before today, formatted dd.MM.
        assertTrue(labels.size() >= 4 && labels.size() <= 5);
        assertEquals(LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("dd.MM")), labels.get(0));
    }

    @Test
    public void threeMonthsButtonReloadsWithMonthlyBars() throws Exception {
        StatsActivity stats = openStats();
        // The one-month transaction count is kept so it can be compared with the three-month
        // count.
        String monthCount = figures(stats).get(0);

        stats.findViewById(R.id.radiobutton3Month).performClick();
        // The progress dialog is already showing after the click, so the reload starts before any
        // waiting.
        assertTrue(stats.progress.isShowing());
        waitFor(() -> !stats.progress.isShowing());

        // Taking the last recorded request ensures this is the reload and not the opening load.
        assertTrue(server.requests().get(server.requests().size() - 1).endsWith("MobGetStatistics?Token=" + config.getToken() + "&Type=2"));
        assertShows(stats, answer(2), Color.parseColor("#66CCFF"));
        // There are three monthly labels in English "MMM yy" form, oldest first, running from
        // three months ago to last month.
        DateTimeFormatter month = DateTimeFormatter.ofPattern("MMM yy", Locale.ENGLISH);
        LocalDate now = LocalDate.now();
        assertEquals(Arrays.asList(now.minusMonths(3).format(month), now.minusMonths(2).format(month), now.minusMonths(1).format(month)),
                stats.<HorizontalBarChart>findViewById(R.id.chart1).getData().getXVals());
        // Three months must hold strictly more transactions than one month.
        assertTrue(Integer.parseInt(figures(stats).get(0)) > Integer.parseInt(monthCount));
    }

    @Test
    public void staleSessionShowsTheMessageAndKeepsTheFigures() {
        StatsActivity stats = openStats();
        List<String> shown = figures(stats);
        BarData bars = stats.<HorizontalBarChart>findViewById(R.id.chart1).getData();
        // After expireTokens, the 12-month reload is expected to end in the TokenInvalid message
        // rather than new data.
        server.expireTokens();

        stats.findViewById(R.id.radiobutton12Month).performClick();
        // The wait also requires the latest dialog to differ from the progress dialog, because the
        // message dialog appears only after progress hides.
        waitFor(() -> !stats.progress.isShowing() && ShadowAlertDialog.getLatestDialog() != stats.progress);

        assertTrue(server.requests().get(server.requests().size() - 1).endsWith("&Type=3"));
        AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertEquals(stats.getString(R.string.TokenInvalid), shadowOf(message).getMessage().toString());
        // The figures, chart data and running activity are all unchanged, so the failed reload
        // leaves the earlier screen in place.
        assertEquals(shown, figures(stats));
        assertEquals(bars, stats.<HorizontalBarChart>findViewById(R.id.chart1).getData());
        assertFalse(stats.isFinishing());
    }
}
