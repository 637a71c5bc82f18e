/*
 * Four named tutorial constants with no attached data or behavior.
 */
package com.ralsalio.db.users.entity;

public enum Tutorial {
    EMAIL_LIST,
    SEND_CANCEL,
    COMPOSE_EMAIL,
    MENU_TUTORIAL
}
