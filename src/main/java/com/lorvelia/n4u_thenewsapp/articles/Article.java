/*
 * Holds one article of the articles endpoint as six raw strings behind plain getters; publishedAt
 * stays the service's text, which the article cards show unchanged and which the latest sort
 * orders by.
 */
package com.lorvelia.n4u_thenewsapp.articles;

/**
 * One article of the articles endpoint. Gson fills the fields from the JSON keys of the same
 * names; a key that is missing leaves its field null.
 */
public class Article {

    String author;
    String title;
    String description;
    String url;
    String urlToImage;
    String publishedAt;

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public String getPublishedAt() {
        return publishedAt;
    }
}
