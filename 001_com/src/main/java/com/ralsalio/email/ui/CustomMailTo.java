package com.ralsalio.email.ui;

import android.net.Uri;

import com.ralsalio.CccGeneralException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A parsed mailto: link (RFC 6068), like android.net.MailTo. The recipients of the address part
 * and of the "to" header are put together; every address list is given as "a, b".
 */
public class CustomMailTo {
    private static final String MAILTO_SCHEME = "mailto:";
    private static final String TO = "to";
    private static final String CC = "cc";
    private static final String BCC = "bcc";
    private static final String SUBJECT = "subject";

    private final Map<String, String> headers = new HashMap<>();

    private CustomMailTo() {
    }

    /**
     * Header names are compared without case; values are URL-decoded.
     */
    public static CustomMailTo parse(String url) throws CccGeneralException {
        if (url == null || !url.regionMatches(true, 0, MAILTO_SCHEME, 0, MAILTO_SCHEME.length())) {
            throw new CccGeneralException("Not a mailto url: " + url);
        }
        CustomMailTo mailTo = new CustomMailTo();
        String rest = url.substring(MAILTO_SCHEME.length());
        int queryStart = rest.indexOf('?');
        String addresses = queryStart < 0 ? rest : rest.substring(0, queryStart);
        mailTo.addHeader(TO, Uri.decode(addresses));
        if (queryStart >= 0) {
            for (String pair : rest.substring(queryStart + 1).split("&")) {
                int equals = pair.indexOf('=');
                String name = Uri.decode(equals < 0 ? pair : pair.substring(0, equals)).toLowerCase(Locale.ROOT);
                String value = equals < 0 ? "" : Uri.decode(pair.substring(equals + 1));
                mailTo.addHeader(name, value);
            }
        }
        return mailTo;
    }

    private void addHeader(String name, String value) {
        if (name.isEmpty() || value.isEmpty()) {
            return;
        }
        if (TO.equals(name) || CC.equals(name) || BCC.equals(name)) {
            value = normalizeAddresses(value);
            if (value.isEmpty()) {
                return;
            }
        }
        String previous = headers.get(name);
        headers.put(name, previous == null ? value : previous + ", " + value);
    }

    private static String normalizeAddresses(String addresses) {
        StringBuilder result = new StringBuilder();
        for (String address : addresses.split(",")) {
            String trimmed = address.trim();
            if (!trimmed.isEmpty()) {
                if (result.length() > 0) {
                    result.append(", ");
                }
                result.append(trimmed);
            }
        }
        return result.toString();
    }

    /**
     * Null when the link names no recipient.
     */
    public String getTo() {
        return headers.get(TO);
    }

    public String getCc() {
        return headers.get(CC);
    }

    public String getBcc() {
        return headers.get(BCC);
    }

    public String getSubject() {
        return headers.get(SUBJECT);
    }
}
