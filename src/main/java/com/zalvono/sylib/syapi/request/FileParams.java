/*
 * Immutable holder pairing a file with the name to send it under and a start offset, which
 * defaults to 0.
 */
package com.zalvono.sylib.syapi.request;

import java.io.File;

public class FileParams {
    final String fileName;
    final File file;
    final long offset;

    public FileParams(String fileName, File file) {
        this(fileName, file, 0);
    }

    public FileParams(String fileName, File file, long offset) {
        this.fileName = fileName;
        this.file = file;
        this.offset = offset;
    }
}
