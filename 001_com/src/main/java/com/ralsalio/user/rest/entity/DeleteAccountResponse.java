/*
 * Typed response for account deletion, adding nothing to DefaultServerJsonResponse.
 */
package com.ralsalio.user.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

public class DeleteAccountResponse extends DefaultServerJsonResponse {}
