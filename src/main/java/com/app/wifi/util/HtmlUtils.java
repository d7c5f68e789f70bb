package com.app.wifi.util;

import android.text.TextUtils;

public class HtmlUtils {
    private static final HtmlUtils instance = new HtmlUtils();

    public static HtmlUtils getInstance() {
        return instance;
    }

    /**
     * A plain page with the title as heading and the text as its body.
     */
    public String buildHtml(String title, String content) {
        return "<html><head><meta charset=\"utf-8\"><title>" + encode(title) + "</title></head><body><h3>"
                + encode(title) + "</h3><p>" + encode(content).replace("\n", "<br>") + "</p></body></html>";
    }

    private static String encode(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }
}
