/*
 * Streams an archive to disk entry by entry through one reused 8 KB buffer, checking each entry's
 * canonical path against the canonical root first. Processing stops at the first rejected entry or
 * error, and files already written stay on disk.
 */
package com.obnovan.lagosyvolcaneschile.unzip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipManager {

    /**
     * Extracts every entry of the zip under outputFolder, creating directories as needed. Returns
     * false for a null stream, an entry that would land outside outputFolder, or a read/write
     * error.
     */
    public boolean unzipPack(InputStream zip, String outputFolder) {
        if (zip == null) return false;
        // Closing the ZipInputStream also closes the caller's stream.
        try (ZipInputStream zis = new ZipInputStream(zip)) {
            File root = new File(outputFolder).getCanonicalFile();
            root.mkdirs();
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(root, entry.getName()).getCanonicalFile();
                // The added separator stops a sibling such as "out2" from passing as inside "out";
                // an entry that names the root itself also fails.
                if (!file.getPath().startsWith(root.getPath() + File.separator)) return false;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories may not arrive as their own entries.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    // -1 marks the end of this entry, not of the archive.
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
