/*
 * Shows the articles of one news source, whose id and display name arrive as the "ID" and "NAME"
 * intent extras. On create it loads a banner ad, puts up a progress dialog the user cannot cancel,
 * and fetches the source's articles with OkHttp. Each reply body is parsed by Gson into an
 * ArticlesResponse, and a new ArticleAdapter is then installed on the UI thread. A floating button
 * opens a popup that fetches the list again, either unsorted, by latest or by top, through the
 * same client. The options menu shows an info dialog saying that article times are in UTC.
 */
package com.lorvelia.n4u_thenewsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lorvelia.n4u_thenewsapp.articles.ArticlesResponse;
import com.google.gson.Gson;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The callbacks reach these fields, and onDestroy also uses progressDialog, so they live on the
 * activity rather than as locals.
 */
public class NewsChannelActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ArticleAdapter adapter;
    FloatingActionButton sortButton;
    ProgressDialog progressDialog;

    @Override        //inflating various views declared as attributes and setting appropriate listeners for the button and string values
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_channel);
        Intent intent = getIntent();
        // The id goes into the query string as it is, and a missing extra makes it null, so the
        // URL then carries the text "null".
        final String sourceId = intent.getStringExtra("ID");
        final String sourceName = intent.getStringExtra("NAME");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        setTitle(sourceName);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sortButton = (FloatingActionButton) findViewById(R.id.sort);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // One client serves the first load and every menu choice, so the one-request limit set
        // below covers all of them together.
        OkHttpClient client = new OkHttpClient();
        // One request at a time, in the order made, so that a late reply to an earlier choice
        // never replaces the list of a later one.
        client.dispatcher().setMaxRequests(1);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user and stays up until the first load calls back,
        // with either a failure or a reply.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The URL is the base from MainActivity.newsApiUrl() followed by the articles path, so
        // source "abc" gives a query beginning "articles?source=abc&apiKey=".
        Request request = new Request.Builder()
                .url(" " + MainActivity.newsApiUrl() + "articles?source=" + sourceId +
                        "&apiKey=YOUR_NEWS_API_KEY")
                .build();
        // enqueue runs these callbacks on an OkHttp background thread, so all view and toast work
        // is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {    //case: network error
                // Only a transport failure lands here, and the list stays empty while the dialog
                // is hidden.
                NewsChannelActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(NewsChannelActivity.this, "Please check your network connections" +
                                " and then try again!", Toast.LENGTH_LONG).show();
                        progressDialog.hide();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp also calls onResponse for HTTP error statuses, so an error body is parsed
                // the same way and usually yields no article list.
                String s = response.body().string();
                Gson gson=new Gson();
                // The result is final so the runnable below can read it, and Gson gives null for
                // an empty body, which the check below covers.
                final ArticlesResponse articlesResponse =gson.fromJson(s,ArticlesResponse.class);
                NewsChannelActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.hide();
                        // Each load builds a new adapter rather than updating the old one. Any
                        // state held by the previous adapter, such as its click counter, starts
                        // over.
                        // A reply without articles, such as an error, shows none.
                        if (articlesResponse == null || articlesResponse.getArticles() == null) return;
                        // The activity is passed as the adapter's context for inflating the item
                        // views.
                        adapter = new ArticleAdapter(articlesResponse.getArticles(), NewsChannelActivity.this);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        });
        // Each menu choice sends a separate request. "showAll" uses the same URL as the first
        // load, while "latest" and "top" add sortBy. The list is replaced only when a reply
        // arrives, and replies land in the order the choices were made.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup, anchored to the button, is built on every tap.
                PopupMenu popupMenu = new PopupMenu(NewsChannelActivity.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.channel_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.showAll:
                                // The showAll choice repeats the first load exactly, including its
                                // null check. An empty article list therefore still installs an
                                // adapter with no cards, whereas latest and top keep the old list
                                // and show a toast.
                                Request request = new Request.Builder()
                                        .url(" " + MainActivity.newsApiUrl() + "articles?source=" + sourceId +
                                                "&apiKey=YOUR_NEWS_API_KEY")
                                        .build();
                                // The client captured from onCreate queues this call behind any
                                // request still running.
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        NewsChannelActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(NewsChannelActivity.this, "Please check your network connections" +
                                                        " and then try again!", Toast.LENGTH_LONG).show();
                                                // Menu choices never show the dialog again, so this
                                                // hide only matters while the first load is still
                                                // pending.
                                                progressDialog.hide();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String s = response.body().string();
                                        Gson gson=new Gson();
                                        final ArticlesResponse articlesResponse =gson.fromJson(s,ArticlesResponse.class);
                                        NewsChannelActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.hide();
                                                if (articlesResponse == null || articlesResponse.getArticles() == null) return;
                                                adapter = new ArticleAdapter(articlesResponse.getArticles(), NewsChannelActivity.this);
                                                recyclerView.setAdapter(adapter);
                                            }
                                        });
                                    }
                                });
                                break;
                            case R.id.latest:
                                // The request variable declared under showAll is in scope for the
                                // whole switch, and it is assigned here before use.
                                request = new Request.Builder()
                                        .url(" " + MainActivity.newsApiUrl() + "articles?source=" + sourceId +
                                                "&sortBy=latest&apiKey=YOUR_NEWS_API_KEY")
                                        .build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        NewsChannelActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(NewsChannelActivity.this, "Please check your network connections" +
                                                        " and then try again!", Toast.LENGTH_LONG).show();
                                                progressDialog.hide();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String s = response.body().string();
                                        Gson gson=new Gson();
                                        final ArticlesResponse articlesResponse =gson.fromJson(s,ArticlesResponse.class);
                                        NewsChannelActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.hide();
                                                // A null response, a null list and an empty list all
                                                // keep the cards already shown and show a toast. For
                                                // example, a reply holding an empty articles array
                                                // leaves the previous list in place.
                                                if(articlesResponse!=null && articlesResponse.getArticles()!=null) {
                                                    //case: articles not available
                                                    if (articlesResponse.getArticles().size()!=0) {
                                                        adapter = new ArticleAdapter(articlesResponse.getArticles(),
                                                                NewsChannelActivity.this);
                                                        recyclerView.setAdapter(adapter);
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(NewsChannelActivity.this, "No articles available " +
                                                                "under the selected category at the moment!", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                //case: articles not available
                                                else
                                                {
                                                    Toast.makeText(NewsChannelActivity.this, "No articles available " +
                                                            "under the selected category at the moment!", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        });
                                    }
                                });
                                break;
                            case R.id.top:
                                // The top choice is the same as latest except that it sends
                                // sortBy=top.
                                request = new Request.Builder()
                                        .url(" " + MainActivity.newsApiUrl() + "articles?source=" + sourceId +
                                                "&sortBy=top&apiKey=YOUR_NEWS_API_KEY")
                                        .build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        NewsChannelActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(NewsChannelActivity.this, "Please check your network connections" +
                                                        " and then try again!", Toast.LENGTH_LONG).show();
                                                progressDialog.hide();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String s = response.body().string();
                                        Gson gson=new Gson();
                                        final ArticlesResponse articlesResponse =gson.fromJson(s,ArticlesResponse.class);
                                        NewsChannelActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.hide();
                                                //case: articles not available
                                                if(articlesResponse!=null && articlesResponse.getArticles()!=null) {
                                                    // Only a non-empty list replaces the adapter, so the
                                                    // user never sees a blank screen after choosing top.
                                                    if (articlesResponse.getArticles().size() != 0) {
                                                        adapter = new ArticleAdapter(articlesResponse.getArticles(),
                                                                NewsChannelActivity.this);
                                                        recyclerView.setAdapter(adapter);
                                                    }
                                                    //case: articles not available
                                                    else
                                                    {
                                                        Toast.makeText(NewsChannelActivity.this, "No articles available " +
                                                                "under the selected category at the moment!", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                else
                                                {
                                                    Toast.makeText(NewsChannelActivity.this, "No articles available " +
                                                            "under the selected category at the moment!", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    }
                                });
                                break;
                        }
                        // True is returned for every item, so the click counts as handled even for
                        // an id that no case matches.
                        return true;
                    }
                });
                // Nothing is fetched until the user picks an item from the menu.
                popupMenu.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The overflow menu comes from menu_main, whose info item is handled below.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.menuInfo:
                // Only menuInfo is handled, and every other item, as well as this one after its
                // dialog, falls through to the superclass result.
                new AlertDialog.Builder(this).setTitle("Info").setMessage("All the dates and time of articles displayed are in UTC (+0) format.")
                        .create().show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A dialog only hidden would still hold its window when the activity goes.
        progressDialog.dismiss();
        // The dialog is dismissed before super.onDestroy, so the window is released while the
        // activity is still valid.
        super.onDestroy();
    }
}
