// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: a chat dialog; its id is 0 until created.
package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.List;

public class QBChatDialog {
    private Integer id = 0;
    private String name;
    private QBDialogType type;
    private List<Integer> occupants = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public void setOccupantsIds(List<Integer> ids) {
        occupants = new ArrayList<>(ids);
    }
}
