/*
 * Error descriptor pairing a numeric code with a message. The constants pair by name, for example
 * CODE_NETWORK_ERROR 2 with NETWORK_ERROR, and the codes run from 2 to 6.
 */
package com.bralavo.core.api;

public class SdkStatus
{

    public static final String NETWORK_ERROR = "NETWORK ERROR";
    public static final String SERVER_ERROR = "SERVER ERROR";
    public static final String APP_INSTALLED = "APP INSTALLED";
    public static final String UPLOAD_DATA_LEVEL_TOO_LOW = "UPLOAD DATA LEVEL IS TOO LOW";
    public static final String SDK_NOT_INIT = "SDK IS NOT INIT";
    public static final int CODE_NETWORK_ERROR = 2;
    public static final int CODE_SERVER_ERROR = 3;
    public static final int CODE_APP_INSTALLED = 4;
    public static final int CODE_UPLOAD_DATA_LEVEL_TOO_LOW = 5;
    public static final int CODE_SDK_NOT_INIT = 6;

    /**
     * Defaults to 0, which matches none of the CODE_ constants until setCode is called.
     */
    private int code;
    private String message;


    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
