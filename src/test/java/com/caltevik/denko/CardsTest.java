/*
 * Checks the card, loyalty-transaction and transaction screens against the stub server with the
 * seeded user logged in. The list tests reach each screen from the home menu, switch between the
 * last 10, the last 50 and all transactions, and compare the opened group's texts with the seeded
 * data. Other tests feed the adapters hand-built transactions to trace totals and decimals, and
 * check dialogs on cancelled or failing requests. Helpers count matching seeded transactions under
 * the server's data lock. They also decode a shown QR bitmap and read which drawable resource an
 * icon came from.
 */
package com.caltevik.denko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.denko.Api.Models.MobTransDetail;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.UI.Adapters.loyaltyAdapter;
import com.caltevik.denko.UI.Adapters.transactionAdapter;
import com.caltevik.denko.UI.CardActivityNew;
import com.caltevik.denko.UI.LoyaltyTransactionsActivity;
import com.caltevik.denko.UI.TransactionListActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import apistub.StubApiServer;
import apistub.StubData;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Jobs 7-9: cards, loyalty transactions, transactions. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends AppTest {

    /** The home screen with the seeded user logged in. */
    private NavigationActivity loggedInHome() {
        // startApp comes first, and logIn then logs in on its own screen. The home returned is the
        // one whose menu the tests tap.
        NavigationActivity home = startApp();
        logIn();
        return home;
    }

    /**
     * The default locale gives comma grouping, so for example 2450.75 becomes "TRY 2,450.75".
     */
    private static String money(double v) {
        return String.format("TRY %,.2f", v);
    }

    /** The user's transactions (of one card when card is given), those with points only when loyalty. */
    private int trxCount(String card, boolean loyalty) {
        // The count is read under the same lock the server threads use while serving the list.
        synchronized (server.data()) {
            // A null card counts every card. With loyalty set, a transaction counts only if at
            // least one line has nonzero points, so a transaction whose lines all have 0 points
            // counts only when loyalty is false.
            int n = 0;
            for (StubData.Transaction t : server.data().transactions)
                if ((card == null || t.CardNumber.equals(card)) && (!loyalty || t.Lines.stream().anyMatch(l -> l.Points != 0))) n++;
            return n;
        }
    }

    /** Taps 10, 50 and All as a user does, checking how many groups each shows; then taps the newest group that matches open. */
    private List<String> pickCounts(Activity screen, ExpandableListView list, int all, Predicate<MobTransDetail> which) {
        // The adapter is set only after the server answers, so every screen first shows 10 groups.
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        // Clicks 50 and then All, waiting each time for the group count to reach 50 and then all.
        // The waits time out unless the data has at least 50 matching groups.
        int[] ids = {R.id.radiobutton50, R.id.radiobuttonAll};
        int[] counts = {50, all};
        for (int i = 0; i < 2; i++) {
            // want is copied to a local so the lambda below can capture it.
            int want = counts[i];
            screen.findViewById(ids[i]).performClick();
            waitFor(() -> list.getExpandableListAdapter().getGroupCount() == want);
        }
        // Walks from the first group to the first one the predicate accepts; the predicate must
        // match some group.
        int g = 0;
        while (!which.test((MobTransDetail) list.getExpandableListAdapter().getGroup(g))) g++;
        // Selecting the group scrolls the list so that its row view exists.
        list.setSelectedGroup(g);
        // A condition that is always true runs the looper once, letting the list lay out after the
        // scroll.
        waitFor(() -> true);
        // at turns the group's flat position into an index among the attached child views by
        // subtracting the first visible position.
        int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)) - list.getFirstVisiblePosition();
        // The click expands the group, and its first child row is attached right after the group
        // row.
        list.performItemClick(list.getChildAt(at), at + list.getFirstVisiblePosition(), g);
        waitFor(() -> list.getChildCount() > at + 1);
        // shown holds the group row's texts followed by the child row's texts, which is what the
        // index ranges in the tests point into.
        List<String> shown = texts(list.getChildAt(at));
        shown.addAll(texts(list.getChildAt(at + 1)));
        return shown;
    }

    /**
     * Copies the bitmap's pixels and decodes them as a QR code with ZXing. decode throws if it
     * finds no code, which fails the test.
     */
    private static String qr(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void cardsListBalancesShowsQrAndOpensLoyaltyOfACard() throws Exception {
        CardActivityNew cards = fromMenu(loggedInHome(), CardActivityNew.class, "Cards");
        ListView list = cards.findViewById(R.id.listviewCards);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        // The seeded user has three cards, and the first row is the card without a PIN.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        StubData.Card card = server.card(StubApiServer.CARD_NO_PIN);
        assertEquals(Arrays.asList("Fleet", StubApiServer.CARD_NO_PIN, "TRY 2,450.75",
                String.format("%,.0f", card.LoyaltyPoint)), texts(row));
        // The card image loads through Glide, so the test waits until the image view holds a
        // bitmap.
        waitFor(() -> ((ImageView) row.findViewById(R.id.imageViewCard)).getDrawable() instanceof BitmapDrawable);

        View overlay = cards.findViewById(R.id.constraintLayoutQr);
        row.findViewById(R.id.imageViewQr).performClick();
        // Tapping the row's QR icon shows the overlay, and its QR must decode back to the card
        // number; tapping the overlay hides it again.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ImageView qr = overlay.findViewById(R.id.imageViewQr);
        assertEquals(StubApiServer.CARD_NO_PIN, qr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // The second row is the card with a PIN. Tapping it opens the loyalty screen with that
        // card number passed in the cardno extra.
        list.getChildAt(1).performClick();
        Intent next = nextStarted(cards);
        assertEquals(StubApiServer.CARD_WITH_PIN, next.getStringExtra("cardno"));
        LoyaltyTransactionsActivity loyalty = open(LoyaltyTransactionsActivity.class, next);
        ExpandableListView trx = loyalty.findViewById(R.id.elistviewLoyaltyTransactions);
        waitFor(() -> trx.getExpandableListAdapter() != null);
        loyalty.findViewById(R.id.radiobuttonAll).performClick();
        // Under All, the group count equals the seeded transactions of that card that have points,
        // and the request names that card.
        waitFor(() -> trx.getExpandableListAdapter().getGroupCount() == trxCount(StubApiServer.CARD_WITH_PIN, true));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("MobGetLoyaltyTrx?CardNumber=" + StubApiServer.CARD_WITH_PIN)));
    }

    @Test
    public void loyaltyFromMenuShowsLast10_50AllWithPointsAndRedemption() {
        LoyaltyTransactionsActivity loyalty = fromMenu(loggedInHome(), LoyaltyTransactionsActivity.class, "Loyalty");
        ExpandableListView list = loyalty.findViewById(R.id.elistviewLoyaltyTransactions);
        // The opened group is the first one with a point payment, so the redemption rows appear in
        // its child.
        List<String> shown = pickCounts(loyalty, list, trxCount(null, true), MobTransDetail::isHasPointPayment);
        // The request checked carries an empty card number and a TrxNumber of 200.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("MobGetLoyaltyTrx?CardNumber=&TrxNumber=200")));
        // The fifth text shown is the transaction number, which finds the seeded transaction, and
        // its first line is the fuel line compared below.
        StubData.Line fuel = server.data().transactions.stream()
                .filter(t -> t.TrxIdent == Integer.parseInt(shown.get(4))).findFirst().get().Lines.get(0);
        String points = String.format("%,.0f", fuel.Points);
        // The group row shows the earned points and then the amount.
        assertEquals(Arrays.asList(points, money(fuel.Amount)), shown.subList(1, 3));
        assertEquals(Arrays.asList(fuel.Product, String.format("%.2f lt,", fuel.Quantity), money(fuel.Amount), "Points", points,
                "Discount", "" + fuel.Discount, "Redeemed points", "-1,000", "Earned points", points, "Discount", money(fuel.Discount)),
                shown.subList(11, shown.size()));
    }

    /**
     * The opened group is the first top-up. Its row shows the amount with the Transaction label,
     * and its child lists a TopUp line.
     */
    @Test
    public void transactionsFromMenuShowLast10_50AllWithLinesAndTotals() {
        TransactionListActivity screen = fromMenu(loggedInHome(), TransactionListActivity.class, "Transactions");
        ExpandableListView list = screen.findViewById(R.id.elistviewTransactions);
        List<String> shown = pickCounts(screen, list, trxCount(null, false), MobTransDetail::isTopUp);
        assertEquals(Arrays.asList(money(5000), "Transaction"), shown.subList(1, 3));
        assertEquals(Arrays.asList("TopUp", money(5000)), shown.subList(10, 12));
    }

    /**
     * Returns the last n texts, skipping the header rows at the top of a child view.
     */
    private static List<String> tail(List<String> texts, int n) {
        return texts.subList(texts.size() - n, texts.size());
    }

    /**
     * The result is the resource id the icon's drawable was made from, which lets a test compare
     * it with R.drawable values.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageViewMoney)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Amounts get three decimals, and points and litres one. The adapters read these from config
     * when building a row, so they apply to rows built afterwards.
     */
    @Test
    public void totalsFollowLineTypesAndSetupDecimals() {
        TransactionListActivity screen = fromMenu(loggedInHome(), TransactionListActivity.class, "Transactions");
        config.setAMTDecimal("3");
        config.setPTDecimal("1");
        config.setLTDecimal("1");
        // The JSON is written with single quotes and turned into double quotes before parsing.
        String line = "{'Product':'%s','ProductType':%d,'Quantity':%s,'Amount':%s,'Discount':%s,'Points':%s}";
        List<MobTransDetail> data = Arrays.asList(Utils.jsonStringToObject(("[{'TrxIdent':7,'TimeStamp':'01.02.2025 09:30','TransactionLines':["
                + String.format(line, "Diesel", 0, 20.5, 860.25, 10.5, 86) + "," + String.format(line, "Car Wash", 1, 2, 300, 0, 30) + ","
                + String.format(line, "Point Payment", 2, 1, -50.5, 0, -505) + "]},{'TrxIdent':8,'TimeStamp':'02.02.2025 10:00','TransactionLines':["
                + String.format(line, "TopUp", 2, 1, 1000, 0, 0) + "]}]").replace('\'', '"'), MobTransDetail[].class));
        ExpandableListView list = screen.findViewById(R.id.elistviewTransactions);

        // transactions: every line a row, type 2 as a top-up, the group's total net of a point payment
        transactionAdapter trx = new transactionAdapter(screen, config, data);
        // A null convertView makes each call inflate a fresh row, with the list as parent.
        View group = trx.getGroupView(0, true, null, list);
        assertEquals(Arrays.asList("01.02.2025 09:30", "TRY 1,109.750"), texts(group));
        assertEquals(R.drawable.money, icon(group));
        assertEquals(Arrays.asList("Diesel", "20.5 lt,", "TRY 860.250", "Car Wash", "2 pcs,", "TRY 300.000", "TopUp", "TRY -50.500"),
                tail(texts(trx.getChildView(0, 0, true, null, list)), 8));
        // Transaction 8 holds only a type 2 line, so its group gets the top-up icon instead of the
        // money icon.
        group = trx.getGroupView(1, true, null, list);
        assertEquals("TRY 1,000.000", texts(group).get(1));
        assertEquals(R.drawable.sumamnt_3x, icon(group));

        // loyalty: type 2 lines left out of products and amount, their points redeemed
        loyaltyAdapter loyalty = new loyaltyAdapter(screen, config, data);
        group = loyalty.getGroupView(0, true, null, list);
        assertEquals(Arrays.asList("116.0", "TRY 1,160.250"), texts(group).subList(1, 3));
        assertEquals(R.drawable.sumstar_3x, icon(group));
        assertEquals(Arrays.asList("Diesel", "20.5 lt,", "TRY 860.250", "Points", "86.0", "Discount", "10.5",
                        "Car Wash", "2 pcs,", "TRY 300.000", "Points", "30.0",
                        "Redeemed points", "-505.0", "Earned points", "116.0", "Discount", "TRY 10.500"),
                tail(texts(loyalty.getChildView(0, 0, true, null, list)), 18));
        // Transaction 8 has no points line, so its group shows zeros and its child holds only the
        // header labels and the number 8.
        assertEquals(Arrays.asList("0.0", "TRY 0.000"), texts(loyalty.getGroupView(1, true, null, list)).subList(1, 3));
        assertEquals(Arrays.asList("Transaction", "8", "Card", "Station code", "Station"), texts(loyalty.getChildView(1, 0, true, null, list)));

        // a time stamp in another form, as a server may send it, is shown as it came
        data.get(1).TimeStamp = "2025-02-02T10:00:00";
        assertEquals("2025-02-02T10:00:00", texts(trx.getGroupView(1, true, null, list)).get(0));
        assertEquals("2025-02-02T10:00:00", texts(loyalty.getGroupView(1, true, null, list)).get(0));
    }

    @Test
    public void cardLimitsClosedBeforeTheirAnswerLeaveNoCallbackBehind() {
        CardActivityNew cards = fromMenu(loggedInHome(), CardActivityNew.class, "Cards");
        waitFor(() -> ((ListView) cards.findViewById(R.id.listviewCards)).getAdapter() != null);
        Bundle args = new Bundle();
        args.putString("StationCode", "S002");
        args.putString("CardNumber", StubApiServer.CARD_NO_PIN);
        CardInfoFragment info = new CardInfoFragment();
        info.setArguments(args);
        // The trampoline scheduler runs the io work on the calling thread, so the answer is in
        // before the dialog is dismissed. AppTest's RxJavaPlugins.reset clears this after the
        // test.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the answer is in before the dialog closes
        info.show(cards.getSupportFragmentManager(), "ss");
        cards.getSupportFragmentManager().executePendingTransactions();
        info.dismiss();
        cards.getSupportFragmentManager().executePendingTransactions();
        // Runs the main-thread work queued by the answer and the dismissal, so any callback that
        // would throw has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    /**
     * Counts the progress dialogs that are still showing.
     */
    private static long progressShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.isShowing()).count();
    }

    @Test
    public void oldTransactionsScreenShowsOneProgressDialogAndClosesItWithTheScreen() {
        startApp();
        // The older transactions screen is driven through its controller, so the test can pause,
        // stop and destroy it.
        ActivityController<TransactionsActivity> screen = Robolectric.buildActivity(TransactionsActivity.class).setup();
        screen.get().findViewById(R.id.radiobutton50).performClick();
        // Choosing 50 must show exactly one progress dialog, and destroying the screen must close
        // it.
        assertEquals(1, progressShown());
        screen.pause().stop().destroy();
        assertEquals(0, progressShown());
    }

    /** The message a screen shows once its progress dialog is gone. */
    private static String message() {
        // The instanceof AlertDialog check also waits out the case where no dialog has been shown
        // yet.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void staleTokenOrNoDataShowsAMessageAndNoList() {
        NavigationActivity home = loggedInHome();
        // With the tokens expired, the cards request is refused and the screen shows the server's
        // message and never sets an adapter.
        server.expireTokens();
        CardActivityNew cards = fromMenu(home, CardActivityNew.class, "Cards");
        assertEquals("Token is not active", message());
        assertNull(((ListView) cards.findViewById(R.id.listviewCards)).getAdapter());

        // A fresh log-in gives an active token again, so the empty transaction list is the only
        // failure left.
        logIn();
        synchronized (server.data()) {
            server.data().transactions.clear();
        }
        TransactionListActivity screen = fromMenu(home, TransactionListActivity.class, "Transactions");
        // The two list screens word the empty message differently: only the transactions screen
        // ends it with a period.
        assertEquals("No data available.", message());
        assertNull(((ExpandableListView) screen.findViewById(R.id.elistviewTransactions)).getExpandableListAdapter());
        LoyaltyTransactionsActivity loyalty = fromMenu(home, LoyaltyTransactionsActivity.class, "Loyalty");
        assertEquals("No data available", message());
        assertNull(((ExpandableListView) loyalty.findViewById(R.id.elistviewLoyaltyTransactions)).getExpandableListAdapter());
    }
}
