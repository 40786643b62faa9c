/*
 * Holds a notification's title, text and an int image value. All three are set only in the
 * constructor and read through getters, since there are no setters.
 */
package com.elrania.dedicatedpress.model;

public class NotificationModel {
    String tituloN, textoN;
    int imgNotif;

    public NotificationModel(String tituloN, String textoN, int imgNotif) {
        this.tituloN = tituloN;
        this.textoN = textoN;
        this.imgNotif = imgNotif;
    }

    public String getTextoN() {
        return textoN;
    }

    public String getTituloN() {
        return tituloN;
    }

    public int getImgNotif() {
        return imgNotif;
    }
}
