// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: sign-in, sign-out and user look-up.
// The hosted service knows every id > 0 of the hotel's account as "User <id>".
package com.quickblox.users;

import com.quickblox.core.QBCall;
import com.quickblox.core.QBStore;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class QBUsers {

    /** Signs in by id and password; the first sign-in of an id registers its password. */
    public static QBCall<QBUser> signIn(final QBUser user) {
        return new QBCall<QBUser>() {
            @Override
            protected QBUser work() throws QBResponseException {
                // The first sign-in of an id registers its password here, while the SDK signs in
                // only existing users with their stored password.
                if (QBStore.keys == null) throw new QBResponseException("No session");
                Integer id = user.getId();
                String password = user.getPassword();
                if (id == null || id <= 0) throw new QBResponseException("Unknown user");
                if (password == null || password.isEmpty()
                        || (QBStore.passwords.containsKey(id) && !QBStore.passwords.get(id).equals(password)))
                    throw new QBResponseException("Unauthorized");
                QBStore.passwords.put(id, password);
                QBStore.current = named(id);
                return QBStore.current;
            }
        };
    }

    public static QBCall<Void> signOut() {
        return new QBCall<Void>() {
            @Override
            protected Void work() throws QBResponseException {
                QBStore.signedIn();
                QBStore.current = null;
                return null;
            }
        };
    }

    /** One user per requested id > 0, in request order, paged. */
    public static QBCall<ArrayList<QBUser>> getUsersByIDs(final Collection<Integer> ids, final QBPagedRequestBuilder pages) {
        return new QBCall<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> work() {
                ArrayList<QBUser> found = new ArrayList<>();
                int skip = (pages.getPage() - 1) * pages.getPerPage();
                for (Integer id : ids) {
                    if (id != null && id > 0 && skip-- <= 0 && found.size() < pages.getPerPage())
                        found.add(named(id));
                }
                return found;
            }
        };
    }

    private static QBUser named(Integer id) {
        QBUser u = new QBUser();
        u.setId(id);
        u.setFullName("User " + id);
        return u;
    }
}
