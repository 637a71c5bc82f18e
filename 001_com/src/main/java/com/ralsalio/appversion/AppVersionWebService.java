package com.ralsalio.appversion;

import com.ralsalio.rest.PostParameter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import rx.Observable;

/**
 * The purpose of this service is to get Version on WebServer. Service calls WebService
 * and gets Version of action
 */
@Singleton
public class AppVersionWebService extends CccWebService
{
   /**
    * Requests the application version from the web service
    * @return observable version response
    */
   public Observable<VersionResponse> getVersion()
   {
      List<PostParameter> params = new ArrayList<PostParameter>();
      // The only parameter is method=version. The reply is parsed as VersionResponse.
      params.add(new PostParameter("method", "version"));

      return addRequestObservable(VersionResponse.class, params);

   }
}
