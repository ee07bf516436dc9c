package com.evbedex;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Reads text files from the assets and splits their lines into fields.
 */
final class TextFileUtils {
    private TextFileUtils() {
    }

    /**
     * The lines of the asset file name, without line ends. A missing file throws.
     */
    static String[] readLines(Context context, String name) {
        ArrayList<String> lines = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open(name), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * The fields between literal separators, empty ones included: split(";", "3;;a") gives
     * {"3", "", "a"}.
     */
    static String[] split(String sep, String line) {
        return line.split(Pattern.quote(sep), -1);
    }
}
