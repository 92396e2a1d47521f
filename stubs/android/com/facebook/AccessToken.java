/*
 * Stand-in for the Facebook SDK's AccessToken: the session of the one stand-in account that the
 * LoginManager stand-in signs in (its id, name and e-mail as read from the settings at sign-in),
 * with the permissions that were asked for. GraphRequest answers "/me" from it.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private final String userId;
    private final String name;
    private final String email;
    private final Set<String> permissions;

    /**
     * Unlike the SDK's constructor, this one takes a name and an e-mail rather than a token string
     * and an app id.
     */
    public AccessToken(String userId, String name, String email, Collection<String> permissions) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }
}
