// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: the one process-wide store
// (session keys, passwords of signed-in users, the session user, dialogs, messages).
package com.quickblox.core;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class QBStore {
    public static String[] keys;
    public static QBUser current;
    public static int lastDialogId;
    public static final Map<Integer, String> passwords = new HashMap<>();
    public static final ArrayList<QBChatDialog> dialogs = new ArrayList<>();
    public static final ArrayList<QBChatMessage> messages = new ArrayList<>();

    private QBStore() {
    }

    /** Sets the application's keys; sign-in needs them. */
    public static synchronized void init(String appKey, String authKey, String authSecret, String accountKey) {
        keys = new String[]{appKey, authKey, authSecret, accountKey};
    }

    /** The signed-in user, or an error. */
    public static QBUser signedIn() throws QBResponseException {
        if (current == null) throw new QBResponseException("No user signed in");
        return current;
    }
}
