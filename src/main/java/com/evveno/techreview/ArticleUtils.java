/*
 * Static helpers used by the fetchers and the UI. They parse scraped time strings into epoch
 * milliseconds, trim source names, and pick a logo keyword from a title. They also style the
 * floating action button and find a storage folder for copying bundled assets. Both time parsers
 * return 0 instead of throwing on input they cannot read, and callers treat 0 as no time. Date
 * formats used by parseTimestamp are created lazily and cached per pattern string.
 */
package com.evveno.techreview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleUtils {
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Maps a pattern string to its SimpleDateFormat; parseTimestamp fills it on first use of a
     * pattern.
     */
    public static Map<String, SimpleDateFormat> dateFormatCache = new HashMap<>();
    /**
     * Keywords are lowercase to match the lowercased title, and each one is used as a logo file
     * name under the bundled logos folder.
     */
    public static HashSet<String> techKeywords = new HashSet<>(Arrays.asList("android,apple,css,docker,dotnet,ember,git,github,google,golang,grunt,gulp,hadoop,html,java,javascript,jquery,kafka,lambda,linux,microsoft,mongo,mysql,nginx,office,php,python,redhat,scala,spark,spring,swift,ubuntu,zookeeper".split(",")));

    /**
     * Matches runs of ASCII letters only, so "node.js" yields "node" and "js" and digits end a
     * word.
     */
    public static Pattern wordPattern = Pattern.compile("([a-zA-Z]+)");

    /**
     * On API 21 and above the outline is a circle sized from the fab_size dimension. Below that,
     * the view must be a FloatingActionButton or the cast throws ClassCastException.
     */
    public static void setupFabStyle(View fab) {
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above give the FAB a circular outline provider
            fab.setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(21)
                @Override
                public void getOutline(View view, Outline outLine) {
                    Resources resources = view.getContext().getResources();
                    int fabSize = resources.getDimensionPixelSize(R.dimen.fab_size);
                    // We provide a circular outline based on the provided dimension
                    outLine.setOval(0, 0, fabSize, fabSize);
                }
            });
        } else {
            // Below API 21 adjust the scale type instead
            FloatingActionButton fabButton = (FloatingActionButton) fab;
            fabButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Cuts the text down to the part after the "于" marker and before the "分享" marker. It then
     * reads a relative "N units ago" suffix, or parses the rest with the given absolute pattern.
     * For example, "3小时前" gives now minus 3 × 3600 × 1000. A string ending in "前" with no known
     * unit, or one that fails to parse, returns 0.
     */
    public static long parseTimestamp(String pubTime, String format) {
        try {
            pubTime = pubTime.trim();
            if (pubTime.indexOf("于") >= 0) {
                pubTime = pubTime.substring(pubTime.indexOf("于") + 1);
            }
            // The test is > 0, so a marker at index 0 is left in place.
            if (pubTime.indexOf("分享") > 0) {
                pubTime = pubTime.substring(0, pubTime.indexOf("分享")).trim();
            }
            if (pubTime.endsWith("前")) {
                if (pubTime.endsWith("小时前")) {
                    return System.currentTimeMillis() - Integer.parseInt(pubTime.substring(0, pubTime.length() - 3).trim()) * 3600 * 1000L;
                }
                if (pubTime.endsWith("分钟前")) {
                    return System.currentTimeMillis() - Integer.parseInt(pubTime.substring(0, pubTime.length() - 3).trim()) * 60 * 1000;
                }
                if (pubTime.endsWith("秒前")) {
                    return System.currentTimeMillis() - Integer.parseInt(pubTime.substring(0, pubTime.length() - 2).trim()) * 1000;
                }
                if (pubTime.endsWith("天前")) {
                    return System.currentTimeMillis() - Integer.parseInt(pubTime.substring(0, pubTime.length() - 2).trim()) * 24 * 3600 * 1000L;
                }
            } else {
                // Absolute times are parsed in the device's default time zone.
                if (dateFormatCache.get(format) == null) {
                    dateFormatCache.put(format, new SimpleDateFormat(format));
                }
                return dateFormatCache.get(format).parse(pubTime).getTime();
            }
        } catch (Exception e) {
            //
        }
        return 0;
    }

    /**
     * Accepts English unit words in singular or plural. For example, ("2", "days") gives now minus
     * 172,800,000 ms. A non-integer count or an unknown unit returns 0.
     */
    public static long parseRelativeTime(String num, String unit) {
        long now = System.currentTimeMillis();
        try {
            int unitCnt = Integer.parseInt(num);
            if (unit.equals("minutes") || unit.equals("minute")) {
                return now - unitCnt * 60 * 1000;
            }
            if (unit.equals("days") || unit.equals("day")) {
                return now - unitCnt * 24 * 3600 * 1000L;
            }
            if (unit.equals("hours") || unit.equals("hour")) {
                return now - unitCnt * 3600 * 1000L;
            }
            if (unit.equals("seconds") || unit.equals("second")) {
                return now - unitCnt * 1000;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static String stripParentheses(String pubName) {
        pubName = pubName.trim();
        // Strips only when both ends are parentheses, so "(abc" is returned as it is after
        // trimming.
        return pubName.startsWith("(") && pubName.endsWith(")") ? pubName.substring(1, pubName.length() - 1) : pubName;
    }

    /**
     * Uses a "techreview" folder on external storage when storage is mounted and the folder exists
     * or can be made. Otherwise it uses the app's cache directory.
     */
    public static File getStorageDirectory(Context context) {
        File external = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            external = new File(Environment.getExternalStorageDirectory(), "techreview");
            if (!external.isDirectory()) {
                external.mkdirs();
            }
        }
        if (external != null && external.isDirectory()) {
            return external;
        } else {
            return context.getCacheDir();
        }
    }

    public static boolean hasCachedFile(Context context, String fileName) {
        File storage = getStorageDirectory(context);
        File file = new File(storage, fileName);
        return file.exists();
    }

    /**
     * Copies the asset in 1 KB chunks. Any I/O error is swallowed, which can leave no file or a
     * partly written one, and both streams are closed in finally.
     */
    public static void copyAssetToFile(Context context, String assetName, String fileName) {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = context.getAssets().open(assetName);
            File storage = getStorageDirectory(context);
            File outputFile = new File(storage, fileName);
            output = new FileOutputStream(outputFile);

            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } catch (FileNotFoundException e) {
            // Ignore

        } catch (IOException e) {
            // Ignore
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Returns the first keyword in title order, so "Java vs Python" gives "java". It returns null
     * when no word matches.
     */
    public static String extractTechKeyword(String title) {
        title = title.toLowerCase();
        Matcher matcher = wordPattern.matcher(title);
        while (matcher.find()) {
            String word = matcher.group();
            if (techKeywords.contains(word)) {
                return word;
            }
        }
        return null;
    }
}
