/*
 * Loads a whole file into memory through a 4096-byte buffer and decodes it only at the end, so a
 * UTF-8 character split across two reads still decodes intact.
 */
package cn.com.oblenex.venvy.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileReader {

    /**
     * Reads a local file as UTF-8 text; null when it cannot be read.
     */
    public static String read(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null when opening fails, so the close is then skipped.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
