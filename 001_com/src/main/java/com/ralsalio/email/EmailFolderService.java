package com.ralsalio.email;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.annimon.stream.Stream;
import com.ralsalio.CccGeneralException;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.data.Tup2;
import com.ralsalio.data.UniqueEntryListAdapter;
import com.ralsalio.data.loading.ListAdapterDataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.EmailFolderDao;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.rest.entity.folders.AllEmailFolderListData;
import com.ralsalio.email.rest.entity.folders.CreateFolderResponse;
import com.ralsalio.email.rest.entity.folders.EmailFolderData;
import com.ralsalio.email.rest.folders.CreateFolderWebService;
import com.ralsalio.email.rest.folders.GetFoldersListWebService;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;
import com.ralsalio.util.StringUtils;
import com.ralsalio.util.Transformer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.util.async.Async;

@Singleton
public class EmailFolderService {
  private static final String TAG = EmailFolderService.class.getName();
  public CccDbHelper cccDbHelper;
  private UserService userService;
  private CreateFolderWebService createFolderWebService;
  private GetFoldersListWebService getFoldersListWebService;
  public final Observable<EmailFolder> refreshAllFoldersList;
  public final Observable<EmailFolder> refreshFoldersOnlyOnStart;
  private static final List<String> SPECIAL_FOLDER_NAMES_LOWERCASE = Arrays.asList(
          "_CCC_ATTACHMENTS_".toLowerCase(), "read later".toLowerCase(),
          "send later".toLowerCase(), "[CCC]/Trash".toLowerCase(),
          "_ccc_outbox".toLowerCase(), "Sent".toLowerCase(),
          "Drafts".toLowerCase(), "Drafts".toLowerCase(),
          "Important".toLowerCase());

  @Inject private SendEmailService sendEmailService;

  @Inject
  public EmailFolderService(CccDbHelper cccDbHelper, CreateFolderWebService createFolderWebService,
                            UserService userService, GetFoldersListWebService getFoldersListWebService) {
    this.cccDbHelper = cccDbHelper;
    this.createFolderWebService = createFolderWebService;
    this.userService = userService;
    this.getFoldersListWebService = getFoldersListWebService;

    Observable<EmailFolder> saved = Observable.just("")
            .doOnNext(s -> Logger.d(TAG, "getAllFoldersList"))
            .flatMap(s -> getFoldersListWebService.getAllFoldersList())
            .subscribeOn(DataLoader.getBackgroundLowPriorityScheduler())
            .doOnNext(allMailboxes -> updateMailboxesUnreadCount(allMailboxes)).flatMap(DataLoader.flatList())
            .flatMap(createAndSaveOutbox(cccDbHelper))
            .flatMap(mailboxWithFolders -> Observable.from(mailboxWithFolders.getFolders())
                    .flatMap(cccDbHelper.getEmailFolderDao().remoteToDbEntityConversion)
                    .doOnNext(folder -> folder.setMailboxIdccaa(mailboxWithFolders.getMailboxIdccaa()))
                    .flatMap(cccDbHelper.getEmailFolderDao().saveObservable()));
    refreshAllFoldersList = saved.onErrorResumeNext(
            throwable -> {
              return getEveryProvidersFolders().map(providerAndFolder -> providerAndFolder.obj2);
            });

    refreshFoldersOnlyOnStart = cccDbHelper.getEmailFolderDao().getForUser()
            .doOnNext(emailFolders -> Logger.d(TAG, "getAllFoldersList is first time {}", emailFolders.isEmpty()))
            .flatMap(folders -> folders.isEmpty() ?
                    refreshAllFoldersList
                            .doOnNext(folder -> Logger.d(TAG, "refreshFolders6 = " + folder))
                    : Observable.from(folders)
                    .doOnNext(folder -> Logger.d(TAG, "refreshFolders7 = " + folder)));
  }

  @NonNull
  private Func1<AllEmailFolderListData, Observable<? extends AllEmailFolderListData>> createAndSaveOutbox(CccDbHelper cccDbHelper) {
    return mailboxWithFolders -> Async.fromCallable(() -> {
              EmailFolder emailFolder = new EmailFolder("_ccc_outbox",
                      mailboxWithFolders.getMailboxIdccaa(), "_ccc_outbox", "Outbox", 0l, false);
              cccDbHelper.getEmailFolderDao().save(emailFolder);
              return mailboxWithFolders;
            }
    );
  }

  public Observable<EmailFolder> getAllMailboxFolders(final UserAccountProvider userAccountProvider) {
    return Async.fromCallable(() -> cccDbHelper.getEmailFolderDao().getFolders(userAccountProvider.getIdccaa()))
            .flatMap(folders -> Observable.from(folders)).subscribeOn(DataLoader.getDbScheduler());
  }

  public List<EmailFolder> getMoveToFoldersForAllMailbox() {
    List<EmailFolder> emailFoldersForMove = new ArrayList<>();

    List<UserAccountProvider> emailProviders = userService.getEmailProviders();
    for (final UserAccountProvider emailProvider : emailProviders) {
      try {
        List<EmailFolder> emailFoldersForMailbox = cccDbHelper.getEmailFolderDao().getFolders(emailProvider.getIdccaa());
        if (emailFoldersForMailbox != null) {
          emailFoldersForMove.addAll(Collections.transform(emailFoldersForMailbox, new Transformer<EmailFolder, EmailFolder>() {
            @Override
            public EmailFolder transform(EmailFolder object) {
              object.setDisplayName(String.format("%s (%s)", object.getDisplayName(), emailProvider.getEmail()));
              return object;
            }
          }));
        }
      } catch (SQLException e) {
        Logger.e(TAG, "could not getMoveToFolders for provider = " + emailProvider, e);
      }
    }
    return emailFoldersForMove;
  }

  @Nullable
  public List<EmailFolder> getMoveToFolders(final String mainMailboxIdccaaToMove) {
    try {

      List<EmailFolder> emailFoldersForMove;
      if ("_ALL_".equalsIgnoreCase(mainMailboxIdccaaToMove)) {
        emailFoldersForMove = getMoveToFoldersForAllMailbox();
      } else {
        emailFoldersForMove = cccDbHelper.getEmailFolderDao().getFolders(mainMailboxIdccaaToMove);
      }
      if (emailFoldersForMove != null) {
        return sort(Collections.filter(emailFoldersForMove, new Predicate<EmailFolder>() {
          @Override
          public boolean apply(EmailFolder obj) {
            return !(SPECIAL_FOLDER_NAMES_LOWERCASE.contains(obj.getFolderId().toLowerCase()));
          }
        }));
      }
    } catch (SQLException e) {
      Logger.e(TAG, "getMoveToFolders", e);
    }
    return null;
  }

  public Observable<EmailFolder> getDefaultEmailFolderObservable(final String mailboxesIdccaa) {
    final CccGeneralException generalException = new CccGeneralException("No any default folders in db for " + mailboxesIdccaa);
    return DataLoader.just(() -> cccDbHelper.getEmailFolderDao().queryForAll())
            .subscribeOn(DataLoader.getDbScheduler())
            .flatMap(DataLoader.flatList())
            .switchIfEmpty(refreshFoldersOnlyOnStart)
            .filter(folder -> folder.getMailboxIdccaa().equals(mailboxesIdccaa)
                    && folder.isDefault())
            .switchIfEmpty(DataLoader.just(() -> getInboxBecauseOfError(mailboxesIdccaa, generalException)));
  }

  private EmailFolder getInboxBecauseOfError(String mailboxesIdccaa, Exception e) {
    Logger.e(TAG, "getDefaultEmailFolder", e);
    // fallback inbox folder when no default folder is found
    EmailFolder emailFolder = new EmailFolder();
    emailFolder.setFolderId("INBOX");
    emailFolder.setFolderId("Inbox");
    emailFolder.setTechnicalName("INBOX");
    emailFolder.setMailboxIdccaa(mailboxesIdccaa);
    return emailFolder;
  }

  public Observable<EmailFolder> refreshFoldersForMailbox(String mailBoxIdcaa) {
    return getFoldersListWebService.getFoldersListObservable(mailBoxIdcaa)
            .subscribeOn(DataLoader.getBackgroundLowPriorityScheduler())
            .doOnNext(setMailboxForFolder(mailBoxIdcaa))
            .flatMap(cccDbHelper.getEmailFolderDao().saveFromRemoteObservable());
  }

  protected Action1<EmailFolderData> setMailboxForFolder(final String mailboxIdccaa) {
    return new Action1<EmailFolderData>() {
      @Override
      public void call(EmailFolderData emailFolderData) {
        emailFolderData.setMailboxIdccaa(mailboxIdccaa);
      }
    };
  }

  public long getUnreadMessageCountForFolder(String mailboxIdccaa, String emailFolderName) {
    Logger.d(TAG, "-----getUnreadMessageCountForFolder emailFolderName = " + emailFolderName + " unreadCount ");
    long unreadCount;
    try {
      if ("_ccc_outbox".equalsIgnoreCase(emailFolderName)) {
        unreadCount = sendEmailService.getUnsentEmailCountForMailbox(mailboxIdccaa);
      } else {
        unreadCount = cccDbHelper.getEmailFolderDao().getUnreadEmailCountForFolder(mailboxIdccaa, emailFolderName);
      }
    } catch (SQLException e) {
      Logger.e(TAG, "getUnreadMessageCountForFolder", e);
      unreadCount = 0l;
    }
    return unreadCount;
  }

  public Observable<List<EmailFolder>> createFoldersWithOutboxToListAdapterLocalDataLoader(final UniqueEntryListAdapter<EmailFolder> listAdapter, final String mailboxIdccaa, final long unsentMessageCount) {
    EmailFolderDao dao = cccDbHelper.getEmailFolderDao();
    Observable<List<EmailFolder>> observable = dao.filterByIdccaaQueryObservable(mailboxIdccaa)
            .map(new Func1<List<EmailFolder>, List<EmailFolder>>() {
              @Override
              public List<EmailFolder> call(List<EmailFolder> emailFolders) {
                Logger.d(TAG, "loadFoldersForMailbox3 " + unsentMessageCount);
                if (unsentMessageCount > 0) {
                  emailFolders.add(EmailFolder.getOutbox(mailboxIdccaa, unsentMessageCount));
                }
                Logger.d(TAG, "loadFoldersForMailbox unsentMessageCount = " + unsentMessageCount + " added  outbox " + emailFolders + " ");
                return emailFolders;
              }
            }).map(new Func1<List<EmailFolder>, List<EmailFolder>>() {
              @Override
              public List<EmailFolder> call(List<EmailFolder> emailFolders) {
                return sort(emailFolders);
              }
            });

    observable.subscribe(ListAdapterDataLoader.clearAddAndNotifyAdapter(listAdapter));
    return observable;
  }

  public ArrayList<EmailFolder> sort(Collection<EmailFolder> collection) {
    ArrayList<EmailFolder> res = new ArrayList<>(collection);
    java.util.Collections.sort(res);
    return res;
  }

  public void createFolder(String folderName, String mailboxIdccaa, final OnDataRetrievedListener<CreateFolderResponse> createFolderResponseOnDataRetrievedListener) {
    createFolderWebService.createFolder(folderName, mailboxIdccaa,
            new Response.Listener<CreateFolderResponse>() {
              @Override
              public void onResponse(CreateFolderResponse response) {
                if (createFolderResponseOnDataRetrievedListener != null) {
                  createFolderResponseOnDataRetrievedListener.onDataRetrieved(response);
                }
              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "moveEmailsToFolder onErrorResponse", error);
                if (createFolderResponseOnDataRetrievedListener != null) {
                  createFolderResponseOnDataRetrievedListener.onError(error);
                }
              }
            });
  }

  public Observable<Tup2<UserAccountProvider, EmailFolder>> getEveryProvidersFolders() {
    return userService.createAllMailboxesObservable()
            .flatMap(userAccountProvider -> getAllMailboxFolders(userAccountProvider)
                    .map(emailFolder -> {
                              return new Tup2<>(userAccountProvider, emailFolder);
                            }
                    )
            );
  }

  public Observable<Tup2<UserAccountProvider, EmailFolder>> createFoldersObservable(String mailboxIdccaa, String folderId, String folderTehnicalName) {

    return userService.createMailboxObservable(mailboxIdccaa)
            .flatMap(userAccountProvider -> {
              return cccDbHelper.getEmailFolderDao().findFolderObservable(userAccountProvider.getIdccaa(),
                      folderId, folderTehnicalName)
                      .map(emailFolder -> {
                        return new Tup2<>(userAccountProvider, emailFolder);
                      });
            });
  }

  public long getUnreadMessageCountForFolder(EmailFolder emailFolder) {
    return getUnreadMessageCountForFolder(emailFolder.getMailboxIdccaa(), emailFolder.getFolderId());
  }

  public void incrementUnreadEmails(String mailboxIdccaa, String folder) {
    Logger.d(TAG, "incrementUnreadEmails mailboxIdccaa = " + mailboxIdccaa + " folder = " + folder + " shouldModifyUnreadFolderCount(folder) = " + shouldModifyUnreadFolderCount(folder));
    try {
      if (!"_ALL_".equalsIgnoreCase(mailboxIdccaa)) {
        cccDbHelper.getEmailFolderDao().incrementUnreadForUserInteraction("_ALL_", folder);
        if (shouldModifyUnreadFolderCount(folder)) {
          cccDbHelper.getEmailFolderDao().incrementUnreadForUserInteraction("_ALL_", "_CCC_UNREAD_");
        }
      }
      if (shouldModifyUnreadFolderCount(folder)) {
        cccDbHelper.getEmailFolderDao().incrementUnreadForUserInteraction(mailboxIdccaa, "_CCC_UNREAD_");
      }
      cccDbHelper.getEmailFolderDao().incrementUnreadForUserInteraction(mailboxIdccaa, folder);
    } catch (SQLException e) {
      Logger.e(TAG, "incrementUnreadEmails", e);
    }
  }

  public void decrementUnreadEmails(String mailboxIdccaa, String folder) {
    Logger.d(TAG, "unreadcount decrementUnreadEmails mailboxIdccaa = " + mailboxIdccaa + " folder = " + folder + " shouldModifyUnreadFolderCount(folder) = " + shouldModifyUnreadFolderCount(folder));
    try {
      if (!"_ALL_".equalsIgnoreCase(mailboxIdccaa)) {
        cccDbHelper.getEmailFolderDao().decrementUnreadForUserInteraction("_ALL_", folder);
        if (shouldModifyUnreadFolderCount(folder)) {
          cccDbHelper.getEmailFolderDao().decrementUnreadForUserInteraction("_ALL_", "_CCC_UNREAD_");
        }
      }
      if (shouldModifyUnreadFolderCount(folder)) {
        cccDbHelper.getEmailFolderDao().decrementUnreadForUserInteraction(mailboxIdccaa, "_CCC_UNREAD_");
      }
      cccDbHelper.getEmailFolderDao().decrementUnreadForUserInteraction(mailboxIdccaa, folder);
    } catch (SQLException e) {
      Logger.e(TAG, "decrementUnreadEmails", e);
    }
  }

  private boolean shouldModifyUnreadFolderCount(String folder) {
    return "INBOX".equalsIgnoreCase(folder);
  }

  // looks up the provider for every non-inbox folder, then saves the logged-in account
  final void updateMailboxesUnreadCount(List<AllEmailFolderListData> allMailboxes) {
    UserAccount loggedInAccount = userService.getLoggedInAccount();
    Stream.of(allMailboxes).flatMap(mailbox -> Stream.of(mailbox.getFolders())
            .filter(folder -> !StringUtils.containsIgnoringCase(folder.getFolderFullName(),
                    "INBOX"))
            .map(emailFolderData -> loggedInAccount.findProvider(mailbox.getMailboxIdccaa()))
    ).count();
    cccDbHelper.getUsersDao().saveObservable(loggedInAccount).subscribe(new NoAction(), new LogErrorAction(TAG));
  }

  public Observable<EmailFolder> getDraftsFolder(String currentMailboxIdccaa) {
    return cccDbHelper.getEmailFolderDao().findFolderByTehnicalNameObservable(currentMailboxIdccaa, "Draft").first();
  }

  public Observable<EmailFolder> getFolderByTehnicalName(String currentMailboxIdccaa, String folderTehnicalName) {
    return cccDbHelper.getEmailFolderDao().findFolderByTehnicalNameObservable(currentMailboxIdccaa, folderTehnicalName).first();
  }

  public Observable<Boolean> isArchiveFolder(List<Email> selectedEmails) {
    return Observable.from(selectedEmails).observeOn(DataLoader.getBackgroundHandlerScheduler())
            .map(email -> email.getMailboxIdccaa()).distinct()
            .flatMap(idccaa -> Async.fromCallable(
                    () -> cccDbHelper.getEmailFolderDao().findByIdccaaAndFolderName(idccaa, "Archive").countOf())
            ).filter(aLong -> aLong == 1)
            .isEmpty().observeOn(DataLoader.mainThreadScheduler());
  }
}
