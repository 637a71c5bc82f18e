package com.ralsalio;

/**
 * This is CCC general application Exception. It will be used any time when developed does not
 * who to handle.
 */
public class CccGeneralException extends Exception
{
   /**
    * This is a checked exception, so callers must catch or declare it.
    */
   public CccGeneralException()
   {
   }

   public CccGeneralException(String detailMessage)
   {
      super(detailMessage);
   }

   public CccGeneralException(String detailMessage, Throwable throwable)
   {
      super(detailMessage, throwable);
   }

   public CccGeneralException(Throwable throwable)
   {
      super(throwable);
   }
}
