/*
 * Single entry point for replaying pending actions. It hands off to the read-later service and
 * emits that service's responses, and the work starts only when the result is subscribed.
 */
package com.ralsalio.datatransformactions;

import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class TransformDataActionService {
    @Inject ReadLaterActionServiceImpl readLaterActionService;

    public Observable<? extends DefaultServerJsonResponseWithResult> tryToReexecuteActions() {
        return Observable.just(readLaterActionService).flatMap(new Func1<AbstractActionService<?, ? extends DefaultServerJsonResponseWithResult,?>, Observable<? extends DefaultServerJsonResponseWithResult>>() {
            @Override
            public Observable<? extends DefaultServerJsonResponseWithResult> call(AbstractActionService<?, ? extends DefaultServerJsonResponseWithResult, ?> abstractActionService) {
                return abstractActionService.tryToReexecuteActions();
            }
        });
    }
}
