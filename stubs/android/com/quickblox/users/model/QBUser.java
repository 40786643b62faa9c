// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: a chat user.
package com.quickblox.users.model;

public class QBUser {
    private Integer id;
    private String fullName, password;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
