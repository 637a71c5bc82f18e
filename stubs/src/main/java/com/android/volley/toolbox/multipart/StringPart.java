/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.toolbox.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** A form field: Content-Type text/plain, the value encoded in the given charset (default UTF-8). */
public class StringPart extends Part {

    private final byte[] content;

    public StringPart(String name, String value, String charset) {
        super(name, null, "text/plain", "8bit");
        content = value.getBytes(Charset.forName(charset));
    }

    public StringPart(String name, String value) {
        this(name, value, "UTF-8");
    }

    @Override
    void writeContent(OutputStream out) throws IOException {
        out.write(content);
    }
}
