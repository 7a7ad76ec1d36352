package vn.com.quademex.umer.entities;

import java.io.Serializable;

/**
 * A file or folder queued for DeleteFileService.
 */
public class FileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String FilePath;

    public FileInfo(String filePath) {
        FilePath = filePath;
    }

    public String getFilePath() {
        return FilePath;
    }
}
