package LanbeTra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes downloaded bytes to a file.
 */
public class FileOutput {
    /**
     * Writes data to path. mode 1 appends, any other mode replaces the file; with createDirs the
     * missing parent directories are made first. The path is also put in the context's current
     * row as FilePath.
     */
    public static void write(RequestContext context, byte[] data, String path, int mode, boolean createDirs) throws ApiException {
        try {
            File file = new File(path);
            // The absolute form gives a parent even for a bare file name, which resolves to the
            // working directory.
            File parent = file.getAbsoluteFile().getParentFile();
            // Without createDirs, a missing directory makes FileOutputStream throw an IOException,
            // which is wrapped like any other.
            if (createDirs && parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create directory " + parent);
            }
            // Only mode 1 appends; 0, 2 or any other value truncates the file.
            FileOutputStream out = new FileOutputStream(file, mode == 1);
            try {
                // Null data still creates the file, or empties it in replace mode.
                if (data != null) {
                    out.write(data);
                }
            } finally {
                out.close();
            }
            if (context != null) {
                // FilePath holds the path as given, not its absolute form.
                context.setValue("FilePath", file.getPath());
            }
        } catch (IOException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }
}
