/*
 * Server reply to a move-mail request that adds nothing to its inherited result type.
 */
package com.ralsalio.email.rest.entity.folders;

import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;

public class MoveMailResponse extends DefaultServerJsonResponseWithResult {

}
