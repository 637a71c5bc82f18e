/*
 * Holds a server reply made of an error code and error text, a status code and status text, a
 * result string and a preview URL. Jackson binds each from the upper-case key of the same name. It
 * extends neither GenericJsonEntity nor DefaultServerJsonResponse, so it declares its own status
 * and error fields.
 */
package com.ralsalio.email.rest.entity;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class GetAttachmentFileResponse {

    /**
     * A boxed Integer, like STATUSCODE, so a reply without the key leaves null rather than 0.
     */
    @JsonProperty("ERRORCODE")
    private Integer ERRORCODE;

    @JsonProperty("RESULT")
    private String RESULT;

    @JsonProperty("ERROR")
    private String ERROR;

    @JsonProperty("STATUSCODE")
    private Integer STATUSCODE;

    @JsonProperty("STATUS")
    private String STATUS;

    @JsonProperty("PREVIEWURL")
    private String PREVIEWURL;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    public Integer getERRORCODE() {
        return ERRORCODE;
    }

    public void setERRORCODE(Integer ERRORCODE) {
        this.ERRORCODE = ERRORCODE;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getERROR() {
        return ERROR;
    }

    public void setERROR(String ERROR) {
        this.ERROR = ERROR;
    }

    public Integer getSTATUSCODE() {
        return STATUSCODE;
    }

    public void setSTATUSCODE(Integer STATUSCODE) {
        this.STATUSCODE = STATUSCODE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getPREVIEWURL() {
        return PREVIEWURL;
    }

    public void setPREVIEWURL(String PREVIEWURL) {
        this.PREVIEWURL = PREVIEWURL;
    }

}
