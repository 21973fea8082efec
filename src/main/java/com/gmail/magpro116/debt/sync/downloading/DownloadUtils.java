/*
 * Turns an HTTP response stream into a String, and keeps the last downloaded body in a static
 * field that the download tasks write before parsing it.
 */
package com.gmail.magpro116.debt.sync.downloading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DownloadUtils {
    public static String str;

    public static String streamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder resultStringBuilder = new StringBuilder();
        try {
            // Each line gets '\n' appended, so "a\nb" comes back as "a\nb\n"; on IOException the
            // text read so far is returned.
            while ((line = reader.readLine()) != null) {
                resultStringBuilder.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultStringBuilder.toString();
    }
}
