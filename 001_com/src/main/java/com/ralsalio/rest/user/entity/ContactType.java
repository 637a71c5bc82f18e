/*
 * Three contact categories whose toString returns a display label, so FRIENDS prints "Friends".
 */
package com.ralsalio.rest.user.entity;

public enum ContactType {

    ALL("All"),FRIENDS("Friends"), CCC("CCC");
    private String contactType;

    ContactType(String contactType) {
        this.contactType = contactType;
    }

    @Override
    public String toString() {
        return this.contactType;
    }
}
