/*
 * Checks the ArticleUtils text helpers that the fetchers rely on: time parsing with and without
 * markers, relative units in English, bracket removal around a source, and the tech keyword used
 * for logos. Relative times are compared with a 60 s delta against a clock read when the test is
 * built; absolute and failed parses are checked exactly.
 */
package com.evveno.techreview;

import org.junit.Test;

import java.text.SimpleDateFormat;

import static com.evveno.techreview.ArticleUtils.extractTechKeyword;
import static com.evveno.techreview.ArticleUtils.parseRelativeTime;
import static com.evveno.techreview.ArticleUtils.parseTimestamp;
import static com.evveno.techreview.ArticleUtils.stripParentheses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The text rules the sources rest on.
 */
public class ArticleUtilsTest {
    /**
     * The absolute pattern the sources pass to parseTimestamp.
     */
    static final String FORMAT = "yyyy-MM-dd HH:mm";
    long now = System.currentTimeMillis();

    @Test
    public void parseTimestampCutsTheMarkersAndReadsRelativeAndAbsoluteTimes() throws Exception {
        // The text around the time, "ann 于" and "分享", is cut before reading, leaving 3小时前, which
        // is 3 hours ago.
        assertEquals(now - 3 * 3600000, parseTimestamp("ann 于 3小时前 分享", FORMAT), 60000);
        assertEquals(now - 5 * 60000, parseTimestamp("5分钟前", FORMAT), 60000);
        assertEquals(now - 7000, parseTimestamp("7秒前", FORMAT), 60000);
        assertEquals(now - 2 * 86400000L, parseTimestamp("2天前", FORMAT), 60000);
        // An absolute time inside the same markers is parsed with FORMAT and must match exactly.
        assertEquals(new SimpleDateFormat(FORMAT).parse("2026-12-01 12:30").getTime(), parseTimestamp("于 2026-12-01 12:30 分享", FORMAT));
        // Weeks are not a known unit, and "soon" is not a time; both give 0.
        assertEquals(0, parseTimestamp("3周前", FORMAT));
        assertEquals(0, parseTimestamp("soon", FORMAT));
    }

    @Test
    public void parseRelativeTimeTakesSingularAndPluralUnits() {
        // Units may be singular or plural; an unknown unit or a count that is not a number gives
        // 0.
        assertEquals(now - 3 * 3600000, parseRelativeTime("3", "hours"), 60000);
        assertEquals(now - 60000, parseRelativeTime("1", "minute"), 60000);
        assertEquals(now - 2 * 86400000L, parseRelativeTime("2", "days"), 60000);
        assertEquals(now - 9000, parseRelativeTime("9", "second"), 60000);
        assertEquals(0, parseRelativeTime("3", "weeks"));
        assertEquals(0, parseRelativeTime("a", "hours"));
    }

    @Test
    public void stripParenthesesNeedsBothBrackets() {
        // Trims the spaces and drops the outer brackets.
        assertEquals("d.example", stripParentheses(" (d.example) "));
        // With only the opening bracket the text comes back as given.
        assertEquals("(d.example", stripParentheses("(d.example"));
    }

    @Test
    public void extractTechKeywordTakesTheFirstWholeWord() {
        // Expects "javascript" rather than the "java" inside it, in lower case, and "html" out of
        // "HTML5"; a title with no such word gives null.
        assertEquals("javascript", extractTechKeyword("Learning JavaScript after Java"));
        assertEquals("html", extractTechKeyword("HTML5 forms"));
        assertNull(extractTechKeyword("Calm dashboards"));
    }
}
