/*
 * Drives MainActivity, the channel grid, under Robolectric against the news server that
 * NewsAppTest points the app at. Each test builds the activity and runs the main looper until a
 * reply has set an adapter or shown a toast, then checks the cards, toasts and loading dialog. A
 * filter is chosen through the sort button's popup menu and then a radio button in the dialog that
 * opens. filter() waits for either a new adapter object or a toast, because a filter that finds no
 * channel keeps the old adapter. Some tests change the newsapi.url property after the activity is
 * up, so they rely on the app reading it for each request.
 */
package com.lorvelia.n4u_thenewsapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends NewsAppTest {

    /**
     * Must match the app's toast text exactly, because assertEquals compares whole strings.
     */
    static final String NO_CHANNEL = "No news channel under the selected category!";

    /**
     * Builds and resumes the activity, then waits until the first sources reply has set an
     * adapter; a load that fails never sets one, so this fails with a timeout after ten seconds.
     */
    MainActivity start() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.recyclerView.getAdapter() != null);
        return activity;
    }

    /** Chooses a filter, then waits for the grid to change or for a toast. */
    static void filter(MainActivity activity, int menuItemId, int radioButtonId) {
        // Kept so a new adapter can be told from the old one: a filter with results replaces the
        // adapter object, while a filter with no result leaves it in place and toasts instead.
        RecyclerView.Adapter before = activity.recyclerView.getAdapter();
        chooseFromSortMenu(activity.sortButton, menuItemId);
        chooseInDialog(radioButtonId);
        waitUntil(() -> activity.recyclerView.getAdapter() != before || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void startShowsACardForEachChannelWithItsNameAndDescription() {
        MainActivity activity = start();

        // The unfiltered load gives all eight channels in the data file's order; the tall test
        // screen lays out every card, so cardTexts sees all of them.
        assertEquals(Arrays.asList("The Wall Street Journal", "Harbour Gazette", "Pixel Arena",
                "Silver Screen Weekly", "Bharat Tech Review", "Cronaca Sportiva", "Le Quotidien Libre",
                "Wissenschaft Heute"), cardTexts(activity.recyclerView, R.id.SrcHeading));
        assertEquals("Business and markets news from New York.", cardTexts(activity.recyclerView, R.id.heading).get(0));
        // The loading dialog shown during the request must already be dismissed once the reply has
        // landed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showAllReloadsEveryChannelAfterAFilter() {
        MainActivity activity = start();
        // The gaming category holds a single channel, so the grid drops to one card before Show
        // all is chosen.
        filter(activity, R.id.category, R.id.rbGam);
        assertEquals(1, activity.recyclerView.getChildCount());

        RecyclerView.Adapter filtered = activity.recyclerView.getAdapter();
        // Show all opens no dialog, so this waits for the adapter change directly instead of going
        // through filter().
        chooseFromSortMenu(activity.sortButton, R.id.showAll);
        waitUntil(() -> activity.recyclerView.getAdapter() != filtered);

        assertEquals(8, activity.recyclerView.getChildCount());
    }

    @Test
    public void categoryShowsItsChannelsAndAnEmptyCategoryKeepsTheGrid() {
        MainActivity activity = start();
        filter(activity, R.id.category, R.id.rbSc);
        assertEquals(Collections.singletonList("Wissenschaft Heute"), cardTexts(activity.recyclerView, R.id.SrcHeading));
        RecyclerView.Adapter shown = activity.recyclerView.getAdapter();

        // Music has no channel: the expected toast appears, and the science adapter and its one
        // card must stay, not give way to an empty grid.
        filter(activity, R.id.category, R.id.rbMus);

        assertEquals(NO_CHANNEL, ShadowToast.getTextOfLatestToast());
        assertSame(shown, activity.recyclerView.getAdapter());
        assertEquals(Collections.singletonList("Wissenschaft Heute"), cardTexts(activity.recyclerView, R.id.SrcHeading));
    }

    @Test
    public void countryShowsItsChannelsAndCountryEnHasNone() {
        MainActivity activity = start();
        filter(activity, R.id.country, R.id.rbUs);
        assertEquals(Arrays.asList("The Wall Street Journal", "Silver Screen Weekly"),
                cardTexts(activity.recyclerView, R.id.SrcHeading));

        // The en country has no channel, so the two cards of the us filter must remain.
        filter(activity, R.id.country, R.id.rbEn);

        assertEquals(NO_CHANNEL, ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.recyclerView.getChildCount());
    }

    @Test
    public void languageShowsItsChannels() {
        MainActivity activity = start();

        filter(activity, R.id.language, R.id.rbFren);

        assertEquals(Collections.singletonList("Le Quotidien Libre"), cardTexts(activity.recyclerView, R.id.SrcHeading));
    }

    @Test
    public void anUnreachableServiceShowsTheNetworkToastAndHidesLoading() throws IOException {
        // Binding port 0 takes a free port, and closing the socket at the end of the try frees it,
        // so the address built from it refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("newsapi.url", "http://127.0.0.1:" + closed.getLocalPort() + "/v1/");
        }
        // start() can't be used here, since it would wait for an adapter that never comes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Please check your network connections and then try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed connection must set no adapter and still dismiss the loading dialog.
        assertNull(activity.recyclerView.getAdapter());
    }

    @Test
    public void aReplyWithoutChannelsLeavesTheGridAndAFilterSaysSo() {
        // With NewsApiStub's server, the extra refused/ segment makes every path unknown, so each
        // request gets a 404 error answer instead of a channel list.
        System.setProperty("newsapi.url", newsServiceUrl + "refused/");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the loading dialog to close, because no adapter will ever be set.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.recyclerView.getAdapter());

        // With no channels loaded, the filter finds none, so it toasts and the grid stays without
        // an adapter.
        filter(activity, R.id.category, R.id.rbBus);

        assertEquals(NO_CHANNEL, ShadowToast.getTextOfLatestToast());
        assertNull(activity.recyclerView.getAdapter());
    }

    @Test
    public void theLastFilterChosenStaysWhenAnEarlierOneAnswersLater() throws IOException {
        MainActivity activity = start();
        AtomicInteger served = new AtomicInteger();
        // Set after start(), so only the two filter requests below go through the proxy, and only
        // the gaming one is held back.
        System.setProperty("newsapi.url", slowNewsService("category=gaming", served));

        chooseFromSortMenu(activity.sortButton, R.id.category);
        chooseInDialog(R.id.rbGam);
        // The second filter is chosen without waiting, so both requests are in flight and the
        // first request's answer arrives last.
        chooseFromSortMenu(activity.sortButton, R.id.country);
        chooseInDialog(R.id.rbUs);
        // Both answers have left the proxy; settle() then gives the late gaming answer time to
        // reach the looper. The grid must still show the us channels, so the test passes only if
        // that stale answer is dropped.
        waitUntil(() -> served.get() == 2);
        settle();

        assertEquals(Arrays.asList("The Wall Street Journal", "Silver Screen Weekly"),
                cardTexts(activity.recyclerView, R.id.SrcHeading));
    }

    @Test
    public void aCardReboundFromAChannelWithALogoToOneWithoutShowsTheDefaultLogo() {
        MainActivity activity = start();
        // Position 0 is the first channel in the data file's order; its card is rebound below as a
        // reused holder would be.
        NewsChannelAdapter.ChannelViewHolder card =
                (NewsChannelAdapter.ChannelViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("The Wall Street Journal", card.sourceName.getText().toString());

        // What the grid does with a card that scrolls away and comes back for another channel.
        activity.adapter.onBindViewHolder(card, 1);

        // After rebinding to position 1, the card must carry the second channel's name.
        assertEquals("Harbour Gazette", card.sourceName.getText().toString());
        assertNotNull(card.logo.getDrawable());
        // getCreatedFromResId gives the resource the drawable came from, so the logo must be the
        // app's default_logo and not an image left from position 0.
        assertEquals(R.drawable.default_logo, shadowOf(card.logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingAChannelOpensItsArticles() {
        MainActivity activity = start();

        // Clicks the card view of the second card, which must start NewsChannelActivity with that
        // channel's id and name as extras.
        activity.recyclerView.getChildAt(1).findViewById(R.id.cardView).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsChannelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("harbour-gazette", intent.getStringExtra("ID"));
        assertEquals("Harbour Gazette", intent.getStringExtra("NAME"));
        // Builds the channel screen from the captured intent itself, so the extras drive a real
        // articles request and the action bar title.
        final NewsChannelActivity channel = Robolectric.buildActivity(NewsChannelActivity.class, intent).setup().get();
        waitUntil(() -> channel.recyclerView.getAdapter() != null);
        assertEquals("Harbour Gazette", channel.getSupportActionBar().getTitle().toString());
        // On an article card, the SrcHeading view holds the title and the heading view holds the
        // description.
        assertEquals(Arrays.asList("Ferry timetable changes from Monday", "Council approves new sea wall"),
                cardTexts(channel.recyclerView, R.id.SrcHeading));
        assertEquals(Arrays.asList("Two new evening crossings...", "Read more..."),
                cardTexts(channel.recyclerView, R.id.heading));
    }
}
