package com.ralsalio.rest.user.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

/**
 * Reply to uploadContacts; only the envelope is sent back.
 */
public class UploadContactsResponse extends DefaultServerJsonResponse {
}
