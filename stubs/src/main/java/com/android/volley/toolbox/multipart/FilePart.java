/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.toolbox.multipart;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/** A file field: the file's bytes under the given file name (content type octet-stream if null). */
public class FilePart extends Part {

    private final File file;

    public FilePart(String name, File file, String filename, String contentType) {
        super(name, filename != null ? filename : file.getName(),
                contentType != null ? contentType : "application/octet-stream", "binary");
        this.file = file;
    }

    @Override
    void writeContent(OutputStream out) throws IOException {
        Files.copy(file.toPath(), out);
    }
}
