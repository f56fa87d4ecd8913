/*
 * Stand-in for the six article sites that ArticleFetcher reads and that can't be reached here:
 * articles.example (the app's own JSON list), news.dbanotes.net, geek.csdn.net, toutiao.io,
 * www.tuicool.com and www.75team.com. It is an HTTP proxy on this machine: the app's JVM runs with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so the code's URLs stay as written. Each page
 * is rendered, in the shape its fetcher reads, from a data file of articles (site, age in minutes,
 * title, url, source, description), with times counted back from the moment of the request.
 * Other paths answer 404.
 *
 * Run: java stubs/ArticleSites.java PORT stubs/articles.tsv
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the article rows once at startup into a static list, then answers every request with one
 * handler. The handler picks a page by joining the host to the path, and builds it from the rows
 * whose first field names that site, with ages turned into times before the moment of the request.
 * The toutiao.io dates are matched after the switch, and any other address gets null, which
 * becomes the 404.
 */
public class ArticleSites {
    static final long MINUTE = 60 * 1000L;
    static List<String[]> articles = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                articles.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
                String page = render(host, uri.getPath(), System.currentTimeMillis());
                byte[] body = (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.out.println("article sites on 127.0.0.1:" + args[0]);
    }

    static String render(String host, String path, long now) {
        StringBuilder page = new StringBuilder();
        switch (host + path) {
            case "articles.example/techreview/myarticles.json":
                for (String[] a : of("own")) {
                    page.append(page.length() == 0 ? "[" : ",").append("{\"title\":").append(json(a[2]))
                            .append(",\"url\":").append(json(a[3])).append(",\"articleFrom\":").append(json(a[4]))
                            .append(",\"description\":").append(json(a[5]))
                            .append(",\"publishDateTime\":").append(published(a, now)).append("}");
                }
                return page.length() == 0 ? "[]" : page.append("]").toString();
            case "news.dbanotes.net/":
                // Three rows a story: title, metadata, spacer
                page.append("<html><body><center><table><tr><td>DBA Notes</td></tr><tr><td></td></tr><tr><td><table>");
                int rank = 1;
                for (String[] a : of("dbanotes")) {
                    long age = Long.parseLong(a[1]);
                    String ago = age < 60 ? age + " minutes" : age < 1440 ? age / 60 + " hours" : age / 1440 + " days";
                    page.append("<tr><td>").append(rank++).append(".</td><td></td><td><a href=\"").append(html(a[3]))
                            .append("\">").append(html(a[2])).append("</a><span> (").append(html(a[4])).append(") </span></td></tr>")
                            .append("<tr><td></td><td>12 points by reader ").append(ago).append(" ago | 4 comments</td></tr>")
                            .append("<tr style=\"height:5px\"></tr>");
                }
                return page.append("</table></td></tr></table></center></body></html>").toString();
            case "geek.csdn.net/":
                page.append("<html><body><ul class=\"list\">");
                for (String[] a : of("csdn")) {
                    long age = Long.parseLong(a[1]);
                    String time = age < 60 ? "reader 于 " + age + "分钟前 分享" : age < 1440 ? "reader 于 " + age / 60 + "小时前 分享"
                            : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(published(a, now)));
                    page.append("<li><div class=\"content_info\"><div><a href=\"").append(html(a[3])).append("\">")
                            .append(html(a[2])).append("</a><span>(").append(html(a[4])).append(")</span></div>")
                            .append("<div></div><div></div><div></div><span>").append(time).append("</span></div></li>");
                }
                return page.append("</ul></body></html>").toString();
            case "www.tuicool.com/mags":
                return "<html><body><div class=\"mag\"><h2>Weekly</h2><p>Issues</p><ul><li><h4><a href=\"/mags/newest\">"
                        + "Newest issue</a></h4></li></ul></div></body></html>";
            case "www.tuicool.com/mags/newest":
                page.append("<html><body><div class=\"period-title\"><sub>").append(issueDate("tuicool", "[yyyy/MM/dd]", now))
                        .append("</sub></div><div class=\"mag\"><ol>");
                for (String[] a : of("tuicool")) {
                    page.append("<li><h4 class=\"article-title\"><a class=\"title\" href=\"").append(html(a[3])).append("\">")
                            .append(html(a[2])).append("</a></h4></li>");
                }
                return page.append("</ol></div></body></html>").toString();
            case "www.75team.com/weekly/":
                return "<html><body><ul class=\"issue-list\"><li><a href=\"issue/newest.html\">Newest issue</a><span class=\"date\">"
                        + issueDate("75team", "yyyy-MM-dd", now) + "</span></li></ul></body></html>";
            case "www.75team.com/weekly/issue/newest.html":
                page.append("<html><body><ul>");
                for (String[] a : of("75team")) {
                    page.append("<li class=\"article\"><h3><a href=\"").append(html(a[3])).append("\">").append(html(a[2]))
                            .append("</a></h3><p>").append(html(a[5])).append("</p></li>");
                }
                return page.append("</ul></body></html>").toString();
        }
        if (host.equals("toutiao.io") && path.startsWith("/prev/")) {
            page.append("<html><body><div class=\"daily\"><div class=\"posts\">");
            for (String[] a : of("toutiao")) {
                if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(published(a, now))).equals(path.substring(6))) {
                    page.append("<div class=\"post\"><div class=\"content\"><h3><a href=\"").append(html(a[3])).append("\">")
                            .append(html(a[2])).append("</a></h3><div><a href=\"").append(html(a[3])).append("\">")
                            .append(html(a[5])).append("</a></div><div>").append(html(a[4])).append(" 3 comments</div></div></div>");
                }
            }
            return page.append("</div></div></body></html>").toString();
        }
        return null;
    }

    static List<String[]> of(String site) {
        List<String[]> list = new ArrayList<>();
        for (String[] a : articles) {
            if (a[0].equals(site)) {
                list.add(a);
            }
        }
        return list;
    }

    static long published(String[] article, long now) {
        return now - Long.parseLong(article[1]) * MINUTE;
    }

    /** The day of the site's newest article */
    static String issueDate(String site, String format, long now) {
        long newest = 0;
        for (String[] a : of(site)) {
            newest = Math.max(newest, published(a, now));
        }
        return new SimpleDateFormat(format).format(new Date(newest));
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
