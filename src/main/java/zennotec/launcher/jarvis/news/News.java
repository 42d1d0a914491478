/*
 * Holds one news source's country, language, content source and url as read-only values; with no
 * setters, nothing in the class changes them after creation.
 */
package zennotec.launcher.jarvis.news;

/**
 * One news source of the database's "News" tree.
 */
public class News {

    private String country;
    private String language;
    private String content_from;
    private String url;

    /**
     * Left empty: every field stays null until something writes it.
     */
    public News() {
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getContent_from() {
        return content_from;
    }

    public String getUrl() {
        return url;
    }
}
