/*
 * A paged remote loader spanning several mail accounts. It builds one PagedRemoteDataLoader for
 * each selected email provider of the logged-in account and passes that list to the superclass
 * constructor. The given function turns each provider into the action that fetches a page from the
 * remote side. All the loaders share the same page size and log message.
 */
package com.ralsalio.data.loading;

import com.ralsalio.data.MergeMultiplePagedRemoteDataLoader;
import com.ralsalio.data.PagedRemoteDataLoader;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;
import com.ralsalio.util.Transformer;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class MailboxesMultiplePagedDataLoader<T> extends MergeMultiplePagedRemoteDataLoader<T> {

    public MailboxesMultiplePagedDataLoader(final String idccaa, final UserService userService, final Func1<UserAccountProvider, Func2<Integer, Long, Observable<List<T>>>> updateDbFromRemoteAction, long pageSize, final String logMessage) {
        super(createDataLoader(userService, updateDbFromRemoteAction, pageSize, logMessage, idccaa));
    }

    private static <T> List<PagedRemoteDataLoader<T>> createDataLoader(UserService userService, Func1<UserAccountProvider, Func2<Integer, Long, Observable<List<T>>>> updateDbFromRemoteAction, long pageSize, String logMessage, final String idccaa) {
        List<UserAccountProvider> emailProviders = userService.getLoggedInAccount().getEmailProviders();
        // The id "_ALL_" keeps every provider. Any other id keeps only providers whose getIdccaa
        // equals it, so an id that matches nothing leaves no loaders.
        if (!"_ALL_".equals(idccaa)) {
            emailProviders = Collections.filter(emailProviders, new Predicate<UserAccountProvider>() {
                @Override
                public boolean apply(UserAccountProvider obj) {
                    return obj.getIdccaa().equals(idccaa);
                }
            });
        }

        return getPagedRemoteDataLoaders(updateDbFromRemoteAction, pageSize, logMessage, emailProviders);
    }

    private static <T> List<PagedRemoteDataLoader<T>> getPagedRemoteDataLoaders(final Func1<UserAccountProvider, Func2<Integer, Long, Observable<List<T>>>> updateDbFromRemoteAction, final long pageSize, final String logMessage, List<UserAccountProvider> emailProviders) {
        return Collections.transform(emailProviders, new Transformer<UserAccountProvider, PagedRemoteDataLoader<T>>() {
            @Override
            public PagedRemoteDataLoader<T> transform(UserAccountProvider object) {
                // The function is called once per provider while the loaders are built, so each
                // loader gets its own fetch action bound to its provider.
                return new PagedRemoteDataLoader<>(updateDbFromRemoteAction.call(object), pageSize, logMessage);
            }
        });
    }
}
