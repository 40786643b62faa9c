/*
 * Wraps the QuickBlox calls the app needs behind one shared instance, each answering through a
 * QBEntityCallback. signIn must succeed first: it stores the chat user in SharedPreferencesUtil,
 * which findOrCreateServiceDialog reads to add the guest as an occupant. Finding a service dialog
 * lists the user's dialogs and, if none matches, falls back to createServiceDialog. That method
 * checks that every occupant id resolves to a user before creating the dialog. Users it fetches go
 * into QbUsersHolder so ChatActivity can show their names.
 */
package com.elrania.dedicatedpress.qb;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBStore;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collections;

/** The guest's chat session: sign-in, dialogs and messages. */
public class ChatHelper {

    private static ChatHelper instance;

    public static synchronized ChatHelper getInstance() {
        if (instance == null) instance = new ChatHelper();
        return instance;
    }

    /**
     * Starts the session with the hotel's keys and signs the guest in when the id is a number and
     * the password is not empty; the user is kept in SharedPreferencesUtil.
     */
    public void signIn(Context context, String appKey, String authKey, String authSecret,
                       String accountKey, String qbUserId, String password) {
        // The keys are set on every call, even when the id or password then stops the sign-in.
        QBStore.init(appKey, authKey, authSecret, accountKey);
        QBUser user = new QBUser();
        try {
            user.setId(Integer.valueOf(qbUserId.trim()));
        } catch (RuntimeException e) {
            // A blank or non-numeric id ends the sign-in here, with no callback and no log.
            return;
        }
        if (password == null || password.isEmpty()) return;
        user.setPassword(password);
        QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser result, Bundle params) {
                // On success the user becomes the session's chat user and its name is cached. On
                // failure nothing is stored, so hasQbUser stays false.
                SharedPreferencesUtil.saveQbUser(result);
                QbUsersHolder.getInstance().putUsers(Collections.singletonList(result));
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("ChatHelper", "Sign-in failed: " + e.getMessage());
            }
        });
    }

    public void getDialogs(QBRequestGetBuilder request, QBEntityCallback<ArrayList<QBChatDialog>> callback) {
        QBRestChatService.getChatDialogs(request).performAsync(callback);
    }

    /** Signs out of chat; true when done. */
    public boolean logout() {
        try {
            // Runs the sign-out synchronously on the calling thread; any response error returns
            // false.
            QBUsers.signOut().perform();
            return true;
        } catch (QBResponseException e) {
            return false;
        }
    }

    public void loadMessages(QBChatDialog dialog, QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        QBRestChatService.getDialogMessages(dialog.getId()).performAsync(callback);
    }

    public void sendMessage(QBChatDialog dialog, String text, QBEntityCallback<QBChatMessage> callback) {
        QBChatMessage message = new QBChatMessage();
        message.setDialogId(dialog.getId());
        message.setBody(text);
        QBRestChatService.createMessage(message).performAsync(callback);
    }

    /**
     * The signed-in guest's dialog with the service's QuickBlox user; when there is none, a GROUP
     * dialog named after the service with the service, its staff (comma-separated ids) and the guest.
     */
    public void findOrCreateServiceDialog(final String serviceName, String serviceQbId, String staffQbIds,
                                          final QBEntityCallback<QBChatDialog> callback) {
        final Integer service;
        final ArrayList<Integer> occupants = new ArrayList<>();
        try {
            service = Integer.valueOf(serviceQbId.trim());
            occupants.add(service);
            // Blank items are skipped: serviceQbId "5" with staff "7, ,9" gives occupants [5, 7,
            // 9, guest].
            for (String id : staffQbIds.split(",")) {
                if (id.trim().length() > 0) occupants.add(Integer.valueOf(id.trim()));
            }
            // With no signed-in user getQbUser() is null, and the resulting exception is caught
            // below just like a bad number.
            occupants.add(SharedPreferencesUtil.getQbUser().getId());
        } catch (RuntimeException e) {
            callback.onError(new QBResponseException("Bad chat ids"));
            return;
        }
        QBRequestGetBuilder request = new QBRequestGetBuilder();
        request.setSkip(0);
        getDialogs(request, new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle params) {
                for (QBChatDialog dialog : dialogs) {
                    // The first dialog that includes the service's user is taken, whatever its
                    // type or name.
                    if (dialog.getOccupants().contains(service)) {
                        callback.onSuccess(dialog, params);
                        return;
                    }
                }
                createServiceDialog(serviceName, occupants, callback);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    private void createServiceDialog(final String serviceName, final ArrayList<Integer> occupants,
                                     final QBEntityCallback<QBChatDialog> callback) {
        QBPagedRequestBuilder pages = new QBPagedRequestBuilder();
        pages.setPage(1);
        // At most 100 users come back, so more than 100 occupant ids always fail the size check
        // below.
        pages.setPerPage(100);
        QBUsers.getUsersByIDs(occupants, pages).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(final ArrayList<QBUser> users, Bundle params) {
                // Every occupant id must match a user; otherwise no dialog is created.
                if (users.size() != occupants.size()) {
                    callback.onError(new QBResponseException("User not exist"));
                    return;
                }
                QBChatDialog dialog = new QBChatDialog();
                dialog.setName(serviceName);
                dialog.setType(QBDialogType.GROUP);
                dialog.setOccupantsIds(occupants);
                QBRestChatService.createChatDialog(dialog).performAsync(new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog created, Bundle args) {
                        // Users are cached only after the dialog exists, so ChatActivity can name
                        // its occupants.
                        QbUsersHolder.getInstance().putUsers(users);
                        callback.onSuccess(created, args);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }
}
