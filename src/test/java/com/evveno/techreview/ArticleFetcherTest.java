/*
 * Exercises each ArticleFetcher source against page bodies placed in the Sites rule, reading the
 * results from a shared HashSet. For every source the test checks title, url, source, time and
 * view type, plus one input that adds nothing or throws. Times based on the current clock are
 * compared within a minute, and issue-dated times within a window before the issue date.
 */
package com.evveno.techreview;

import com.evveno.techreview.entity.ArticleSummary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Each source's page read into summaries, and one error path of each.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleFetcherTest {
    @Rule
    public final Sites sites = new Sites();
    /**
     * A HashSet, so summaries with the same url collapse into one and the order of results is not
     * fixed.
     */
    Set<ArticleSummary> summaries = new HashSet<>();
    /**
     * Taken when the test object is built; the expected relative times count back from it, within
     * the 60 s delta in check.
     */
    long now = System.currentTimeMillis();

    @Test
    public void ownListIsReadByFieldNamesAndAnEmptyOrBadBodyLeavesTheSet() {
        sites.pages.put(Sites.OWN, Sites.ownList(5));
        ArticleFetcher.fetchOwnArticles(summaries);
        check(only(), "Article 0", "http://a.example/0", "a.example", 5, ArticleViewTypes.NO_IMAGE);

        // An empty body and a JSON body cut short both return without throwing and leave the one
        // summary from before.
        sites.pages.put(Sites.OWN, "");
        ArticleFetcher.fetchOwnArticles(summaries);
        sites.pages.put(Sites.OWN, "[{\"title\":");
        ArticleFetcher.fetchOwnArticles(summaries);
        assertEquals(1, summaries.size());
    }

    @Test
    public void dbaNotesReadsTitleAndMetadataRowsAndAShortMetadataRowThrows() {
        // From the metadata row, "3 hours ago" gives a time of now minus 3 h, and "Java" in the
        // title gives the java logo and the IMAGE type.
        sites.pages.put("http://news.dbanotes.net/", dbaNotes("9 points by ann 3 hours ago | 1 comment"));
        ArticleFetcher.fetchDbaNotesArticles(summaries);
        ArticleSummary summary = check(only(), "Java in production", "http://d.example/1", "d.example", now - 3 * 3600000,
                ArticleViewTypes.IMAGE);
        assertEquals("assets://logos/java.png", summary.getImage());

        summaries.clear();
        // A metadata row of two words has too few parts for the reader, so it throws, and the
        // article is not added before the throw.
        sites.pages.put("http://news.dbanotes.net/", dbaNotes("9 points"));
        assertThrows(ArrayIndexOutOfBoundsException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                ArticleFetcher.fetchDbaNotesArticles(summaries);
            }
        });
        assertTrue(summaries.isEmpty());
    }

    @Test
    public void csdnReadsRelativeAndAbsoluteTimesAndKeepsAnArticleWithoutATime() throws Exception {
        // Yesterday at 12:30 in the page's absolute format, for example "2026-11-30 12:30".
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 86400000L)) + " 12:30";
        // Three items: one with a relative time between markers, one with an absolute time, and
        // one with "soon", which cannot be read.
        sites.pages.put("http://geek.csdn.net/", "<ul class=\"list\">" + csdnItem(1, "ann 于 3小时前 分享")
                + csdnItem(2, yesterday) + csdnItem(3, "soon") + "</ul>");
        ArticleFetcher.fetchCsdnArticles(summaries);
        List<ArticleSummary> list = new ArrayList<>(summaries);
        assertEquals(3, list.size());
        for (ArticleSummary summary : list) {
            // Item 1 is expected at now minus 3 h, item 2 at yesterday 12:30, and item 3 at 0; the
            // unreadable time keeps the article rather than dropping it.
            long time = summary.getUrl().endsWith("1") ? now - 3 * 3600000
                    : summary.getUrl().endsWith("2") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(yesterday).getTime() : 0;
            check(summary, "Docker " + summary.getUrl().substring(17), summary.getUrl(), "c.example", time, ArticleViewTypes.IMAGE);
        }
    }

    @Test
    public void toutiaoGivesTimesByPositionCountingSkippedPostsAndDropsFuturePosts() {
        // An hour ago, so its posts lie in the past; future is 3 h ahead, so every post time built
        // from it is still to come.
        Date date = new Date(now - 3600000);
        Date future = new Date(now + 3 * 3600000);
        // The first post has an empty content div and is skipped; the second still counts as
        // position two, and the test expects its time at date minus 30 minutes.
        String page = "<div class=\"daily\"><div class=\"posts\"><div class=\"post\"><div class=\"content\"></div></div>"
                + "<div class=\"post\"><div class=\"content\"><h3><a href=\"http://t.example/1\">Calm dashboards</a></h3>"
                + "<div><a>Fewer charts</a></div><div>uxdaily 3 comments</div></div></div></div></div>";
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        sites.pages.put("http://toutiao.io/prev/" + day.format(date), page);
        sites.pages.put("http://toutiao.io/prev/" + day.format(future), page);
        ArticleFetcher.fetchToutiaoArticles(summaries, date);
        ArticleSummary summary = check(only(), "Calm dashboards", "http://t.example/1", "uxdaily", date.getTime() - 30 * 60000,
                ArticleViewTypes.DESCRIPTION);
        assertEquals("Fewer charts", summary.getDescription());

        summaries.clear();
        // The same page under the future day's url gives only future times, and all of them are
        // dropped.
        ArticleFetcher.fetchToutiaoArticles(summaries, future);
        assertTrue(summaries.isEmpty());
    }

    @Test
    public void tuicoolFollowsTheNewestIssueAndAPageWithoutItAddsNothing() throws Exception {
        // The index page's newest issue link is relative, /mags/7, and the fetcher follows it to
        // the issue page.
        sites.pages.put("http://www.tuicool.com/mags", "<div class=\"mag\"><h2></h2><p></p><ul><li><h4><a href=\"/mags/7\">7</a></h4></li></ul></div>");
        sites.pages.put("http://www.tuicool.com/mags/7", "<div class=\"period-title\"><sub>[2026/12/01]</sub></div><div class=\"mag\"><ol>"
                + "<li><h4 class=\"article-title\"><a class=\"title\" href=\"http://k.example/a\">Kafka streams</a></h4></li>"
                + "<li><h4 class=\"article-title\"><a class=\"title\" href=\"http://w.example/b\">Tiny interpreters</a></h4></li></ol></div>");
        ArticleFetcher.fetchTuicoolArticles(summaries);
        // The issue date parsed at local midnight; the article times are checked against it.
        long issue = new SimpleDateFormat("yyyy/MM/dd").parse("2026/12/01").getTime();
        // Two summaries from a set in no fixed order, swapped so the later time comes first.
        List<ArticleSummary> list = sorted();
        assertEquals(2, list.size());
        check(list.get(0), "Kafka streams", "http://k.example/a", "k.example", list.get(0).getPublishDateTime(), ArticleViewTypes.IMAGE);
        // "Kafka" gives a logo and IMAGE; "Tiny interpreters" has no tech word, so NO_IMAGE. Each
        // time is passed through as expected because only its window is checked below.
        check(list.get(1), "Tiny interpreters", "http://w.example/b", "w.example", list.get(1).getPublishDateTime(), ArticleViewTypes.NO_IMAGE);
        // Both times are at most the issue time and above issue minus 20 minutes, with Kafka, the
        // first listed, not earlier than the second.
        assertTrue(issue - 20 * 60000 < list.get(1).getPublishDateTime() && list.get(0).getPublishDateTime() <= issue);

        summaries.clear();
        // An index with no issue link gives no issue to follow and adds nothing.
        sites.pages.put("http://www.tuicool.com/mags", "<div class=\"mag\"></div>");
        ArticleFetcher.fetchTuicoolArticles(summaries);
        assertTrue(summaries.isEmpty());
    }

    @Test
    public void team75ReadsTheNewestIssueWithDescriptionsAndAnIndexWithoutADateAddsNothing() throws Exception {
        // The issue href is relative, issue/3.html, and is resolved against /weekly/.
        sites.pages.put("http://www.75team.com/weekly/",
                "<ul class=\"issue-list\"><li><a href=\"issue/3.html\">3</a><span class=\"date\">2026-12-01</span></li></ul>");
        sites.pages.put("http://www.75team.com/weekly/issue/3.html",
                "<ul><li class=\"article\"><h3><a href=\"http://f.example/grid\">CSS grid recipes</a></h3><p>Six layouts</p></li></ul>");
        ArticleFetcher.fetch75TeamArticles(summaries);
        long issue = new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-01").getTime();
        ArticleSummary summary = check(only(), "CSS grid recipes", "http://f.example/grid", "f.example", only().getPublishDateTime(),
                ArticleViewTypes.IMAGE_DESCRIPTION);
        assertEquals("Six layouts", summary.getDescription());
        // The one article's time lies in the 10 minutes up to the issue's midnight.
        assertTrue(issue - 10 * 60000 < summary.getPublishDateTime() && summary.getPublishDateTime() <= issue);

        summaries.clear();
        // The same index without the date span adds nothing, even though the issue page is still
        // served.
        sites.pages.put("http://www.75team.com/weekly/", "<ul class=\"issue-list\"><li><a href=\"issue/3.html\">3</a></li></ul>");
        ArticleFetcher.fetch75TeamArticles(summaries);
        assertTrue(summaries.isEmpty());
    }

    /**
     * Fails unless exactly one summary was read, then returns it.
     */
    ArticleSummary only() {
        assertEquals(1, summaries.size());
        return summaries.iterator().next();
    }

    List<ArticleSummary> sorted() {
        List<ArticleSummary> list = new ArrayList<>(summaries);
        // Only a two-element list is put in order: if the first is older, it is moved to the end,
        // so the newer comes first.
        if (list.size() == 2 && list.get(0).getPublishDateTime() < list.get(1).getPublishDateTime()) {
            list.add(list.remove(0));
        }
        return list;
    }

    /** Checks the summary's fields; times read from "now" may be a minute off. */
    static ArticleSummary check(ArticleSummary summary, String title, String url, String from, long time, int viewType) {
        assertEquals(title, summary.getTitle());
        assertEquals(url, summary.getUrl());
        assertEquals(from, summary.getArticleFrom());
        // A delta of 60000 ms covers the time that passes between now and the fetch.
        assertEquals(time, summary.getPublishDateTime(), 60000);
        assertEquals(viewType, summary.getViewType());
        return summary;
    }

    /**
     * The article lies in the inner table of the third outer row: a numbered title row with link
     * and "(d.example)", then the metadata row, then an empty row.
     */
    static String dbaNotes(String metadata) {
        return "<html><body><center><table><tr><td></td></tr><tr><td></td></tr><tr><td><table>"
                + "<tr><td>1.</td><td></td><td><a href=\"http://d.example/1\">Java in production</a><span>(d.example)</span></td></tr>"
                + "<tr><td></td><td>" + metadata + "</td></tr><tr></tr></table></td></tr></table></center></body></html>";
    }

    static String csdnItem(int index, String time) {
        return "<li><div class=\"content_info\"><div><a href=\"http://c.example/" + index + "\">Docker " + index
                + "</a><span>(c.example)</span></div><div></div><div></div><div></div><span>" + time + "</span></div></li>";
    }
}
