/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.toolbox.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** One part of a multipart/form-data body: its headers, a blank line, then its content. */
public abstract class Part {

    private final String name;
    private final String fileName;
    private final String contentType;
    private final String transferEncoding;

    Part(String name, String fileName, String contentType, String transferEncoding) {
        this.name = name;
        this.fileName = fileName;
        this.contentType = contentType;
        this.transferEncoding = transferEncoding;
    }

    void writeTo(OutputStream out, String boundary) throws IOException {
        String headers = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Transfer-Encoding: " + transferEncoding + "\r\n\r\n";
        out.write(headers.getBytes(StandardCharsets.UTF_8));
        writeContent(out);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    abstract void writeContent(OutputStream out) throws IOException;
}
