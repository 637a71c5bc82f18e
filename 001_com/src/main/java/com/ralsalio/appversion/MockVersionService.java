/*
 * VersionService variant whose googlePlayVersionObservable emits the fixed value "1_0", assigned
 * after the base constructor runs.
 */
package com.ralsalio.appversion;

import rx.Observable;

public class MockVersionService extends VersionService {

    public MockVersionService() {
        super();
        googlePlayVersionObservable = Observable.just("1_0");
    }
}
