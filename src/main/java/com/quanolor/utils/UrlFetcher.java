/*
 * Downloads a URL's response text directly, bypassing any configured proxy, and returns the first
 * line that contains the substring "http" anywhere. It returns null when no line matches or when
 * any exception occurs.
 */
package com.quanolor.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class UrlFetcher {

    public static String fetchLinkFromUrl(final String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            InputStream in = conn.getInputStream();
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            StringBuffer stringBuffer = new StringBuffer();
            // Lines are decoded with the default charset. For a body of "hello" then "go to http
            // x", the second line is returned whole; the match is case-sensitive, so a line with
            // only "HTTP" does not match.
            while ((line = buffreader.readLine()) != null) {
                if (line.contains("http")) {
                    conn.disconnect();
                    buffreader.close();
                    in.close();
                    return line;
                }
                stringBuffer.append(line);
            }
            conn.disconnect();
            buffreader.close();
            in.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
