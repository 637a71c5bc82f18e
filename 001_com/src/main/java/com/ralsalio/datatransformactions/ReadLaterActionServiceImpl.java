package com.ralsalio.datatransformactions;

import com.ralsalio.data.DataLoader;
import com.ralsalio.datatransformactions.db.ReadLaterAction;
import com.ralsalio.datatransformactions.db.ReadLaterActionDao;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.rest.entity.folders.MoveMailResponse;
import com.ralsalio.email.rest.folders.MoveMailWebService;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ReadLaterActionServiceImpl extends AbstractActionService<List<Email>, MoveMailResponse, ReadLaterAction> {

    @Deprecated
    @Inject public MoveMailWebService moveMailWebService;

    @Override
    public Observable<MoveMailResponse> executeRemoteRequest(final List<Email> data) {

        // The list must not be empty. The date of the first email is sent as the read-later date
        // for the whole list, which is one email with the default grouping.
        final DateTime date = data.get(0).getReadLaterDate();
        return Observable.create(new Observable.OnSubscribe<MoveMailResponse>() {
            @Override
            public void call(Subscriber<? super MoveMailResponse> subscriber) {
                moveMailWebService.readLater(data, date,
                        new DataLoader.VolleyListenerToObservableEntity(subscriber),
                        new DataLoader.VolleyErrorToObservableEntity(subscriber));
            }
        }).subscribeOn(DataLoader.getBackgroundHandlerScheduler());
    }

    @Override
    public Observable<MoveMailResponse> saveAction(List<Email> data) throws SQLException {
        return Observable.from(data)
                         .map(createActionForData())
                         .map(DataLoader.<ReadLaterAction>saveToDb(getActionDao()))
                         .map(new Func1<ReadLaterAction, MoveMailResponse>() {
                             @Override
                             public MoveMailResponse call(ReadLaterAction readLaterAction) {
                                 return onErrorReturnOk();
                             }
                         });
    }

    protected Func1<Email,ReadLaterAction> createActionForData() {
        return new Func1<Email, ReadLaterAction>() {
            @Override
            public ReadLaterAction call(Email email) {
                return new ReadLaterAction(email, email.getReadLaterDate());
            }
        };
    }

    @Override
    protected MoveMailResponse onErrorReturnOk() {
        return new MoveMailResponse();
    }

    @Override
    protected Observable<List<Email>> mapActionToData(final List<ReadLaterAction> abstractActions) {
            return Observable.from(abstractActions)
                 .map(new Func1<ReadLaterAction, Email>() {
                     @Override
                     public Email call(ReadLaterAction action) {
                         // the date asked for is the action's: the e-mail's own may have been
                         // synced from the server since
                         Email email = action.getEntity();
                         email.setReadLaterDate(action.getDateTime());
                         return email;
                     }
                 }).toList();
    }

    @Override
    protected ReadLaterActionDao getActionDao() {
        return cccDbHelper.getReadLaterActionDao();
    }
}
