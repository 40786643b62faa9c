// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: how many dialogs to skip.
package com.quickblox.core.request;

public class QBRequestGetBuilder {
    private int skip;

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getSkip() {
        return skip;
    }
}
