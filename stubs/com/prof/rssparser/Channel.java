// Replacement for the RSS parser (not served here): a feed's title and articles.
package com.prof.rssparser;

import java.util.List;

public class Channel {
    private final String title;
    private final List<Article> articles;

    Channel(String title, List<Article> articles) {
        this.title = title;
        this.articles = articles;
    }

    public String getTitle() {
        return title;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
