/*
 * Keeps only the articles list of the answer; Gson skips status, source and sortBy, because no
 * field takes them.
 */
package com.lorvelia.n4u_thenewsapp.articles;

import java.util.List;

/**
 * The answer of the articles endpoint: {"status":"ok","source":...,"sortBy":...,"articles":[...]}.
 * An error answer has no articles, so getArticles() gives null.
 */
public class ArticlesResponse {

    List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }
}
