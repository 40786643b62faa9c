/*
 * Holds one name string, set in the constructor and read with getNombreH.
 */
package com.elrania.dedicatedpress.model;

public class VerHotelesModel {

    String nombreH;

    public VerHotelesModel(String nombreH) {
        this.nombreH = nombreH;
    }

    public String getNombreH() {
        return nombreH;
    }
}
