/*
 * A process-wide in-memory map from dialog id to dialog. ChatActivity.startForResult adds entries,
 * and ChatActivity.onCreate reads them back by id.
 */
package com.elrania.dedicatedpress.qb;

import com.quickblox.chat.model.QBChatDialog;

import java.util.HashMap;
import java.util.Map;

/** The chat dialogs seen in this session, by id. */
public class QbDialogHolder {

    private static QbDialogHolder instance;
    private final Map<Integer, QBChatDialog> dialogs = new HashMap<>();

    public static synchronized QbDialogHolder getInstance() {
        if (instance == null) instance = new QbDialogHolder();
        return instance;
    }

    public void addDialog(QBChatDialog dialog) {
        // A dialog with the same id replaces the earlier one.
        dialogs.put(dialog.getId(), dialog);
    }

    public QBChatDialog getChatDialogById(Integer id) {
        return dialogs.get(id);
    }

    public void clear() {
        dialogs.clear();
    }
}
