package com.elrania.dedicatedpress.model;

/**
 * One reservation of the guest: date, time, the service's name and its status ("1" unconfirmed).
 */
public class MyReservModel {

    String date, hour, place, status;

    /**
     * The values are stored exactly as given, with no parsing or checks, so a null stays null.
     */
    public MyReservModel(String date, String hour, String place, String status) {
        this.date = date;
        this.hour = hour;
        this.place = place;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public String getPlace() {
        return place;
    }

    public String getStatus() {
        return status;
    }
}
