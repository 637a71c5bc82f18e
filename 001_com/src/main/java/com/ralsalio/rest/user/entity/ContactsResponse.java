package com.ralsalio.rest.user.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of getPagedContactsList: NB holds the contact counts per kind, CONTACTS the contacts of
 * the page.
 */
public class ContactsResponse extends DefaultServerJsonResponse {
    @JsonProperty("NB")
    private NBResponse nbResponseList = new NBResponse();

    /**
     * Starts empty so a page without CONTACTS saves nothing.
     */
    @JsonProperty("CONTACTS")
    private List<ContactResponse> contactList = new ArrayList<>();

    public NBResponse getNbResponseList() {
        return nbResponseList;
    }

    public List<ContactResponse> getContactList() {
        return contactList;
    }

    @Override
    public String toString() {
        return "ContactsResponse{" +
                "nbResponseList=" + nbResponseList +
                ", contactList=" + contactList +
                ", " + super.toString() +
                '}';
    }
}
