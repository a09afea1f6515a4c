/*
 * Fills a RecyclerView with one card per news source, showing the source's name, its description
 * and a logo that Picasso fetches over the network, and opens NewsChannelActivity for the card
 * that is tapped. When RecyclerView needs a new card it calls onCreateViewHolder, which has
 * inflateViewHolder inflate R.layout.content_item and wrap it in a ChannelViewHolder that looks up
 * the views once. onBindViewHolder then passes each position to bindChannel, which fills that card
 * from the matching list entry. The adapter keeps the list it was given and reads it on every
 * count and bind. Logos are chosen by exact source name, and any name without a case falls back to
 * a bundled drawable.
 */
package com.lorvelia.n4u_thenewsapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorvelia.n4u_thenewsapp.channel.Source;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so every holder arrives typed as RecyclerView.ViewHolder
 * and must be cast in onBindViewHolder. The cast only holds because onCreateViewHolder never
 * returns any other holder type.
 */
public class NewsChannelAdapter extends RecyclerView.Adapter {

    /**
     * Backing list: the card at position n shows channels.get(n), and its size is the item count.
     * It is stored as given, not copied or null-checked, so it must be non-null before
     * RecyclerView first asks for the count.
     */
    List<Source> channels;
    /**
     * Used only to get a LayoutInflater when a card is inflated; binding and the click handler use
     * the holder's own context instead.
     */
    Context context;

    /**
     * Only stores both references; nothing is inflated or loaded until RecyclerView starts asking
     * for items.
     */
    public NewsChannelAdapter(List<Source> channels, Context context1) {
        this.channels = channels;
        this.context = context1;
    }

    @Override
    public int getItemCount() {

        // With an empty list this returns 0, and RecyclerView then creates and binds no cards at
        // all.
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed along but never read, since every row is the same kind of card.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast is valid as long as inflateViewHolder stays the only source of holders. A
        // second row type would first need a viewType check here.
        bindChannel((ChannelViewHolder) holder,position);
    }
    /**
     * RecyclerView reuses cards as they scroll off screen, so a card may still show another source
     * when it arrives here. That is why both texts and the click listener are set again on every
     * bind, and the logo is either requested again or reset to the default.
     */
    public void bindChannel(ChannelViewHolder holder, int position){
        // position is supplied by RecyclerView within 0..getItemCount()-1, so this get stays in
        // range as long as the list size and the reported count agree.
        final Source channel = channels.get(position);
        holder.sourceName.setText(channel.getName());
        // Writes each bound name to the log at error level under the tag NAME, once per bind, so
        // scrolling back and forth logs the same name again.
        Log.e("NAME", "onBindViewHolder: "+channel.getName() );
        // The description goes into the view named heading, while the name goes into sourceName.
        holder.heading.setText(channel.getDescription());
        // Load the logo of known sources; unknown sources keep the default image
        switch (channel.getName()) {
            // A String switch compares the whole name with equals after hashing it. Spelling, case
            // and any bracketed region must therefore match exactly: a source named "BBC News"
            // gets its logo, but "BBC news" falls through to default. Hashing also means the name
            // must be non-null here.
            case "ABC News (AU)":
               // Picasso loads the image off the main thread and sets it on holder.logo when it
               // arrives. Calling into on a view that already has a pending request replaces that
               // request, so a card recycled quickly ends up with the logo of the source bound
               // last.
               Picasso.with(holder.context).load("http://infofishaustralia.com.au/wp-content/uploads/2016/11/abc.png").into(holder.logo);
                break;
            case "Al Jazeera English":
               Picasso.with(holder.context).load("https://s3.amazonaws.com/com.cartodb.users-assets.production/production/interactiveajdesign/assets/20150724120121photo%20%283%29.jpg").into(holder.logo);
                break;
            case "Ars Technica":
               Picasso.with(holder.context).load("http://www.deepfreeze.it/img/j_logos/logo_ars_technica.png").into(holder.logo);
                break;
            case "Associated Press":
               Picasso.with(holder.context).load("http://4.bp.blogspot.com/-S3a1WmRI2f8/T0ajVCX_n_I/AAAAAAAAER4/brLH7e8f6EA/s1600/AP+logo+1981.png").into(holder.logo);
                break;
            case "BBC News":
               Picasso.with(holder.context).load("http://www.bbc.co.uk/news/special/2015/newsspec_10857/bbc_news_logo.png?cb=1").into(holder.logo);
                break;
            case "BBC Sport":
               Picasso.with(holder.context).load("http://dblcoverage.com/wp-content/uploads/2013/08/bbc_sport.png").into(holder.logo);
                break;
            case "Bild":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/e/e3/Logo_BILD.svg/2000px-Logo_BILD.svg.png").into(holder.logo);
                break;
            case "Bloomberg":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/5/56/Bloomberg_logo.svg/1000px-Bloomberg_logo.svg.png").into(holder.logo);
                break;
            case "Breitbart News":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/f/fe/Breitbart_News.svg/2000px-Breitbart_News.svg.png").into(holder.logo);
                break;
            case "Business Insider":
               Picasso.with(holder.context).load("http://logonoid.com/images/business-insider-logo.png").into(holder.logo);
                break;
            case "Business Insider (UK)":
               Picasso.with(holder.context).load("http://static3.businessinsider.com/image/544e9dfaeab8ea8669911e8a-800-523/bilogo-uk-white-on-pms7700.png").into(holder.logo);
                break;
            case "Buzzfeed":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/e/e4/BuzzFeed.svg/2000px-BuzzFeed.svg.png").into(holder.logo);
                break;
            case "CNBC":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/e/e3/CNBC_logo.svg/1000px-CNBC_logo.svg.png").into(holder.logo);
                break;
            case "CNN":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/8/8b/Cnn.svg/2000px-Cnn.svg.png").into(holder.logo);
                break;
            case "Daily Mail":
               Picasso.with(holder.context).load("https://lh3.googleusercontent.com/Ix5XIalMd0-Jbt4Y-osQ3vHJnn1VmmcBRS5eOj3Kai9Eqk-QuTMpQa7dxv_EYm5bvsE=w300").into(holder.logo);
                break;
            case "Der Tagesspiegel":
               Picasso.with(holder.context).load("https://pbs.twimg.com/profile_images/455980930293702658/V0W08c8o_400x400.png").into(holder.logo);
                break;
            case "Die Zeit":
               Picasso.with(holder.context).load("http://4vector.com/i/free-vector-die-zeit_047482_die-zeit.png").into(holder.logo);
                break;
            case "Engadget":
               Picasso.with(holder.context).load("http://logonoid.com/images/engadget-logo.png").into(holder.logo);
                break;
            case "Entertainment Weekly":
               Picasso.with(holder.context).load("http://microsites.ew.com/microsite/media-kit/2017/images/ew%20large%20logo.png?crc=462297111").into(holder.logo);
                break;
            case "ESPN":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/2/2f/ESPN_wordmark.svg/1000px-ESPN_wordmark.svg.png").into(holder.logo);
                break;
            case "ESPN Cric Info":
               Picasso.with(holder.context).load("http://www.userlogos.org/files/logos/35666_sampleuser/espncricinfo2.png").into(holder.logo);
                break;
            case "Financial Times":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/6/6a/Financial_Times_corporate_logo.svg/810px-Financial_Times_corporate_logo.svg.png").into(holder.logo);
                break;
            case "Focus":
               Picasso.with(holder.context).load("http://diylogodesigns.com/blog/wp-content/uploads/2016/01/foucs-news-tv-logo-design-company.png").into(holder.logo);
                break;
            case "Football Italia":
               Picasso.with(holder.context).load("https://lh6.ggpht.com/NxNR-wAVj1sH3M6PlWvqUghFfj24FYgA-so4v9_xQ2hWzZCUl-MRjxRHAOhjMnZGFg=w300").into(holder.logo);
                break;
            case "Fortune":
               Picasso.with(holder.context).load("https://berghealth.com/wp-content/uploads/2015/04/fortune-news.png").into(holder.logo);
                break;
            case "FourFourTwo":
               Picasso.with(holder.context).load("http://d39klmotcr4bpc.cloudfront.net/assets/instance/d5821c3aedcb47f58a17cce84f9fa9eb.png").into(holder.logo);
                break;
            case "Fox Sports":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/en/d/dd/Fox_Sports_Logo.png").into(holder.logo);
                break;
            case "Google News":
               Picasso.with(holder.context).load("https://d1avok0lzls2w.cloudfront.net/img_uploads/google_news_logo.png").into(holder.logo);
                break;
            case "Gruenderszene":
               Picasso.with(holder.context).load("http://www.oculyze.de/wp-content/uploads/2017/06/gruenderszene-logo.png").into(holder.logo);
                break;
            case "Hacker News":
               Picasso.with(holder.context).load("https://d13yacurqjgara.cloudfront.net/users/3093/screenshots/797096/hn-logo-dribbble-shot_1x.png").into(holder.logo);
                break;
            case "Handelsblatt":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/3/3f/Handelsblatt_logo.svg/1000px-Handelsblatt_logo.svg.png").into(holder.logo);
                break;
            case "IGN":
               Picasso.with(holder.context).load("http://thewayfaringdreamer.com/wp-content/uploads/2015/03/Ign-logo.png").into(holder.logo);
                break;
            case "Independent":
               Picasso.with(holder.context).load("https://d24j9r7lck9cin.cloudfront.net/l/o/1/1564.1407347695.png").into(holder.logo);
                break;
            case "Mashable":
               Picasso.with(holder.context).load("http://diylogodesigns.com/blog/wp-content/uploads/2016/07/Mashable-Logo-PNG-Transparent.png").into(holder.logo);
                break;
            case "Metro":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/en/thumb/5/50/Metro_International_logo.svg/1200px-Metro_International_logo.svg.png").into(holder.logo);
                break;
            case "Mirror":
               Picasso.with(holder.context).load("http://www.pressgazette.co.uk/wp-content/uploads/2017/01/Mirror-logo-CHANGED-e1484322983573.jpg").into(holder.logo);
                break;
            case "MTV News":
               Picasso.with(holder.context).load("https://www.macobserver.com/imgs/teaser_images/20100601mtvnewsapp.png?x24849").into(holder.logo);
                break;
            case "MTV News (UK)":
                // Each case ends in break. Without it, control would fall into the next case and
                // start a second load into the same view, which would replace this one.
                Picasso.with(holder.context).load("https://is2-ssl.mzstatic.com/image/thumb/Purple4/v4/34/19/8c/34198c23-7e31-d477-f46e-49fa81afd4ad/source/256x256bb.jpg").into(holder.logo);
                break;
            case "National Geographic":
               Picasso.with(holder.context).load("http://www.nationalgeographic.com/content/dam/magazine/Logos/national-geographic.jpg").into(holder.logo);
                break;
            case "New Scientist":
               Picasso.with(holder.context).load("http://bodletechnologies.com/sites/default/files/styles/container_width/public/2016-09/New_Scientist_Placeholder.png?itok=dOOri2FC").into(holder.logo);
                break;
            case "Newsweek":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/d/db/Newsweek_Logo.svg/2000px-Newsweek_Logo.svg.png").into(holder.logo);
                break;
            case "New York Magazine":
               Picasso.with(holder.context).load("http://nymag.com/img/nymag-1500x1500.png").into(holder.logo);
                break;
            case "NFL News":
               Picasso.with(holder.context).load("http://cdn.bleacherreport.net/images/team_logos/328x328/nfl.png").into(holder.logo);
                break;
            case "Polygon":
               Picasso.with(holder.context).load("https://www.caffeinegaming.com/wp-content/uploads/2017/04/polygon-logo.png").into(holder.logo);
                break;
            case "Recode":
               Picasso.with(holder.context).load("https://tctechcrunch2011.files.wordpress.com/2015/05/recode-logo.png?w=722").into(holder.logo);
                break;
            case "Reddit /r/all":
               Picasso.with(holder.context).load("http://marketingland.com/wp-content/ml-loads/2014/07/reddit-combo-1920-800x450.png").into(holder.logo);
                break;
            case "Reuters":
               Picasso.with(holder.context).load("http://www.reuters.com/resources_v2/images/reuters_social_logo.png").into(holder.logo);
                break;
            case "Spiegel Online":
               Picasso.with(holder.context).load("http://cdn.embed.ly/providers/logos/spiegel.png").into(holder.logo);
                break;
            case "T3n":
               Picasso.with(holder.context).load("https://seeklogo.com/images/T/t3n-magazin-logo-6EFE7B6E20-seeklogo.com.gif").into(holder.logo);
                break;
            case "TalkSport":
               Picasso.with(holder.context).load("http://www.radioairtimemedia.co.uk/images/pics/talksport-App-Icon_football.png").into(holder.logo);
                break;
            case "TechCrunch":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/7/7f/TechCrunch_Logo_2013.png").into(holder.logo);
                break;
            case "TechRadar":
               Picasso.with(holder.context).load("https://cdn.shopify.com/s/files/1/0780/8321/files/techradar.png?1488717125119479647").into(holder.logo);
                break;
            case "The Economist":
               Picasso.with(holder.context).load("https://cdn.static-economist.com/sites/default/files/the-economist-logo.gif").into(holder.logo);
                break;
            case "The Guardian (AU)":
               Picasso.with(holder.context).load("http://2015.hraff.org.au/wp-content/uploads/2015/05/378149_520768344624923_1944295921_n.jpg").into(holder.logo);
                break;
            case "The Guardian (UK)":
               Picasso.with(holder.context).load("https://icould.com/files/2012/01/guardian-logo.jpg").into(holder.logo);
                break;
            case "The Hindu":
               Picasso.with(holder.context).load("https://store-images.s-microsoft.com/image/apps.38416.9007199266250907.217cbcfc-4852-43d4-b3af-766d136f85fa.6ce717fa-8786-45ed-9bfc-ebc414691daa?w=180&h=180&q=60").into(holder.logo);
                break;
            case "The Huffington Post":
               Picasso.with(holder.context).load("https://www.oneyoungworld.com/sites/oneyoungworld.com/files/images/huffington-post-logo.jpg.png").into(holder.logo);
                break;
            case "The Lad Bible":
               Picasso.with(holder.context).load("https://www.gspellchecker.com/wp-content/uploads/2015/11/image_thumb16.png").into(holder.logo);
                break;
            case "The New York Times":
               Picasso.with(holder.context).load("https://pmcdeadline2.files.wordpress.com/2016/10/the-new-york-times-logo-featured.jpg?w=446&h=299&crop=1").into(holder.logo);
                break;
            case "The Next Web":
               Picasso.with(holder.context).load("https://www.event-engineers.nl/sites/default/files/The-Next-Web-Logo1.png").into(holder.logo);
                break;
            case "The Sport Bible":
               Picasso.with(holder.context).load("https://lh3.ggpht.com/3UXwIayHTWo1wLNhmCt8c-kvWDrLMcufT7jXyQRgQoFQ_V2Cfe16AFDjzseUTy3art9J=w300").into(holder.logo);
                break;
            case "The Telegraph":
               Picasso.with(holder.context).load("http://festivalofeducation.com/wp-content/uploads/2015/10/The-Telegraph-logo-350x150.jpg").into(holder.logo);
                break;
            case "The Times of India":
               Picasso.with(holder.context).load("http://news.lib.uchicago.edu/wp-content/uploads/2013/10/times-of-india-logo.jpg.jpg").into(holder.logo);
                break;
            case "The Verge":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/thumb/a/af/The_Verge_logo.svg/2000px-The_Verge_logo.svg.png").into(holder.logo);
                break;
            case "The Wall Street Journal":
               Picasso.with(holder.context).load("http://www.logo-host.example/wp-content/uploads/2016/03/WSJ-Logo-square.jpg").into(holder.logo);
                break;
            case "The Washington Post":
               Picasso.with(holder.context).load("https://s3.amazonaws.com/share-the-facts/logos/washington_post_logo.png").into(holder.logo);
                break;
            case "Time":
               Picasso.with(holder.context).load("https://s0.wp.com/wp-content/themes/vip/time2014/img/time-logo-og.png").into(holder.logo);
                break;
            case "USA Today":
               Picasso.with(holder.context).load("https://rowanfreepress.files.wordpress.com/2015/10/usa-today.png").into(holder.logo);
                break;
            case "Wired.de":
               Picasso.with(holder.context).load("https://www.jibo.com/sites/www.jibo.com/files/2000px-Wired_logo.svg_.png").into(holder.logo);
                break;
            case "Wirtschafts Woche":
               Picasso.with(holder.context).load("https://upload.wikimedia.org/wikipedia/commons/0/08/WirtschaftsWoche_Logo.png").into(holder.logo);
                break;
            // Reached for any name that matches no case above.
            default:
                // A recycled card drops the logo load of the source it showed before.
                Picasso.with(holder.context).cancelRequest(holder.logo);
                // The drawable is set directly, without Picasso. The cancel above must run first,
                // or a still-pending load for the card's earlier source could finish later and
                // cover this image.
                holder.logo.setImageResource(R.drawable.default_logo);
                break;

    }
            // Copied into a final local so the anonymous listener below can capture it; channel is
            // declared final for the same reason.
            final Context context = holder.context;
            // Each bind replaces whatever listener a recycled card already had. A tap therefore
            // opens the source bound most recently, not the one the card showed first.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No FLAG_ACTIVITY_NEW_TASK is set, and Android requires that flag when
                    // starting an activity from a context that is not an Activity. The card's view
                    // context comes from the adapter's context through the inflater, so that
                    // context needs to be an Activity.
                    Intent intent = new Intent(context,NewsChannelActivity.class);
                    // The source's id and name travel as extras under the keys "ID" and "NAME".
                    // Whoever reads them must use the same key strings, so renaming a key in only
                    // one place loses the value.
                    intent.putExtra("ID",channel.getId());
                    intent.putExtra("NAME",channel.getName());
                    context.startActivity(intent);
                }
            });
    }
    /**
     * Runs once for each card RecyclerView creates, far less often than binding, so the inflation
     * and view lookups here are not repeated while scrolling.
     */
    public ChannelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false resolves the layout's own LayoutParams against
        // the RecyclerView but leaves adding the view to RecyclerView. Attaching it here would
        // make RecyclerView throw when it adds a view that already has a parent.
        View v = LayoutInflater.from(context).inflate(R.layout.content_item,parent,false);
        ChannelViewHolder viewHolder = new ChannelViewHolder(v);
        return viewHolder;
    }
    /**
     * A non-static inner class, so each holder also holds a reference to the adapter that created
     * it.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder{
        ImageView logo;
        TextView heading,sourceName;
        Context context;
        CardView cardView;
        /**
         * findViewById returns null when the layout has no view with the given id, and a view of
         * another type fails the cast. content_item must therefore contain pic, heading,
         * SrcHeading and cardView with exactly these types.
         */
        public ChannelViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.pic);
            heading = (TextView) itemView.findViewById(R.id.heading);
            sourceName = (TextView) itemView.findViewById(R.id.SrcHeading);
            // Taken from the card's own view, so binding and the click listener do not depend on
            // the context stored in the adapter.
            context = itemView.getContext();
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }
}
