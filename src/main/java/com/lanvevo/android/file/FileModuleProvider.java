package com.lanvevo.android.file;

import android.util.Patterns;

import com.alsara.lib.behind.client.provider.codec.ListProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Finds the links in a message's text, in the order they appear; the chat's file and link lists
 * are built from them.
 */
public class FileModuleProvider implements ListProvider {

    @Override
    public List<String> listNames(String key) {
        List<String> links = new ArrayList<>();
        Matcher matcher = Patterns.WEB_URL.matcher(key);
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links;
    }
}
