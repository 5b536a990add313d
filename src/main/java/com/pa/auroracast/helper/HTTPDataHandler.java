/*
 * Fetches the text at a URL with HttpURLConnection and returns the whole body as one String.
 */
package com.pa.auroracast.helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HTTPDataHandler {
    public HTTPDataHandler() {

    }

    /**
     * Returns the body on HTTP 200, with each line ending in "\n", else null.
     */
    public String GetHTTPData(String urlString) {
        String stream = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();

            int responseCode = urlConnection.getResponseCode();
            // Follows one 301 or 302 by hand, opening a new connection to the Location header's
            // URL. HttpURLConnection does not follow redirects that switch protocol on its own. A
            // second redirect is not followed, so it returns null.
            if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
                    || (responseCode == HttpURLConnection.HTTP_MOVED_PERM)) {
                String location = urlConnection
                        .getHeaderField("Location");
                // A relative Location value makes new URL throw MalformedURLException, which the
                // catch below turns into null.
                URL base = new URL(location);
                urlConnection.disconnect();
                urlConnection = (HttpURLConnection) base.openConnection();
            }
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                // InputStreamReader decodes the body with the platform default charset.
                BufferedReader r = new BufferedReader(
                        new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;

                while ((line = r.readLine()) != null) {
                    response.append(line+"\n");
                }

                stream = response.toString();
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }
}
