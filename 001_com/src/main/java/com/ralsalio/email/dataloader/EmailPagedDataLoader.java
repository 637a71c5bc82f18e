package com.ralsalio.email.dataloader;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.Tup2;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.data.synchronization.ApplicationDataPreloader;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.rest.ListEmailsWebService;
import com.ralsalio.email.ui.EmailListFilteringService.SearchBy;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import roboguice.RoboGuice;

import rx.Observable;
import rx.functions.Func0;

/**
 * This class encapsulates paged email data loading from remote end points into the DB.
 */
public class EmailPagedDataLoader {
	private static final String TAG = EmailPagedDataLoader.class.getName();

	// Injections
	@Inject EmailService emailService;

	@Inject private EmailDataLoader emailDataLoader;
	@Inject UserService userService;
	@Inject EmailFolderService emailFolderService;
	@Inject ListEmailsWebService listEmailsWebService;
	@Inject ApplicationDataPreloader applicationDataPreloader;
	@Inject CccDbHelper cccDbHelper;

	// members
	final Observable<Tup2<UserAccountProvider, EmailFolder>> getFoldersToLoadObservable;

	private final EmailLoadData emailLoadData;

	/**
	 * Search query
	 */
	@Nonnull
	private Func0<SearchBy> searchBy;

	/**
	 * @param activity is required for the scope of injection
	 */
	public EmailPagedDataLoader(Activity activity, EmailLoadData emailLoadData, Func0<SearchBy> searchBy) {
		this(emailLoadData, searchBy, RoboGuice.getInjector(activity));
	}

	EmailPagedDataLoader(EmailLoadData emailLoadData, Func0<SearchBy> searchBy, Injector injector) {
		injector.injectMembers(this);
		this.emailLoadData = emailLoadData;
		this.searchBy = searchBy;
		this.getFoldersToLoadObservable = getFoldersToLoad(emailLoadData);
	}


	/**
	 * Refreshes the remote data for the email list starting from the first page.
	 *
	 * @return list of emails from refresh
	 */
	public Observable<List<Email>> reloadFromFirstPage() {
		Logger.d(TAG, "reloadFromFirstPage() {}", this);
		return updateFirstEmails();
	}

	public Observable<List<Email>> loadMore() {
		Logger.d(TAG, "loadMore() {}", this);
		// Work and results both run on the remote loading scheduler, so subscribers that touch the
		// UI must switch threads themselves.
		return loadMoreFromRemoteToDb().observeOn(DataLoader.getRemoteLoadingScheduler()).subscribeOn(DataLoader.getRemoteLoadingScheduler());
	}

	public void cancelAllSubscriptions() {
	}

	// IMPLEMENTATION

	/**
	 * Here we have to create observables for all mailbox folders. This is not a one to one map as mailboxIdccaa is the mailbox for one
	 * email account and folderId is a per account entity
	 */
	protected Observable<Tup2<UserAccountProvider, EmailFolder>> getFoldersToLoad(EmailLoadData emailLoadData) {
		Logger.d(TAG, "merging All mailboxes");
		Observable fetchFirstEmailsO = // for all mailboxes on load initial batch of emails
				"_ALL_".equals(emailLoadData.getMailboxIdccaa()) //
						? emailFolderService.getEveryProvidersFolders().filter(mailboxFolder -> filterAllMailbox(mailboxFolder))
						: emailFolderService.createFoldersObservable(emailLoadData.getMailboxIdccaa(), emailLoadData.getFolderId(),
						emailLoadData.getFolderTehnicalName());

		// In the "_ALL_" case this filter runs over every account's folders. A FOR_FOLDER load
		// with a technical name matches the same-named folder in each account. Otherwise folders
		// are matched by folder id.
		return fetchFirstEmailsO.filter(mailboxFolder -> filterByFolderIfNeeded((Tup2<UserAccountProvider, EmailFolder>) mailboxFolder,
				emailLoadData));
	}

	final boolean filterAllMailbox(Tup2<UserAccountProvider, EmailFolder> userMailboxFolder) {
		// skip the aggregated _ALL_ mailbox
		return !userMailboxFolder.obj1.getIdccaa().equals("_ALL_");
	}

	boolean filterByFolderIfNeeded(Tup2<UserAccountProvider, EmailFolder> mailboxFolder, EmailLoadData emailLoadData) {
		return emailLoadData.getEmailLoadType().equals(EmailLoadData.EmailLoadType.FOR_FOLDER) && !TextUtils
				.isEmpty(emailLoadData.getFolderTehnicalName()) ? mailboxFolder.obj2.getTechnicalName().equals(emailLoadData.getFolderTehnicalName())
				: mailboxFolder.obj2.getFolderId().equals(emailLoadData.getFolderId());
	}

	/**
	 * Observer that will return to the UI for updates to list.
	 *
	 * @return observable for UI list to update <p> Consume from a caller thread
	 */
	protected Observable<List<Email>> loadMoreFromRemoteToDb() {
		return loadMoreToDbAction(true);
	}

	/**
	 * Loads the next page after the last stored email of the mailbox folder.
	 *
	 * @return observable
	 */
	private Observable<List<Email>> loadMoreToDbAction(final boolean wiatForFetch) {
		Observable<List<Email>> loadMoreO;
		if (emailLoadData.isOutbox()) {
			// The outbox has no remote pages, so it emits one empty list and makes no request.
			loadMoreO = Observable.<List<Email>>just(new ArrayList());
		} else {
			Observable<Email> lastEmailO = userService.
					createMailboxObservable(emailLoadData.getMailboxIdccaa()).
			observeOn(DataLoader.getBackgroundHandlerScheduler())
					// map to the last stored email
					.flatMap(userAccountProvider ->
							cccDbHelper.getEmailDao().getLastEmailO(userAccountProvider.getIdccaa(), emailLoadData.getFolderId()));

			switch (emailLoadData.getEmailLoadType()) {
			case FOR_CONTACT:
				// Contact loads build a FROM query from the contact's address and ignore the
				// searchBy supplier.
				loadMoreO = lastEmailO.flatMap(lastEmail -> {
					String query = new SearchBy.OneField(SearchBy.OneField.Field.FROM, emailLoadData.getContactEmailAddress())
							.getRemoteSearchQuery();
					Observable<List<Email>> autoLoadFromLastPage = emailService
							.refreshAllEmailsForContact(query, EmailService.EMAIL_PAGE_SIZE, lastEmail);
					return autoLoadFromLastPage;
				});
				break;
			default:
				Logger.d("OCDL", " III createMailboxObservable.onComplete " + emailLoadData.getMailboxIdccaa() +
						" " + emailLoadData.getFolderId());

				// A null last email is dropped rather than passed on. With no stored email for the
				// folder, loadMore emits nothing and completes without fetching a page.
				loadMoreO =
						lastEmailO.
								filter(email -> email != null).
								flatMap(lastEmail -> emailDataLoader
										.saveListEmailsToDb(lastEmail, wiatForFetch,
										emailLoadData.getFolderId(),
										emailLoadData.getMailboxIdccaa(),
										searchBy.call().getRemoteSearchQuery(),
										Request.Priority.NORMAL));
			}
		}
		return loadMoreO;
	}

	/**
	 * Loads the first page of emails for all the folders that we require to load and refreshes the folder list on completion.
	 *
	 * @return an {@link Observable} of the loaded emails
	 */
	public Observable<List<Email>> updateFirstEmails() {
		Logger.d(TAG, "updateFirstEmails() {}", this);
		return getFoldersToLoad(emailLoadData).
				flatMap(mailboxFolder -> {

					// The query is read again for each folder, so all folders are filtered by the
					// search active at that moment.
					String query = searchBy.call().getRemoteSearchQuery();
					return emailDataLoader.updateEmailsFirstPage(mailboxFolder.obj2.getFolderId(), mailboxFolder.obj1.getIdccaa(), query,
							Request.Priority.HIGH);
				}).doOnCompleted(
						() -> emailFolderService.refreshAllFoldersList
						.subscribe(new NoAction(), new LogErrorAction(TAG)));
	}

}
