// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: a message of a dialog.
package com.quickblox.chat.model;

public class QBChatMessage {
    private Integer dialogId, senderId;
    private String body;

    public Integer getDialogId() {
        return dialogId;
    }

    public void setDialogId(Integer dialogId) {
        this.dialogId = dialogId;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
