/*
 * Three contact counts read from JSON and exposed only through getters. With no setters, the
 * values come either from Jackson through the annotated fields or from the three-argument
 * constructor.
 */
package com.ralsalio.rest.user.entity;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class NBResponse extends GenericJsonEntity {

    private static final String TAG = GenericJsonEntity.class.getName();

    @JsonProperty("CONTACT_TOSHOW_0")
    private int contactToShow0;

    @JsonProperty("CONTACT_TOSHOW_1")
    private int contactToShow1;

    /**
     * Declared float while the two CONTACT_TOSHOW counts are int, so a fractional CONTACT_TOTAL
     * survives parsing.
     */
    @JsonProperty("CONTACT_TOTAL")
    private float contactTotal;

    public NBResponse(int contactToShow0,int contactToShow1,float contactTotal) {
        this.contactToShow0 = contactToShow0;
        this.contactToShow1 = contactToShow1;
        this.contactTotal = contactTotal;
    }

    /**
     * No-arg form for Jackson; missing keys leave the counts at 0.
     */
    public NBResponse(){
    }

    @Override
    public String toString(){
        return "NB{"+
                "contactToShow0="+contactToShow0+
                ", contactToShow1="+contactToShow1+
                ", contactTotal="+contactTotal+
                '}';
    }

    public int getContactToShow0() {
        return contactToShow0;
    }

    public int getContactToShow1() {
        return contactToShow1;
    }

    public float getContactTotal() {
        return contactTotal;
    }
}
