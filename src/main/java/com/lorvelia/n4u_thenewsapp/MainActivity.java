/*
 * Shows a two-column grid of news sources fetched from a web service, with a floating button whose
 * popup menu reloads the full list or filters it by category, country or language. onCreate builds
 * the views, starts a banner ad, shows a non-cancelable progress dialog and sends the first
 * unfiltered request; every later request comes from a popup item or from a radio button in one of
 * three choice dialogs. All requests go through one OkHttp client whose dispatcher runs a single
 * call at a time, and each reply is read and parsed with Gson on OkHttp's thread before the view
 * work is posted to the main thread. A reply that parses to a list replaces the adapter field and
 * the grid's adapter with a new one (filter choices also require the list to be non-empty), while
 * a transport failure shows a toast. Every callback hides the shared progress dialog, which is
 * dismissed only in onDestroy.
 */
package com.lorvelia.n4u_thenewsapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lorvelia.n4u_thenewsapp.channel.Source;
import com.lorvelia.n4u_thenewsapp.channel.SourcesResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * All behaviour is wired inside onCreate: the request handlers are anonymous classes that capture
 * onCreate's final locals (the client, each dialog) and reach the fields below through
 * MainActivity.this, so any new handler that needs the shared client must be set up where that
 * local is in scope.
 */
public class MainActivity extends AppCompatActivity{

    /**
     * Looked up once in onCreate and given a new adapter by each accepted reply; the callbacks
     * touch it only inside runOnUiThread, since Android views may be changed only on the main
     * thread.
     */
    RecyclerView recyclerView;
    /**
     * Replaced on every successful load, not updated in place, so the grid always holds exactly
     * the list from the most recent response. Requests run one at a time, in the order they are
     * made, so the last one made decides what is shown.
     */
    NewsChannelAdapter adapter;
    List<Source> sources;
    /**
     * The floating button whose tap opens the popup menu; its click listener, set in onCreate, is
     * the only way the filtered requests are started.
     */
    FloatingActionButton sortButton;
    /**
     * Shown once in onCreate for the first load and never shown again; every network callback
     * calls hide, which only makes it invisible, and onDestroy finally dismisses it. Being a
     * field, it is read by the callbacks at the moment they run.
     */
    ProgressDialog progressDialog;

    /**
     * The base address of the news service that every request of the app starts with. A run or a
     * test may point it elsewhere with the system property newsapi.url.
     */
    static String newsApiUrl() {
        return System.getProperty("newsapi.url", "https://newsapi.org/v1/");
    }

    /**
     * Sets up the whole screen and all of its behaviour; nothing is read from savedInstanceState,
     * so each time the activity is created it shows the progress dialog again and starts a fresh
     * unfiltered load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, which would otherwise find
        // nothing and return null.
        setContentView(R.layout.activity_main);

        // The casts assume activity_main declares these ids with these view types; a wrong type
        // fails here with a ClassCastException, while a missing id returns null and fails later
        // when the view is first used.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sortButton = (FloatingActionButton) findViewById(R.id.sort);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);    //two items in a row
        // Without a layout manager the RecyclerView lays out no items, so it is set here, before
        // the first reply can install an adapter.
        recyclerView.setLayoutManager(layoutManager);
        sources = new ArrayList<>();

        // Requests a banner ad with default targeting for the AdView in activity_main; loadAd
        // returns without waiting, and none of the news requests depend on the ad loading.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

       // A field, so that onDestroy can dismiss it.
       progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back button and outside taps cannot close it; only the hide in a
        // callback of the first request takes it away, and until one of them runs the screen stays
        // covered and the sort button cannot be tapped.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        // Shown before the request is enqueued; the callbacks post their hide to the main thread,
        // which cannot run it until onCreate has returned, so the dialog is always up before any
        // hide reaches it.
        progressDialog.show();

        // One client, final so every anonymous handler below can capture it; sharing this instance
        // is what makes the dispatcher limit on the next line apply to all requests of the screen,
        // initial and filtered alike.
        final OkHttpClient client = new OkHttpClient();
        // One request at a time, in the order made, so that a late reply to an earlier choice
        // never replaces the list of a later one.
        client.dispatcher().setMaxRequests(1);

        Request request = new Request.Builder().url(newsApiUrl() + "sources").build();
        // enqueue returns at once and runs the call on OkHttp's own threads, so neither callback
        // below may touch views directly; each posts its view work to the main thread.
        client.newCall(request).enqueue(new Callback() {
            // Called for transport errors such as no connection or a timeout; a reply with an HTTP
            // error status is not a failure here and arrives in onResponse instead.
            @Override
            public void onFailure(Call call, IOException e) {
                // The toast and the hide are posted as one block, so the user sees the message at
                // the same moment the dialog goes away.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                        // Without this hide the non-cancelable dialog would stay up for good after
                        // a failed first load, since no other code path shows a second request
                        // while it covers the screen.
                        progressDialog.hide();
                    }
                });
            }

            // Reached for every reply that arrived, whatever its HTTP status; the status is never
            // checked, so an error reply goes through the same parsing and checks as a successful
            // one.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it; doing that and the
                // parsing here keeps network and JSON work off the main thread, and only the
                // finished object is handed to the runnable through a final local.
                final String responseString = response.body().string();
                // Gson fills a SourcesResponse by matching JSON member names to its fields; a body
                // without the list member leaves getSources() returning null, which the check in
                // the runnable turns into "keep the current grid".
                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                // runOnUiThread posts the block to the main thread's queue here, because OkHttp
                // never calls back on the main thread.
                MainActivity.this.runOnUiThread(new Runnable() {    //main thread
                    @Override
                    public void run() {
                        // Hidden before the early return below, so the dialog goes away whatever
                        // the reply holds.
                        progressDialog.hide();
                        // A new adapter each time; the previous one and its list are dropped.
                        // Unlike the filter handlers below, this path sets the result without
                        // checking whether the list is empty.
                        // A reply without a list, such as an error, leaves the grid as it is.
                        if (sourcesResponse == null || sourcesResponse.getSources() == null) return;
                        // The adapter gets the parsed list and this activity as its context; the
                        // field keeps a reference so the current adapter stays reachable from the
                        // activity.
                        adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                        // Setting a new adapter makes the RecyclerView drop the views bound to the
                        // old one and bind from the new list; if this list holds no entries the
                        // grid ends up empty.
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        });

        // Each tap builds a fresh popup and fresh listeners; nothing from an earlier tap is kept
        // apart from requests already queued on the shared client.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Anchored to the tapped button, so the menu opens next to it.
                PopupMenu popupMenu  = new PopupMenu(MainActivity.this, view);

                // The menu resource must define the four ids handled in the switch below; any
                // other item reaches the final return and does nothing.
                popupMenu.getMenuInflater().inflate(R.menu.srt_main_menu, popupMenu.getMenu());

                // Runs on the main thread when an item is picked; the popup closes itself after
                // the pick, so the handlers below only start requests or open dialogs.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        final int menuItemId = item.getItemId();

                        // Either sends a request at once (showAll) or opens a choice dialog whose
                        // radio buttons send it; each case returns true so the popup treats the
                        // click as handled.
                        switch (menuItemId) {
                            // Sends the same unfiltered request as onCreate, clearing any filter;
                            // no progress dialog is shown here, so the old grid stays visible
                            // until the reply replaces it.
                            case R.id.showAll: {

                                // Same URL as the first load, so a reply here is treated exactly
                                // like the initial one.
                                Request request = new Request.Builder().url(newsApiUrl() + "sources").build();
                                // Queued on the shared client: if an earlier request is still
                                // running, this one waits, and its reply is applied after that
                                // one's.
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        MainActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                // Only the first load shows the dialog, so by now it
                                                // is already hidden and this hide changes nothing on
                                                // screen.
                                                progressDialog.hide();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is read on OkHttp's thread, exactly as in the
                                        // first load; only the parsed object crosses to the main
                                        // thread.
                                        final String responseString = response.body().string();
                                        final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                        MainActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.hide();
                                                // Same rule as the first load: only a null result or
                                                // a missing list is ignored, so an empty list from
                                                // showAll clears the grid instead of showing a
                                                // toast.
                                                if (sourcesResponse == null || sourcesResponse.getSources() == null) return;
                                                adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                // Replaces whatever filtered list was shown with the
                                                // full one.
                                                recyclerView.setAdapter(adapter);
                                            }
                                        });
                                    }
                                });
                                // Returns as soon as the call is queued; the grid changes later,
                                // when the reply is applied.
                                return true;
                            }

                            // Opens a category dialog with nine radio buttons; tapping one closes
                            // the dialog and requests sources for that category.
                            case R.id.category: {
                                // Inflated with a null root because the AlertDialog becomes the
                                // parent through setView; the root element's layout_ attributes
                                // are therefore not applied from a parent.
                                View convertView = getLayoutInflater().inflate(R.layout.category_sort, null);
                                // final so the radio-button listeners below can close this dialog;
                                // it has no buttons of its own, so it closes either through a
                                // radio tap or by being cancelled with back or an outside tap,
                                // which sends no request.
                                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("Select category : ").setView(convertView).create();
                                // Shown before the listeners are attached; no tap can arrive in
                                // between, since taps are delivered on the main thread, which is
                                // still running this method until all nine listeners are set.
                                dialog.show();

                                // Each lookup is on the inflated view, not the activity, because
                                // these ids live in category_sort; a missing id would return null
                                // and throw at its setOnClickListener call below.
                                final RadioButton rbBus = (RadioButton) convertView.findViewById(R.id.rbBus);
                                final RadioButton rbEntert = (RadioButton) convertView.findViewById(R.id.rbEntert);
                                final RadioButton rbGam = (RadioButton) convertView.findViewById(R.id.rbGam);
                                final RadioButton rbGen = (RadioButton) convertView.findViewById(R.id.rbGen);
                                final RadioButton rbMus = (RadioButton) convertView.findViewById(R.id.rbMus);
                                final RadioButton rbPol = (RadioButton) convertView.findViewById(R.id.rbPol);
                                final RadioButton rbSc = (RadioButton) convertView.findViewById(R.id.rbSc);
                                final RadioButton rbSports = (RadioButton) convertView.findViewById(R.id.rbSports);
                                final RadioButton rbTech = (RadioButton) convertView.findViewById(R.id.rbTech);

                                // Every radio button in the category, country and language dialogs
                                // follows one pattern: dismiss the dialog, request the filtered
                                // source list, and on success show the result unless it is empty.
                                // A tap acts at once; there is no confirm button.
                                rbBus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The choice dialog is closed before the request starts.
                                        // The progress dialog is not shown again, so nothing
                                        // covers the screen while this request runs.
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=business").build();
                                        // The handler returns as soon as the call is queued; the
                                        // dialog is already gone and the grid changes only when
                                        // the reply comes back.
                                        client.newCall(request).enqueue(new Callback() {
                                            // Shows the network toast; the grid keeps the list
                                            // from the last accepted reply, so after a failure the
                                            // screen may still show an earlier choice's result.
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Read here on OkHttp's thread whatever the HTTP
                                                // status; only the parsed object is passed on.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Hidden in both branches below; since the dialog is
                                                        // not shown for this request, this only matters if
                                                        // it were still visible.
                                                        progressDialog.hide();
                                                        // All three checks must pass before the adapter is
                                                        // replaced, in this order so that getSources() is
                                                        // never called on a null result. Example: a list of
                                                        // size 3 replaces the grid with three cards, while a
                                                        // list of size 0 takes the else branch, shows the
                                                        // toast and leaves the previous grid.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            // Only a non-empty result reaches here, so a filter
                                                            // never leaves the grid blank.
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Entertainment choice; apart from the query value its handler
                                // matches the business one step for step.
                                rbEntert.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=entertainment").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        // The dialog was not shown again for this request,
                                                        // so this hide has no visible effect.
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // A reply with an error status is still read and
                                                // parsed here; it reaches the grid only if it yields
                                                // a non-empty list.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // An empty or missing list keeps the grid as it was
                                                        // and shows the toast in the else branch.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Gaming choice; the dialog is dismissed first, then the request
                                // is queued behind any call still running.
                                rbGam.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=gaming").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Same failure handling as every other handler: a
                                                        // toast, and the grid left unchanged.
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                // A new Gson per reply; nothing carries over from
                                                // one parse to the next.
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Example: a null result (such as from an empty
                                                        // body) or a list of size 0 both end in the toast;
                                                        // only a size of 1 or more replaces the grid.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // General choice, sending category=general.
                                rbGen.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=general").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The toast uses LENGTH_LONG, so two failures in a
                                                        // row queue two long toasts one after the other.
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // The body is consumed by string(); it cannot be
                                                // read a second time later in the handler.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // The replacement happens on the main thread, where
                                                        // the other handlers also assign adapter, so two
                                                        // replies never write the field at once.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Music choice, sending category=music.
                                rbMus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=music").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Parsing stays off the main thread, so a large
                                                // reply does not block the screen while it is
                                                // decoded.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Only a non-empty list installs a new adapter; any
                                                        // other reply shows the toast.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Politics choice, sending category=politics.
                                rbPol.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=politics").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                // Maps the reply onto SourcesResponse exactly as the
                                                // other handlers do.
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Same three-part check as the other filters;
                                                        // short-circuit evaluation stops at the first false
                                                        // test.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Science choice, sending category=science-and-nature.
                                rbSc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=science-and-nature").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Read on the callback thread like every other
                                                // reply.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // A non-empty result replaces the grid; an empty one
                                                        // leaves the previous grid and shows the toast.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Sports choice; its query value is sport.
                                rbSports.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=sport").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Read on the callback thread before handing off, as
                                                // in the other handlers.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Only a list with at least one source replaces the
                                                        // grid.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Technology choice, the last of the nine category listeners.
                                rbTech.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?category=technology").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Read and parsed before the runnable is posted, so
                                                // the main thread only does the view update.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // The same non-empty check as the other filters
                                                        // decides between a new grid and the toast.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // All nine listeners are attached by now; the popup item is
                                // reported handled while the dialog waits for a choice.
                                return true;
                            }

                            // Opens a country dialog built from country_sort; the flow matches the
                            // category dialog, with six radio buttons sending the country query
                            // parameter.
                            case R.id.country: {
                                // Inflated with a null root for the same reason as the category
                                // layout: setView makes the dialog its parent.
                                View convertView = getLayoutInflater().inflate(R.layout.country_sort, null);
                                // Captured by the six listeners below, each of which dismisses it
                                // before starting its request.
                                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("Select country : ").setView(convertView).create();
                                // Shown before the listeners are set; as with the category dialog,
                                // no tap can be delivered until this method returns.
                                dialog.show();

                                // Looked up in country_sort; each id must exist there or its
                                // setOnClickListener call below throws on null.
                                final RadioButton rbEn = (RadioButton) convertView.findViewById(R.id.rbEn);
                                final RadioButton rbUs = (RadioButton) convertView.findViewById(R.id.rbUs);
                                final RadioButton rbIn = (RadioButton) convertView.findViewById(R.id.rbIn);
                                final RadioButton rbIt = (RadioButton) convertView.findViewById(R.id.rbIt);
                                final RadioButton rbGb = (RadioButton) convertView.findViewById(R.id.rbGb);
                                final RadioButton rbAu = (RadioButton) convertView.findViewById(R.id.rbAu);

                                // Sends country=en; the value goes to the server exactly as
                                // written.
                                rbEn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?country=en").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Same read-then-parse step on the callback thread
                                                // as the category handlers.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // An empty result keeps the current grid and shows
                                                        // the same toast text as the category filters.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Sends country=us.
                                rbUs.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?country=us").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Only a non-empty list replaces the grid.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Sends country=in.
                                rbIn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?country=in").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Parsed into SourcesResponse on the callback
                                                // thread.
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // An empty or missing list leads to the toast; the
                                                        // grid keeps its last list.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Sends country=it.
                                rbIt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?country=it").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Same non-empty check as every filter handler.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Sends country=au.
                                rbAu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?country=au").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Only a result with at least one source is shown.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Sends country=gb; it is attached after the rbAu listener, and
                                // the order of attaching has no effect on which button does what.
                                rbGb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?country=gb").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // An empty result leaves the grid from the previous
                                                        // choice in place.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // All six country listeners are set; the popup item is reported
                                // handled.
                                return true;

                            }
                            // Same structure as the other two dialogs, built from lang_sort
                            // and sending the language query parameter.
                            case R.id.language: {
                                // Inflated with a null root like the other two choice layouts.
                                View convertView = getLayoutInflater().inflate(R.layout.lang_sort, null);
                                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle("Select language : ").setView(convertView).create();
                                // Here the buttons are looked up before the dialog is shown;
                                // either order works, since the views exist as soon as the layout
                                // is inflated.
                                final RadioButton rbEng = (RadioButton) convertView.findViewById(R.id.rbEng);
                                final RadioButton rbFren = (RadioButton) convertView.findViewById(R.id.rbFren);
                                final RadioButton rbGer = (RadioButton) convertView.findViewById(R.id.rbGer);
                                // Shown before the three listeners are attached; no tap can reach
                                // them until this method returns.
                                dialog.show();

                                // Sends language=en.
                                rbEng.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?language=en").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Same three-part check; an empty list shows the
                                                        // toast and keeps the grid.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Sends language=fr.
                                rbFren.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?language=fr").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // Only a non-empty list replaces the grid.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // Sends language=de.
                                rbGer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        Request request = new Request.Builder().url(newsApiUrl() + "sources?language=de").build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MainActivity.this, "Please check your network connections and then try again!", Toast.LENGTH_LONG).show();
                                                        progressDialog.hide();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                final String responseString = response.body().string();
                                                final SourcesResponse sourcesResponse = new Gson().fromJson(responseString, SourcesResponse.class);

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.hide();
                                                        // A result with at least one source replaces the
                                                        // grid; otherwise the toast appears.
                                                        if (sourcesResponse != null && sourcesResponse.getSources() != null && sourcesResponse.getSources().size() != 0) {
                                                            adapter = new NewsChannelAdapter(sourcesResponse.getSources(), MainActivity.this);
                                                            recyclerView.setAdapter(adapter);
                                                        } else
                                                            Toast.makeText(MainActivity.this, "No news channel under the selected category!", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // All three language listeners are set; the popup item is reported
                                // handled.
                                return true;
                            }
                        }
                        // Reached only for an item id that none of the cases match; the click is
                        // still reported as handled, so such an item does nothing.
                        return true;
                    }

                });

                // Shown after its item listener is set, so the first pick is already handled.
                popupMenu.show();
            }
        });

    }

    /**
     * Runs when the activity is being destroyed; the only cleanup it does is for the progress
     * dialog.
     */
    @Override
    protected void onDestroy() {
        // A dialog only hidden would still hold its window when the activity goes.
        progressDialog.dismiss();
        // The superclass call comes after the dismiss, once the activity's own dialog is gone.
        super.onDestroy();
    }
}
