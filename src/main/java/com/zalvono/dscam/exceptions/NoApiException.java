/*
 * An IOException whose message is a prefix chosen by the error type followed by the key. For
 * example, NO_SUCH_API with key "foo" gives "Unsupported API name: foo".
 */
package com.zalvono.dscam.exceptions;

import java.io.IOException;

public class NoApiException extends IOException{
    private static final long serialVersionUID = 7364257652086595682L;

    public enum NoAPIErrType {
        NO_SUCH_API,
        NO_SHCH_METHOD,
        NOT_SUPPORT_VERSION,
    }

    public NoApiException(NoAPIErrType type, String key) {
        super(getErrorPrefix(type) + key);
    }

    private static String getErrorPrefix(NoAPIErrType type) {
        switch (type) {
            case NO_SUCH_API:
                return "Unsupported API name: ";
            case NO_SHCH_METHOD:
                return "Unsupported API method: ";
            case NOT_SUPPORT_VERSION:
                return "Unsupported API version: ";
            default:
                return "";
        }
    }
}
