/*
 * Serves canned pages to the code under test by starting a MockWebServer and pointing the JVM's
 * HTTP proxy properties at it, so requests to URLs such as OWN reach this server. A test fills
 * pages before the code fetches anything. before() must run first to start the server and set the
 * proxy, and after() undoes both.
 */
package com.evveno.techreview;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A test's own article sites: a local server set as the HTTP proxy, answering each url with the
 * page put for it and 404 otherwise. A test class holds it as a rule.
 */
class Sites extends ExternalResource {
    static final String OWN = "http://articles.example/techreview/myarticles.json";
    /**
     * Keys are whole URLs, such as OWN, not bare paths. A proxied request names the absolute URL
     * in its request line, and getPath returns that request-line target.
     */
    final Map<String, String> pages = new HashMap<>();
    final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String page = pages.get(request.getPath());
                return page == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(page);
            }
        });
        server.start();
        // These properties apply to the whole JVM, so every test in it is proxied until after()
        // clears them.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The own JSON list with one article for each time, titled and linked by its index */
    static String ownList(long... times) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < times.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"title\":\"Article ").append(i).append("\",\"url\":\"http://a.example/")
                    .append(i).append("\",\"articleFrom\":\"a.example\",\"publishDateTime\":").append(times[i]).append("}");
        }
        return json.append("]").toString();
    }
}
