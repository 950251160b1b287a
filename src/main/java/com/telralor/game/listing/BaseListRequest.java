/*
 * A paged list request: subclasses supply the URL, params, parsing and item storage, and load
 * drives them. When buildParams gives params, start and number are added for paging. The response
 * is parsed into the subclass's items, and the outcome is passed to the single DataLoadListener if
 * it is still active.
 */
package com.telralor.game.listing;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.data.ResponseListener;
import com.telralor.game.home.catalog.ProductItem;
import com.telralor.game.logic.user.role.RoleInfo;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * A list loaded page by page from the mall server ("start", "number") or, when buildParams gives
 * null, from one static JSON file. load(true) starts over, load(false) fetches the next page.
 */
public abstract class BaseListRequest {
    /** The catalogue entry the list belongs to. */
    protected ProductItem product;
    /** The selected role and server, or null. */
    protected RoleInfo selection;

    private DataLoadListener listener;
    /**
     * The page size used in "number" unless setPageSize changes it.
     */
    private int pageSize = 20;

    public abstract int getCount();

    public abstract Object getItem(int position);

    protected abstract void clearItems();

    /** Appends the items of one answer; false on a bad status. */
    protected abstract boolean parseResponse(String body);

    protected abstract String buildUrl();

    protected abstract List<NameValuePair> buildParams();

    /** HttpRequest.METHOD_GET or METHOD_POST. */
    protected abstract int getRequestType();

    protected abstract boolean isCacheable();

    public void setListener(DataLoadListener listener) {
        this.listener = listener;
    }

    public void setProduct(ProductItem product) {
        this.product = product;
    }

    public void setRoleInfo(RoleInfo role) {
        this.selection = role;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Empties the items without loading or notifying the listener.
     */
    public void reset() {
        clearItems();
    }

    public void load(final boolean refresh) {
        HttpRequest request = new HttpRequest(buildUrl(), true, getRequestType());
        // With null params, no paging params are sent, so the whole file comes in one answer.
        List<NameValuePair> params = buildParams();
        if (params != null) {
            for (NameValuePair pair : params) {
                request.addParam(pair.getName(), pair.getValue());
            }
            // For example, with 40 items loaded and pageSize 20, the next page asks for start=40,
            // number=20. A refresh always asks for start=0.
            request.addParam("start", String.valueOf(refresh ? 0 : getCount()));
            request.addParam("number", String.valueOf(pageSize));
        }
        request.setCacheable(isCacheable());
        request.setListener(new ResponseListener() {
            @Override
            public boolean isActive() {
                // Always active, so the response is always parsed. Whether anyone is told is left
                // to notifyListeners.
                return true;
            }

            @Override
            public void onResponse(Object sender, String body, boolean ok) {
                if (ok) {
                    // Old items are cleared only after a successful response, so a failed refresh
                    // leaves the current list in place.
                    if (refresh) {
                        clearItems();
                    }
                    // A bad status in the body turns a transport success into a reported failure.
                    ok = parseResponse(body);
                }
                notifyListeners(ok);
            }
        });
        request.send();
    }

    public void notifyListeners(boolean success) {
        if (listener != null && listener.isActive()) {
            listener.onDataLoaded(this, success);
        }
    }
}
