/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.toolbox.multipart;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** A multipart/form-data body with a random boundary; parts are written in the order added. */
public class MultipartEntity {

    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final List<Part> parts = new ArrayList<Part>();
    private final String boundary;

    public MultipartEntity() {
        SecureRandom random = new SecureRandom();
        char[] chars = new char[30];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)];
        }
        boundary = new String(chars);
    }

    public void addPart(Part part) {
        parts.add(part);
    }

    /** The Content-Type header of the body, naming its boundary. */
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            part.writeTo(out, boundary);
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
