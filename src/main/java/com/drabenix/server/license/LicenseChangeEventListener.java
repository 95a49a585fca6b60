package com.drabenix.server.license;

/** Told by the hosting server when its licence changes. */
public interface LicenseChangeEventListener {
    /**
     * No method takes an argument; each is only a notice.
     */
    void notifyChangeLicenseType();
    void notifyChangeProductId();
    void notifyChangeResourceLimit();
    void notifyLicenseExpired();
}
