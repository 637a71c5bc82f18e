/*
 * A base fragment for the app's screens that logs lifecycle steps and activity launches. It also
 * offers two Rx helpers: one loads a database entity whose id is stored in a bundle, and one stops
 * a chain when the fragment is no longer attached. Subclasses get the logging by calling through
 * to these overrides.
 */
package com.ralsalio.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.data.DataLoader;
import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.IUserDbEntity;
import com.ralsalio.log.Logger;

import javax.annotation.Nonnull;

import roboguice.fragment.RoboFragment;

import rx.Observable;
import rx.functions.Func1;
import rx.util.async.Async;

public abstract class CccFragment extends RoboFragment {

    private static final String TAG = CccFragment.class.getName();


    /**
     * A null bundle or a missing key ends the stream empty without touching the database, since -1
     * is the sentinel. For example, an id of 42 becomes the string "42" and is queried through the
     * DAO. The whole chain runs on the database scheduler, so callers must observe results on the
     * thread they need.
     */
    public static  <T extends IUserDbEntity> Observable<T> getById(final Bundle bundle, final String idField, final CccBaseDaoImpl<T, String> dao) {
        return Observable.just(bundle)
                .filter(b -> b != null)
                .map(b -> b.getLong(idField, -1L))
                .filter(l -> l != -1L)
                .map(l -> String.valueOf(l))
                .flatMap(id -> Async.fromCallable(() -> dao.queryForId(id)))
                .subscribeOn(DataLoader.getDbScheduler());

    }

    /**
     * Logs the target class name when the intent names a component, otherwise an empty string,
     * then starts the activity normally.
     */
    @Override
    public void startActivity(Intent intent) {
        final ComponentName componentName = intent.getComponent();
        Logger.i(TAG, "starting activity " + intent + " " + (componentName != null ? componentName.getClassName() : ""));
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every intent access here is null-guarded, so logging never throws even if a null intent
        // reaches the superclass.
        final ComponentName componentName = intent != null ? intent.getComponent(): null;
        final String className = componentName != null  ? componentName.getClassName() : "";
        final String action = intent != null ? intent.getAction() : null;
        Logger.i(TAG, "starting activity for result " + intent + " " + className + " " + action + " "+ requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Meant for flatMap: while the fragment is added, the value passes on, otherwise the chain
     * turns into an error. This stops callbacks from touching views or the activity after detach.
     */
    @Nonnull
    protected Func1<Void, Observable<? extends Void>> errorIfInactive() {
        return aVoid -> isAdded() ? Observable.just(aVoid) : Observable.error(new Exception("onApplicationDataPreloaded but the fragment is not added to the activity"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Logs the saved state, which is null on a first creation, to help tell fresh starts from
        // restores.
        Logger.i(TAG, "onViewCreated() " + this + savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate() " + this + savedInstanceState);
        super.onCreate(savedInstanceState);
    }
}
