/*
 * A process-wide in-memory map from user id to chat user. ChatHelper fills it after sign-in and
 * dialog creation, and ChatActivity reads it to name a message's sender.
 */
package com.elrania.dedicatedpress.qb;

import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Chat users already fetched, by id, so a chat can show their names. */
public class QbUsersHolder {

    private static QbUsersHolder instance;
    private final Map<Integer, QBUser> users = new HashMap<>();

    public static synchronized QbUsersHolder getInstance() {
        if (instance == null) instance = new QbUsersHolder();
        return instance;
    }

    public void putUsers(List<QBUser> list) {
        for (QBUser user : list) {
            // A user with the same id replaces the older entry.
            users.put(user.getId(), user);
        }
    }

    public QBUser getUserById(Integer id) {
        return users.get(id);
    }
}
