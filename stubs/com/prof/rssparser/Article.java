// Replacement for the RSS parser (not served here): one item of a feed.
package com.prof.rssparser;

public class Article {
    String title, link, pubDate, image, sourceName, sourceUrl;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getImage() {
        return image;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
