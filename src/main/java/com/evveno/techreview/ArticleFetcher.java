/*
 * Collects article summaries from several web sources into a set the caller passes in. One source
 * is a JSON feed decoded with Gson; the others are HTML pages fetched with OkHttp and scraped with
 * Jsoup CSS selectors. Each public fetch method makes blocking HTTP calls on the calling thread
 * and builds ArticleSummary objects. It runs each one through assignViewType to pick a layout and
 * logo, and most methods add only items whose publish time is not in the future. Where a page
 * gives no per-item time, a time is made up by stepping back from a base date, so page order
 * survives a newest-first sort. Caught failures are logged and the source simply adds nothing
 * more.
 */
package com.evveno.techreview;

import android.util.Log;

import com.evveno.techreview.entity.ArticleSummary;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fetch article links from various sources
 */
public class ArticleFetcher {
    /**
     * Shared across calls; only the two issue-based fetchers use it, to space out the timestamps
     * they make up.
     */
    private static Random random = new Random();

    /**
     * The subclass lets Gson read the full generic type ArrayList<ArticleSummary> through
     * getType(); a raw ArrayList class would lose the element type.
     */
    static class ArticleSummaryListType extends TypeToken<ArrayList<ArticleSummary>> {
    }

    /**
     * Decodes a JSON array of summaries and adds all of them. Unlike the scrapers, it applies no
     * future-time filter and does not call assignViewType, so the feed's own fields are kept as
     * given.
     */
    public static void fetchOwnArticles(Set<ArticleSummary> summaries) {
        OkHttpClient httpClient = new OkHttpClient();
        // A 200 ms read timeout; a slower response throws, the catch-all below logs it, and
        // nothing is added.
        httpClient.setReadTimeout(200, TimeUnit.MILLISECONDS);
        Request request = new Request.Builder().url("http://articles.example/techreview/myarticles.json").build();
        try {
            Response response = httpClient.newCall(request).execute();
            String responseJson = response.body().string();
            Type listType = new ArticleSummaryListType().getType();
            // Gson returns null for an empty body, which is why the null check follows.
            ArrayList<ArticleSummary> articles = new Gson().fromJson(responseJson, listType);
            if (articles != null) {
                summaries.addAll(articles);
            }
        } catch (Exception e) {
            // Catching Exception also covers JSON syntax errors and timeouts, not only I/O
            // failures.
            Log.e("ArticleListFragment", "can't fetch articles from articles.example");
        }
    }

    /**
     * The page lays each article out as three table rows in a row: a title row, a meta row with
     * the relative age, then a spacer. cnt tracks which of the three the loop is on.
     */
    public static void fetchDbaNotesArticles(Set<ArticleSummary> summaries) {
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url("http://news.dbanotes.net/").build();
        try {
            Response response = httpClient.newCall(request).execute();
            String html = response.body().string();
            Log.d("ArticleListFragment", html);
            Document document = Jsoup.parse(html);
            // The selector is purely positional, so any change in the page layout matches zero
            // rows and adds nothing.
            Elements links = document.select("body > center:nth-child(1) > table:nth-child(1) > tbody:nth-child(1) > tr:nth-child(3) > td:nth-child(1) > table:nth-child(1) > tbody:nth-child(1) > tr");
            int cnt = 0;
            ArticleSummary summary = null;
            long now = System.currentTimeMillis();
            for (Element link : links) {
                // A title row is taken only when cnt is 0 and the row has more than two child
                // nodes. Rows that fail this while cnt is 0 are skipped without moving cnt, which
                // lets the cycle resynchronize.
                if (cnt == 0 && link.childNodeSize() > 2) {
                    summary = new ArticleSummary();
                    // The third cell's first child is the title anchor, giving both the text and
                    // the href.
                    summary.setTitle(link.child(2).child(0).text());
                    summary.setUrl(link.child(2).child(0).attr("href"));
                    if (link.child(2).childNodeSize() > 1) {
                        // An optional second element in the title cell holds the source in
                        // parentheses, so "(example.com)" becomes "example.com".
                        summary.setArticleFrom(ArticleUtils.stripParentheses(link.child(2).child(1).text()));
                    }
                    // No description is ever set here, so only NO_IMAGE or IMAGE can result.
                    assignViewType(summary);
                    cnt++;
                } else if (cnt == 1) {
                    // The fifth and sixth space-separated words are read as count and unit. A
                    // shorter meta row throws an index exception, which is not an IOException and
                    // so leaves this method.
                    String[] parts = link.child(1).text().split(" ");
                    summary.setPublishDateTime(ArticleUtils.parseRelativeTime(parts[4], parts[5]));
                    // parseRelativeTime returns 0 for an unknown unit, and 0 passes this check, so
                    // such items are kept and sort last.
                    if (summary.getPublishDateTime() <= now) {
                        summaries.add(summary);
                    }
                    cnt++;
                } else if (cnt == 2) {
                    // The spacer row closes the cycle so the next row is read as a title.
                    cnt = 0;
                }
            }
        } catch (IOException e) {
            Log.e("ArticleListFragment", e.getMessage());
        }
    }

    /**
     * Each matched content_info block is one article, read by child position.
     */
    public static void fetchCsdnArticles(Set<ArticleSummary> summaries) {
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url("http://geek.csdn.net/").build();
        try {
            Response response = httpClient.newCall(request).execute();
            String html = response.body().string();
            Log.d("ArticleListFragment", html);
            Document document = Jsoup.parse(html);
            Elements links = document.select("ul.list > li > div.content_info");
            long now = System.currentTimeMillis();
            for (Element link : links) {
                if (link.childNodeSize() > 0) {
                    ArticleSummary summary = new ArticleSummary();
                    // The first child's first child is the title anchor.
                    summary.setTitle(link.child(0).child(0).text());
                    summary.setUrl(link.child(0).child(0).attr("href"));

                    if (link.child(0).childNodeSize() > 1) {
                        summary.setArticleFrom(ArticleUtils.stripParentheses(link.child(0).child(1).text()));
                    }
                    // The fifth child holds the time text, either a relative phrase or an absolute
                    // "yyyy-MM-dd HH:mm" value; parseTimestamp returns 0 when it cannot read it.
                    long timestamp = ArticleUtils.parseTimestamp(link.child(4).text(), "yyyy-MM-dd HH:mm");
                    // A missing or future time only skips the setter. The item is still added,
                    // keeping whatever publish time a new ArticleSummary starts with.
                    if (timestamp > 0 && timestamp <= now) {
                        summary.setPublishDateTime(timestamp);
                    }
                    assignViewType(summary);
                    summaries.add(summary);
                }
            }
        } catch (IOException e) {
            Log.e("ArticleListFragment", e.getMessage());
        }
    }

    /**
     * Fetches the daily page for the given date, formatted as yyyy-MM-dd in the device's default
     * time zone. Items are stamped relative to the time of day carried by date.
     */
    public static void fetchToutiaoArticles(Set<ArticleSummary> summaries, Date date) {
        OkHttpClient httpClient = new OkHttpClient();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(date);
        Request request = new Request.Builder().url("http://toutiao.io/prev/" + dateStr).build();
        try {
            Response response = httpClient.newCall(request).execute();
            String html = response.body().string();
            Log.d("ArticleListFragment", html);
            Document document = Jsoup.parse(html);
            Elements links = document.select("div.daily > div.posts > div.post > div.content");
            long now = System.currentTimeMillis();
            // cnt counts every matched element, skipped ones included, so each item's offset
            // follows its place on the page.
            int cnt = 0;
            for (Element link : links) {
                if (link.childNodeSize() > 0) {
                    ArticleSummary summary = new ArticleSummary();
                    summary.setTitle(link.child(0).child(0).text());
                    summary.setUrl(link.child(0).child(0).attr("href"));
                    // The description is set before assignViewType, so the layout is DESCRIPTION
                    // or IMAGE_DESCRIPTION.
                    summary.setDescription(link.child(1).child(0).text());
                    assignViewType(summary);

                    // The source name is the third child's text up to its first space.
                    summary.setArticleFrom(link.child(2).text().split(" ")[0]);
                    // Each item is 30 minutes older than the one before it. With a base of 12:00,
                    // item 0 gets 12:00 and item 2 gets 11:00.
                    summary.setPublishDateTime(date.getTime() - cnt * 30 * 60 * 1000);
                    if (summary.getPublishDateTime() <= now)
                        summaries.add(summary);
                }
                cnt++;
            }
        } catch (IOException e) {
            Log.e("ArticleListFragment", e.getMessage());
        }
    }

    private static void assignViewType(ArticleSummary summary) {
        String keyword = ArticleUtils.extractTechKeyword(summary.getTitle());
        if (keyword == null) {
            if (summary.getDescription() == null) {
                summary.setViewType(ArticleViewTypes.NO_IMAGE);
            } else {
                summary.setViewType(ArticleViewTypes.DESCRIPTION);
            }
        } else {
            // Known keywords
            if (summary.getDescription() == null) {
                summary.setViewType(ArticleViewTypes.IMAGE);
                summary.setImage("assets://logos/" + keyword + ".png");
            } else {
                summary.setViewType(ArticleViewTypes.IMAGE_DESCRIPTION);
                summary.setImage("assets://logos/" + keyword + ".png");
            }
        }
    }

    /**
     * Makes two requests: the index page to find the first issue's link, then that issue's page
     * for its articles.
     */
    public static void fetchTuicoolArticles(Set<ArticleSummary> summaries) {
        try {
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder().url("http://www.tuicool.com/mags").build();
            Response response = httpClient.newCall(request).execute();
            String html = response.body().string();
            Document doc = Jsoup.parse(html);
            Element element = doc.select(".mag > ul:nth-child(3) > li:nth-child(1) > h4:nth-child(1) > a:nth-child(1)").first();
            if (element != null) {
                // The href is site-relative, so the site root is put in front of it.
                String link = "http://www.tuicool.com" + element.attr("href");
                Request issueRequest = new Request.Builder().url(link).build();
                Response issueResponse = httpClient.newCall(issueRequest).execute();
                String issueHtml = issueResponse.body().string();
                Document document = Jsoup.parse(issueHtml);
                // If the issue title is missing, first() gives null and text() throws, which the
                // catch-all handles. The text must match the bracketed "[yyyy/MM/dd]" pattern,
                // brackets included.
                String pub = document.select(".period-title > sub:nth-child(1)").first().text();
                SimpleDateFormat format = new SimpleDateFormat("[yyyy/MM/dd]");
                long timestamp = format.parse(pub).getTime();

                Elements selected = document.select(".mag > ol > li > h4.article-title > a.title");
                long now = System.currentTimeMillis();
                for (Element titleLink : selected) {
                    ArticleSummary summary = new ArticleSummary();
                    summary.setTitle(titleLink.text());
                    summary.setUrl(titleLink.attr("href"));
                    // The source name is the host of the article URL. A relative or malformed URL
                    // throws MalformedURLException, which ends the loop but keeps items already
                    // added.
                    summary.setArticleFrom(new URL(summary.getUrl()).getHost());
                    // Each item goes back a random 0 to 10 minutes from the one before it, so
                    // times never increase down the page. Ties occur when nextInt returns 0.
                    timestamp -= random.nextInt(10 * 60 * 1000);
                    summary.setPublishDateTime(timestamp);
                    assignViewType(summary);
                    // The issue date parses to midnight and times only go down from there, so
                    // items pass unless the issue date is ahead of now.
                    if (summary.getPublishDateTime() <= now)
                        summaries.add(summary);
                }
            }
        } catch (Exception e) {
            Log.e("ArticleListFragment", "failed to get articles from tuicool");
        }
    }

    /**
     * Uses the same two-step pattern: the first entry of the issue list gives both the base date
     * and the relative link of the issue page.
     */
    public static void fetch75TeamArticles(Set<ArticleSummary> summaries) {
        try {
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder().url("http://www.75team.com/weekly/").build();
            Response response = httpClient.newCall(request).execute();
            String html = response.body().string();
            Document doc = Jsoup.parse(html);
            // A missing date element makes first() null and throws, which the catch-all below
            // handles.
            String pubDate = doc.select(".issue-list > li:nth-child(1) > span.date").first().text();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long timestamp = dateFormat.parse(pubDate).getTime();
            String link = doc.select(".issue-list > li:nth-child(1) > a").first().attr("href");
            if (link != null) {
                // The href is resolved by appending it to the weekly listing path.
                String issueUrl = "http://www.75team.com/weekly/" + link;
                Request issueRequest = new Request.Builder().url(issueUrl).build();
                Response issueResponse = httpClient.newCall(issueRequest).execute();
                Document document = Jsoup.parse(issueResponse.body().string());
                Elements links = document.select("li.article");
                long now = System.currentTimeMillis();
                for (Element element : links) {
                    ArticleSummary summary = new ArticleSummary();
                    // In each li.article, the first child's first child is the link and the second
                    // child's text is the description.
                    summary.setTitle(element.child(0).child(0).text());
                    summary.setUrl(element.child(0).child(0).attr("href"));
                    summary.setDescription(element.child(1).text());
                    summary.setArticleFrom(new URL(summary.getUrl()).getHost());
                    // Same random backwards stepping as the other issue fetcher, starting from the
                    // issue's midnight.
                    timestamp -= random.nextInt(10 * 60 * 1000);
                    summary.setPublishDateTime(timestamp);
                    assignViewType(summary);
                    if (summary.getPublishDateTime() <= now)
                        summaries.add(summary);
                }
            }
        } catch (Exception e) {
            Log.e("ArticleListFragment", "failed to get articles from tuicool");
        }
    }
}
