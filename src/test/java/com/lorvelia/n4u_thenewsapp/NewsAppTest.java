/*
 * Gives the Robolectric tests a running news server and helpers that drive the app's UI on the
 * main looper. Before each test, the newsapi.url property is set to the server's address;
 * NewsApiStub's server is started on a free port only when no address is known yet. The static
 * field then keeps that address for the rest of the run. The app's answers arrive on other
 * threads, so every helper that waits keeps running the main looper between checks.
 * slowNewsService puts a delaying proxy in front of the same server, for tests where answers
 * arrive out of order.
 */
package com.lorvelia.n4u_thenewsapp;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the news service stand-in: the one at the address that
 * the run gives with -Dnewsapi.url, or else one started here once, on a free port of this machine.
 * The screen is tall enough for every card of the stand-in's data to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class NewsAppTest {

    static String newsServiceUrl = System.getProperty("newsapi.url");

    @Before
    public void pointTheAppAtTheStandIn() throws IOException {
        if (newsServiceUrl == null) {
            // Port 0 lets the system choose a free port; the data path is relative to the working
            // directory, so the tests must run from the folder that holds stubs/.
            HttpServer newsService = NewsApiStub.start(0, "stubs/newsapi/news-data.json");
            newsServiceUrl = "http://127.0.0.1:" + newsService.getAddress().getPort() + "/v1/";
        }
        // Set again before every test, because some tests overwrite the property with another
        // address and the next test must not inherit it.
        System.setProperty("newsapi.url", newsServiceUrl);
    }

    /**
     * Starts a server in front of the news service that passes every request on, but answers those
     * whose query holds slowQuery half a second late; served counts the answers it has sent.
     */
    static String slowNewsService(String slowQuery, AtomicInteger served) throws IOException {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With the cached pool, a delayed request sleeps on its own thread while the next one is
        // answered at once; HttpServer's default executor would handle them one after another.
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", exchange -> {
            String pathAndQuery = exchange.getRequestURI().toString();
            // Matched against the raw path and query, so slowQuery must appear exactly as the app
            // writes it, for example category=gaming.
            if (pathAndQuery.contains(slowQuery)) {
                LockSupport.parkNanos(500_000_000L);
            }
            // Removing /v1/ leaves the server's root, and pathAndQuery still begins with /v1/, so
            // the request reaches the same endpoint on the real server.
            HttpURLConnection connection = (HttpURLConnection) new URL(newsServiceUrl.replace("/v1/", "") + pathAndQuery).openConnection();
            int status = connection.getResponseCode();
            // getInputStream throws for a status of 400 or more, so such answers are read from the
            // error stream; their status codes and error bodies then pass through unchanged.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                 OutputStream out = exchange.getResponseBody()) {
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(status, body.length);
                out.write(body);
            }
            // Counted only after the body is written and closed, so served == 2 means both answers
            // have left the proxy, not that the app has handled them.
            served.incrementAndGet();
        });
        proxy.start();
        return "http://127.0.0.1:" + proxy.getAddress().getPort() + "/v1/";
    }

    /** Runs the main looper for half a second, so that an answer still on its way lands. */
    static void settle() {
        // Waits on time alone; 500 ms stays well inside waitUntil's ten-second limit.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds: the app's answers come from OkHttp's threads. */
    static void waitUntil(BooleanSupplier condition) {
        // Fails after ten seconds, so an answer that never comes fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs everything posted so far, then sleeps one millisecond so other threads can post
            // more without a busy spin.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(1_000_000);
        }
        // A last idle, so tasks posted just as the condition turned true, such as laying out a new
        // adapter's cards, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the sort button, then the item with this id in the popup menu that it opens. */
    static void chooseFromSortMenu(View sortButton, int itemId) {
        sortButton.performClick();
        // Lets the popup menu show before the latest popup window is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Looks the item up by its id among the MenuItems in the popup's ListView, so the test
        // doesn't depend on menu order.
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        fail("no such menu item");
    }

    /** Taps a radio button of the filter dialog on screen. */
    static void chooseInDialog(int radioButtonId) {
        // Uses the most recent dialog; if it has no view with this id, findViewById gives null and
        // the click throws.
        ShadowDialog.getLatestDialog().findViewById(radioButtonId).performClick();
    }

    /** The text of one view in each card that the list shows, in order. */
    static List<String> cardTexts(RecyclerView recyclerView, int viewId) {
        List<String> texts = new ArrayList<>();
        // Reads only the cards attached as children, so a card that isn't laid out is missing from
        // the list; the h2000dp screen lets them all be laid out.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }
}
