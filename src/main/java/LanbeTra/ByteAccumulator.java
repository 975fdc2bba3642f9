/*
 * Gathers raw bytes between start and finish and decodes them in one step, so a multi-byte
 * character split across write calls decodes whole.
 */
package LanbeTra;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Collects bytes and decodes them as text in a charset chosen by start ("" or an unknown name: UTF-8).
 */
public class ByteAccumulator {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private String charset = StandardCharsets.UTF_8.name();

    public ByteAccumulator() {
    }

    public void start(String charsetName) {
        bytes.reset();
        charset = StandardCharsets.UTF_8.name();
        // A null, blank, unsupported or illegal name leaves UTF-8; the name is trimmed before the
        // check.
        if (charsetName != null && charsetName.trim().length() > 0) {
            try {
                if (java.nio.charset.Charset.isSupported(charsetName.trim())) {
                    charset = charsetName.trim();
                }
            } catch (java.nio.charset.IllegalCharsetNameException ex) {
                // keep UTF-8
            }
        }
    }

    public void write(byte b) {
        bytes.write(b);
    }

    public String finish() {
        try {
            // The bytes are not cleared, so finish can be called again; only start resets them.
            return bytes.toString(charset);
        } catch (UnsupportedEncodingException ex) {
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
