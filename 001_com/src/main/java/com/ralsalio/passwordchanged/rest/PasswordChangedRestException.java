/*
 * A Volley error carrying the server's error code and message, plus the email and idccaa of the
 * mailbox whose password was reported changed. PasswordMaybeChangedJacksonPostRequest creates it,
 * and PasswordChangedProxyResponseListener reads its fields to record the change.
 */
package com.ralsalio.passwordchanged.rest;

import com.ralsalio.rest.CccRestException;

public class PasswordChangedRestException extends CccRestException {

   private String idccaa;
   private String email;

   /**
    * Arguments arrive as email then idccaa, so callers must pass them in that order.
    */
   public PasswordChangedRestException(int errorCode,
                                       String error,
                                       String email,
                                       String idccaa) {
      super(errorCode, error);
      this.idccaa = idccaa;
      this.email = email;
   }

   public String getIdccaa() {
      return idccaa;
   }

   public void setIdccaa(String idccaa) {
      this.idccaa = idccaa;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   @Override
   public String toString() {
      return "PasswordChangedRestException{" +
         "idccaa='" + idccaa + '\'' +
         ", super='" + super.toString() + '\'' +
         ", email='" + email + '\'' +
         '}';
   }
}
