/*
 * Shows a list of Article objects as cards in a RecyclerView, each filled with title, description,
 * author, publish time and an image that Picasso loads. A tap on a card counts toward an
 * interstitial ad that is loaded on every tenth tap and shows itself once loaded. The tap also
 * binds the browser's custom tabs service and opens the article URL in a Custom Tab. The tap
 * counter and the connection, client and session fields belong to the adapter, not to a card, so
 * every card's click listener reads and writes the same state.
 */
package com.lorvelia.n4u_thenewsapp;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lorvelia.n4u_thenewsapp.articles.Article;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder gets a plain ViewHolder and must cast
 * it to ArticleHolder.
 */
public class ArticleAdapter extends RecyclerView.Adapter
{
    Context context;
    List<Article> articles;
    CustomTabsServiceConnection connection;
    CustomTabsClient client;
    CustomTabsSession session;
    CustomTabsIntent customTabsIntent;
    /**
     * Counts taps on any card of this adapter and runs from 0 to 9 between ad loads.
     */
    int clickCount=0;
    /**
     * Package whose custom tabs service is bound on each tap.
     */
    String browserPackage="com.android.chrome";

    public ArticleAdapter(List<Article> articles, Context context)
    {
        this.articles=articles;
        this.context=context;
    }
    @Override
    public int getItemCount() {
        // The list passed to the constructor is kept as it is and must not be null.
        return articles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder only ever returns an ArticleHolder.
        ArticleHolder holder=(ArticleHolder)viewHolder;
        bindArticle(holder, i);
    }

    public void bindArticle(ArticleHolder holder, int i)
    {
        // The article is captured as final, so the listener set below opens the article at the
        // position this holder was bound to, and a later bind replaces that listener.
        final Article a= articles.get(i);
        holder.sourceHeading.setText(a.getTitle());
        // A description gets "..." appended, so "Storm hits coast" shows as "Storm hits coast...",
        // and a null one shows "Read more..." instead.
        if(a.getDescription()!=null)
        holder.heading.setText(a.getDescription() + "...");
        else
        holder.heading.setText("Read more...");
        holder.author.setText(a.getAuthor());
        holder.time.setText(a.getPublishedAt());
        Picasso.with(holder.context).load(a.getUrlToImage()).into(holder.image);
        final Context context=holder.context;
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // A new ad object is built on every tap but is only loaded on the tenth, so on the
                // other taps it is dropped unused.
                final InterstitialAd interstitialAd=new InterstitialAd(context);
                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Calling show from onAdLoaded makes the ad appear only after loading has
                        // finished.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Toast.makeText(context, "Thank you for watching this ad!", Toast.LENGTH_SHORT).show();
                    }
                });

                // an interstitial ad is loaded only on every tenth click
                clickCount++;
                // Taps 1 to 9 load nothing, tap 10 loads an ad and resets the count to 0, and tap
                // 20 loads the next one.
                if(clickCount==10) {
                    interstitialAd.loadAd(adRequest);
                    clickCount=0;
                }
                // A new connection is bound on every tap. session is assigned only when binding
                // completes later, so the builder below may get null or a session from an earlier
                // tap. The previous tap's connection is unbound first, so only one stays bound.
                if(connection!=null) context.unbindService(connection);
                connection=new CustomTabsServiceConnection() {
                    @Override
                    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient client) {
                        ArticleAdapter.this.client=client;
                        // The connected client is asked to warm up, and a session is made for
                        // later intents to use.
                        ArticleAdapter.this.client.warmup(0L);
                        session=ArticleAdapter.this.client.newSession(null);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Only the client is cleared here, and the session from the earlier
                        // connection is kept.
                        client=null;
                    }
                };
                CustomTabsClient.bindCustomTabsService(context, browserPackage, connection);
                // The URL opens at once, without waiting for the service to connect.
                customTabsIntent=new CustomTabsIntent.Builder(session).setShowTitle(true).build();
                customTabsIntent.launchUrl(context, Uri.parse(a.getUrl()));
            }
        });
    }

    public ArticleHolder createHolder(ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        final View view= LayoutInflater.from(context).inflate(R.layout.single_source_item, viewGroup, false);
        ArticleHolder holder = new ArticleHolder(view);
        return holder;
    }

    public class ArticleHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        TextView heading, sourceHeading, time, author;
        CardView card;
        Context context;

        /**
         * The holder looks up each child view once and keeps the view's context for Picasso and
         * the click handler.
         */
        public ArticleHolder(View view) {
            super(view);
            image=(ImageView)view.findViewById(R.id.pic);
            heading=(TextView)view.findViewById(R.id.heading);
            sourceHeading=(TextView)view.findViewById(R.id.SrcHeading);
            context=view.getContext();
            card=(CardView)view.findViewById(R.id.cardView);
            time=(TextView)view.findViewById(R.id.time);
            author=(TextView)view.findViewById(R.id.author);
        }
    }
}
