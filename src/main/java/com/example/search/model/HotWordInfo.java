package com.example.search.model;

/**
 * A trending search term and the news page it links to.
 */
public class HotWordInfo {
    private String title;
    private String titleLink;
    private String newsDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleLink() {
        return titleLink;
    }

    public void setTitleLink(String titleLink) {
        this.titleLink = titleLink;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }
}
