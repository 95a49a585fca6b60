/*
 * Decides who may act on a stored object. The owner is checked against the owner permissions; any
 * other user must be among the granted users and ask for a granted permission. Instances are
 * immutable, and derived contexts are built from a template one.
 */
package com.drabenix.xquery.common;

import com.drabenix.xquery.dynamic.DynamicContext;

import java.util.Set;

/** Who may do what with a stored object: its owner, and the users granted permissions. */
public class AccessControlContext {
    private final Set<String> m_ownerPermissions, m_permissions, m_users;
    private final String m_owner;
    /**
     * With no owner and empty sets, permits returns false for every non-null user.
     */
    public AccessControlContext(String[] ownerPermissions) { this(Set.of(ownerPermissions), null, Set.of(), Set.of()); }
    private AccessControlContext(Set<String> ownerPermissions, String owner, Set<String> permissions, Set<String> users) {
        m_ownerPermissions = ownerPermissions;
        m_owner = owner;
        m_permissions = permissions;
        m_users = users;
    }
    public AccessControlContext newPrivilegedContext(DynamicContext context, String uri, Set<String> permissions, Set<String> users) {
        // The caller's user becomes the owner, the owner permissions carry over from this
        // template, and a null users set becomes empty.
        return new AccessControlContext(m_ownerPermissions, context.getUser(), permissions, users == null ? Set.of() : users);
    }
    public boolean permits(String user, String permission) {
        // For example, with owner "ann" and owner permissions {execute}, "ann" may execute. With
        // users {bob} and permissions {execute}, "bob" may execute, while "carol" may not. A null
        // user throws NullPointerException.
        return user.equals(m_owner) ? m_ownerPermissions.contains(permission) : m_users.contains(user) && m_permissions.contains(permission);
    }
}
