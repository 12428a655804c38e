/*
 * Carries one of three type strings next to the message and cause, so the engine can retry
 * ERROR_NETWORK alone.
 */
package com.torbetra.downloader.core.error;

/**
 * A failed download; the type tells the network, the file and anything else apart.
 */
public class DownloadException extends Exception {

    /**
     * Only this type is retried by DownloadEngine.download.
     */
    public static final String ERROR_NETWORK = "network";
    public static final String ERROR_FILE_MISSING = "file_missing";
    public static final String ERROR_UNKNOWN = "unknown";

    private String errorType;

    public DownloadException(String errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    public String getErrorType() {
        return errorType;
    }
}
