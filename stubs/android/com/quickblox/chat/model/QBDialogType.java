// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: the kind of a dialog.
package com.quickblox.chat.model;

public enum QBDialogType {
    /**
     * Only GROUP here; the SDK's enum also has PUBLIC_GROUP and PRIVATE.
     */
    GROUP
}
