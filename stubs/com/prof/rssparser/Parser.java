// Replacement for the RSS parser (not served here), written from this app's calls: fetches an
// RSS 2.0 feed on a background thread, decodes it with the charset set, and hands the articles
// (title, link, pubDate, source and its url, enclosure or media:content image) to onFinish's
// listener on that thread.
package com.prof.rssparser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class Parser {

    private final Charset charset;
    private OnTaskCompleted listener;

    private Parser(Charset charset) {
        this.charset = charset;
    }

    public static class Builder {
        private Charset charset = Charset.forName("UTF-8");

        public Builder charset(Charset charset) {
            this.charset = charset;
            return this;
        }

        public Parser build() {
            return new Parser(charset);
        }
    }

    public void onFinish(OnTaskCompleted listener) {
        this.listener = listener;
    }

    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    Channel channel;
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), charset)) {
                        channel = parse(reader);
                    }
                    // The listener runs on this background thread, so it must post any view work
                    // to the main thread. The library delivers its callbacks on the main thread.
                    if (listener != null) listener.onTaskCompleted(channel);
                } catch (Exception e) {
                    if (listener != null) listener.onError(e);
                }
            }
        }).start();
    }

    /**
     * Reads only the title, link, pubDate, source and first image url of each item, and the first
     * title before any item. The library also fills fields such as description, content, author
     * and categories, which this stub never sets.
     */
    static Channel parse(Reader reader) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        List<Article> articles = new ArrayList<>();
        String channelTitle = null;
        Article article = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("item")) {
                    article = new Article();
                } else if (article == null) {
                    if (name.equals("title") && channelTitle == null) channelTitle = parser.nextText();
                } else if (name.equals("title")) {
                    article.title = parser.nextText();
                } else if (name.equals("link")) {
                    article.link = parser.nextText();
                } else if (name.equals("pubDate")) {
                    article.pubDate = parser.nextText();
                } else if (name.equals("source")) {
                    article.sourceUrl = parser.getAttributeValue(null, "url");
                    article.sourceName = parser.nextText();
                } else if (name.equals("enclosure") || name.equals("media:content") || name.equals("content")) {
                    if (article.image == null) article.image = parser.getAttributeValue(null, "url");
                }
            } else if (type == XmlPullParser.END_TAG && parser.getName().equals("item") && article != null) {
                articles.add(article);
                article = null;
            }
        }
        return new Channel(channelTitle, articles);
    }
}
