// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: a page of users.
package com.quickblox.core.request;

public class QBPagedRequestBuilder {
    private int page = 1, perPage = 100;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }
}
