// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: a refused request.
package com.quickblox.core.exception;

public class QBResponseException extends Exception {
    public QBResponseException(String message) {
        super(message);
    }
}
