/*
 * Drives NewsChannelActivity, the article list of one channel, which takes the channel's id and
 * name from the ID and NAME extras. open() builds it with those extras and waits for the first
 * articles answer. sort() chooses an item from the sort button's popup menu, which acts at once
 * without a dialog, then waits for a new adapter or a toast. Every expected list follows from the
 * articles in NewsApiStub's data file and the sorts each channel offers.
 */
package com.lorvelia.n4u_thenewsapp;

import android.content.Intent;
import android.support.customtabs.CustomTabsService;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class NewsChannelActivityTest extends NewsAppTest {

    NewsChannelActivity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsChannelActivity.class)
                .putExtra("ID", id).putExtra("NAME", name);
        final NewsChannelActivity activity = Robolectric.buildActivity(NewsChannelActivity.class, intent).setup().get();
        waitUntil(() -> activity.recyclerView.getAdapter() != null);
        return activity;
    }

    static void sort(NewsChannelActivity activity, int menuItemId) {
        RecyclerView.Adapter before = activity.recyclerView.getAdapter();
        chooseFromSortMenu(activity.sortButton, menuItemId);
        // A sort that fails keeps the old adapter, so a toast must also end the wait.
        waitUntil(() -> activity.recyclerView.getAdapter() != before || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void latestPutsTheNewestFirstAndTopAndShowAllTheServicesOrder() {
        NewsChannelActivity activity = open("the-wall-street-journal", "The Wall Street Journal");
        // The first request uses top, which keeps the data file's order; in that order the newest
        // article is second.
        assertEquals(Arrays.asList("2026-12-14T09:30:00Z", "2026-12-15T07:00:00Z", "2026-12-13T18:45:00Z"),
                cardTexts(activity.recyclerView, R.id.time));

        sort(activity, R.id.latest);
        // latest puts the newest article first; the times share one format and zone, so sorting
        // them as text orders them by time.
        assertEquals(Arrays.asList("2026-12-15T07:00:00Z", "2026-12-14T09:30:00Z", "2026-12-13T18:45:00Z"),
                cardTexts(activity.recyclerView, R.id.time));
        sort(activity, R.id.top);
        // Top gives back the data file's order, with the expected author first.
        assertEquals("Ada Lane", cardTexts(activity.recyclerView, R.id.author).get(0));
        sort(activity, R.id.latest);
        // Choosing showAll right after latest must again give the top order, not keep the latest
        // one.
        sort(activity, R.id.showAll);
        assertEquals("Ada Lane", cardTexts(activity.recyclerView, R.id.author).get(0));
        // No toast at all, because every sort above succeeded for this channel.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theLastSortChosenStaysWhenAnEarlierOneAnswersLater() throws IOException {
        NewsChannelActivity activity = open("the-wall-street-journal", "The Wall Street Journal");
        AtomicInteger served = new AtomicInteger();
        // Only latest requests are held back half a second, so the later top answer lands first
        // and the stale latest answer must be ignored; the expected times are in top order.
        System.setProperty("newsapi.url", slowNewsService("sortBy=latest", served));

        chooseFromSortMenu(activity.sortButton, R.id.latest);
        // No wait between the two choices, so both requests are in flight at once.
        chooseFromSortMenu(activity.sortButton, R.id.top);
        waitUntil(() -> served.get() == 2);
        settle();

        assertEquals(Arrays.asList("2026-12-14T09:30:00Z", "2026-12-15T07:00:00Z", "2026-12-13T18:45:00Z"),
                cardTexts(activity.recyclerView, R.id.time));
    }

    @Test
    public void aSourceThatTheServiceRefusesShowsNoArticles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsChannelActivity.class)
                .putExtra("ID", "no-such-source").putExtra("NAME", "Nowhere");
        NewsChannelActivity activity = Robolectric.buildActivity(NewsChannelActivity.class, intent).setup().get();

        // open() can't be used here: an unknown source gets a 400 error answer, and the test
        // expects no adapter ever to be set.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertNull(activity.recyclerView.getAdapter());
    }

    @Test
    public void latestOfASourceWithoutItKeepsTheListAndSaysSo() {
        NewsChannelActivity activity = open("pixel-arena", "Pixel Arena");
        RecyclerView.Adapter shown = activity.recyclerView.getAdapter();

        // The expected toast shows that this channel offers no latest sort, so the service answers
        // with an error; the two articles already shown must stay.
        sort(activity, R.id.latest);

        assertEquals("No articles available under the selected category at the moment!", ShadowToast.getTextOfLatestToast());
        assertSame(shown, activity.recyclerView.getAdapter());
        assertEquals(2, activity.recyclerView.getChildCount());
    }

    @Test
    public void infoTellsThatTimesAreInUtc() {
        NewsChannelActivity activity = open("pixel-arena", "Pixel Arena");

        // clickMenuItem fires the options item as if it had been tapped in the action bar.
        shadowOf(activity).clickMenuItem(R.id.menuInfo);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("All the dates and time of articles displayed are in UTC (+0) format.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void tappingAnArticleOpensItsUrlAndTheTenthTapShowsAnAd() {
        // Robolectric, the app's host here, has no browser with a Custom Tabs service to bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        NewsChannelActivity activity = open("pixel-arena", "Pixel Arena");

        for (int tap = 1; tap <= 9; tap++) {
            activity.recyclerView.getChildAt(1).findViewById(R.id.cardView).performClick();
            // getNextStartedActivity takes each started intent off the queue, so every tap's
            // intent is checked on its own.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://pixel-arena.example/handhelds", view.getDataString());
        }
        // No ad toast has appeared during the first nine taps.
        assertNull(ShadowToast.getLatestToast());
        // The tenth tap on the same card must bring the ad toast, so the app counts taps across
        // the whole screen.
        activity.recyclerView.getChildAt(1).findViewById(R.id.cardView).performClick();

        assertEquals("Thank you for watching this ad!", ShadowToast.getTextOfLatestToast());
        // Each tap binds the browser's Custom Tabs service anew; only the last binding stays.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
