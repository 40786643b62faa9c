/*
 * Holds the signed-in chat user in a static field only, and nothing is written to storage.
 * ChatHelper.signIn sets it, and the chat code checks it before use.
 */
package com.elrania.dedicatedpress.qb;

import com.quickblox.users.model.QBUser;

/** The signed-in chat user, kept in memory until logout. */
public class SharedPreferencesUtil {

    private static QBUser qbUser;

    public static boolean hasQbUser() {
        return qbUser != null;
    }

    public static QBUser getQbUser() {
        return qbUser;
    }

    public static void saveQbUser(QBUser user) {
        qbUser = user;
    }

    public static void removeQbUser() {
        qbUser = null;
    }
}
