// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: dialogs and messages of the
// signed-in user, kept in the process-wide store.
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBCall;
import com.quickblox.core.QBStore;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;

import java.util.ArrayList;

public class QBRestChatService {

    /** Stores the dialog under a new id; its creator joins the occupants. */
    public static QBCall<QBChatDialog> createChatDialog(final QBChatDialog dialog) {
        return new QBCall<QBChatDialog>() {
            @Override
            protected QBChatDialog work() throws QBResponseException {
                Integer me = QBStore.signedIn().getId();
                if (!dialog.getOccupants().contains(me)) dialog.getOccupants().add(me);
                dialog.setId(++QBStore.lastDialogId);
                QBStore.dialogs.add(dialog);
                return dialog;
            }
        };
    }

    /** The dialogs the signed-in user is an occupant of, oldest first. */
    public static QBCall<ArrayList<QBChatDialog>> getChatDialogs(final QBRequestGetBuilder request) {
        return new QBCall<ArrayList<QBChatDialog>>() {
            @Override
            protected ArrayList<QBChatDialog> work() throws QBResponseException {
                Integer me = QBStore.signedIn().getId();
                ArrayList<QBChatDialog> mine = new ArrayList<>();
                int skip = request.getSkip();
                for (QBChatDialog d : QBStore.dialogs) {
                    if (d.getOccupants().contains(me) && skip-- <= 0) mine.add(d);
                }
                return mine;
            }
        };
    }

    /** The dialog's messages in the order they were sent. */
    public static QBCall<ArrayList<QBChatMessage>> getDialogMessages(final Integer dialogId) {
        return new QBCall<ArrayList<QBChatMessage>>() {
            @Override
            protected ArrayList<QBChatMessage> work() throws QBResponseException {
                joined(dialogId);
                ArrayList<QBChatMessage> list = new ArrayList<>();
                for (QBChatMessage m : QBStore.messages) {
                    if (dialogId.equals(m.getDialogId())) list.add(m);
                }
                return list;
            }
        };
    }

    /** Stores the message in its dialog, sent by the signed-in user. */
    public static QBCall<QBChatMessage> createMessage(final QBChatMessage message) {
        return new QBCall<QBChatMessage>() {
            @Override
            protected QBChatMessage work() throws QBResponseException {
                message.setSenderId(joined(message.getDialogId()));
                QBStore.messages.add(message);
                return message;
            }
        };
    }

    /** The signed-in user's id, when that user is an occupant of the dialog. */
    private static Integer joined(Integer dialogId) throws QBResponseException {
        Integer me = QBStore.signedIn().getId();
        for (QBChatDialog d : QBStore.dialogs) {
            if (d.getId().equals(dialogId) && d.getOccupants().contains(me)) return me;
        }
        throw new QBResponseException("Dialog not found");
    }
}
