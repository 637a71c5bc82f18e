/*
 * Works out which locally stored ids to delete because the server no longer lists them, then
 * deletes them. deleteOutdatedEmailsLocally loads the local ids, passes them with the server's
 * page of ids to getIdsToDeleteLocallyInBeginning, logs the result and hands it to the caller's
 * delete function. The page size decides between two strategies: a plain set difference when the
 * server sent every id, or a comparison cut off at the last id both sides share.
 */
package com.ralsalio.data.synchronization;

import com.ralsalio.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

@Singleton
public class OutdatedEntityDeletionService {
    private final static String TAG = OutdatedEntityDeletionService.class.getName();

    /**
     * With pageSize 20 and an empty remoteIds, 0 < 20 selects the full-list path, so every local
     * id is passed to deleteByIds.
     */
    public <ID> Observable<Integer> deleteOutdatedEmailsLocally(Func0<Observable<List<ID>>> getLocalIds,
                                                                Collection<ID> remoteIds,
                                                                Func1<List<ID>, Observable<Integer>> deleteByIds,
                                                                long pageSize) {
        // A page that is not full means the server returned all of its ids
        boolean remoteReturnsAllIds = remoteIds.size() < pageSize;

        // Nothing runs until the result is subscribed; the single delete count comes from
        // deleteByIds.
        return getLocalIds.call()
                .map(localIds -> getIdsToDeleteLocallyInBeginning(localIds, remoteIds, remoteReturnsAllIds))
                .doOnNext(ids -> Logger.d(TAG, "Local emails should be deleted because they were deleted on server: " + ids))
                .flatMap(ids -> Observable.just(ids)
                        .flatMap(deleteByIds));
    }

    <ID> List<ID> getIdsToDeleteLocallyInBeginning(Collection<ID> localIds, Collection<ID> remoteIds,
                                                   boolean remoteReturnsAllIds) {
        return remoteReturnsAllIds ? whenRemoteRetunAllOfData(localIds, remoteIds) :
                whenRemoteRetunPartOfData(localIds, remoteIds);
    }

    private <ID> List<ID> whenRemoteRetunAllOfData(Collection<ID> localIds, Collection<ID> remoteIds) {
        // Copy so that removeAll does not change the caller's collection; duplicates in localIds
        // are removed too if the id is remote.
        List<ID> localIdsCopy = new ArrayList<>(localIds);
        localIdsCopy.removeAll(remoteIds);
        return localIdsCopy;
    }

    /**
     * Finds the last id present in both lists and returns the local ids up to it
     * that are missing from the remote ids up to it.
     */
    @Nonnull
    <ID> List<ID> whenRemoteRetunPartOfData(Collection<ID> localIds, Collection<ID> remoteIds) {
        List<ID> localIdsCopy = new ArrayList<>(localIds);

        List<ID> remoteIdsCopy = new ArrayList<>(remoteIds);

        // Scanning both lists from the end finds the highest remote index whose id exists locally,
        // matched at its last local position; an empty remote list skips the loop.
        for (int i = remoteIdsCopy.size() - 1; i >= 0; i--) {
            for (int j = localIdsCopy.size() - 1; j >= 0; j--) {
                if (remoteIdsCopy.get(i).equals(localIdsCopy.get(j))) {
                    // Local ids after the match are kept, since they may lie beyond this remote
                    // page. Example: local [1,2,3,4,5], remote [1,3,4] matches 4 and yields [2].
                    List<ID> cuttedRemoteIds = remoteIdsCopy.subList(0, i + 1);
                    List<ID> cuttedLocalIds = localIdsCopy.subList(0, j + 1);
                    // The sublist is a view of localIdsCopy, so removing from it trims that
                    // private copy and not the caller's data.
                    cuttedLocalIds.removeAll(cuttedRemoteIds);
                    return cuttedLocalIds;
                }
            }
        }
        // No shared id means the page cannot be lined up with local data, so nothing is deleted.
        return new ArrayList<ID>();
    }

}
