package com.ralsalio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.android.support.extras.AndroidBaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralsalio.chat.db.chat.ChatDao;
import com.ralsalio.chat.db.chat.ChatMessageDao;
import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.db.chat.entity.ChatMessage;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.ContactEmailAddressDao;
import com.ralsalio.contacts.db.ContactEmailAddressRankDao;
import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.EmailAddressDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.ContactEmailAddressRank;
import com.ralsalio.contacts.db.entity.EmailAddress;
import com.ralsalio.datatransformactions.db.ReadLaterAction;
import com.ralsalio.datatransformactions.db.ReadLaterActionDao;
import com.ralsalio.db.email.AttachmentsDao;
import com.ralsalio.db.email.EmailDao;
import com.ralsalio.db.email.EmailFolderDao;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.db.email.entity.EmailDiscussion;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.db.users.UsersDao;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.email.db.DroppedCccEmailDao;
import com.ralsalio.email.db.EmailBodyDao;
import com.ralsalio.email.db.entity.DroppedCccEmail;
import com.ralsalio.email.sending.db.SendingEmailDao;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.exception.CccRuntimeException;
import com.ralsalio.files.StorageHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.passwordchanged.db.PasswordChangedDao;
import com.ralsalio.passwordchanged.db.entity.PasswordChangedEntity;
import com.ralsalio.user.UserService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database: creates the tables of every entity and hands out one DAO per entity. Each
 * DAO is made on first use and then shared, so change listeners of a DAO see every write made
 * through it. It also gives UserService and ContactsService their database access.
 */
@Singleton
public class CccDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = CccDbHelper.class.getName();
    private static final String DATABASE_NAME = "ccc.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Cache used when cursor rows are mapped to entities. Left without a cache, so that every row
     * is mapped from the database: updates made with update builders do not go through a cache.
     */
    public static ObjectCache objectCache;

    /**
     * Every table. The user account comes first; deleteAllDataExceptUser keeps it.
     */
    private static final List<Class<?>> TABLES = Arrays.<Class<?>>asList(
            UserAccount.class,
            EmailFolder.class,
            Email.class,
            EmailContact.To.class,
            EmailContact.Cc.class,
            EmailContact.Bcc.class,
            EmailContact.Ccc.class,
            AttachmentDetails.class,
            EmailDiscussion.class,
            Attachment.class,
            DroppedCccEmail.class,
            EmailToSend.class,
            EmailAddress.class,
            Contact.class,
            ContactEmailAddress.class,
            ContactEmailAddressRank.class,
            Chat.class,
            ChatMessage.class,
            ReadLaterAction.class,
            PasswordChangedEntity.class);

    private final Context context;
    private final UserService userService;
    private final ContactsService contactsService;
    private final Injector injector;
    private final Map<Class<?>, Object> daos = new HashMap<>();

    @Inject
    public CccDbHelper(Context context, UserService userService, ContactsService contactsService, Injector injector) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
        this.userService = userService;
        this.contactsService = contactsService;
        this.injector = injector;
        userService.setCccDbHelper(this);
        contactsService.setCccDbHelper(this);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            Logger.e(TAG, "onCreate", e);
            throw new CccRuntimeException(e);
        }
    }

    /**
     * The data is a copy of the server's, so an upgrade rebuilds every table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            Logger.e(TAG, "onUpgrade", e);
            throw new CccRuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * Empties every table except the user account, then tells the DAOs' change listeners.
     * Failures are only logged.
     */
    public void deleteAllDataExceptUser() {
        for (Class<?> table : TABLES.subList(1, TABLES.size())) {
            try {
                TableUtils.clearTable(getConnectionSource(), table);
            } catch (SQLException e) {
                Logger.e(TAG, "deleteAllDataExceptUser " + table.getSimpleName(), e);
            }
        }
        List<Object> createdDaos;
        synchronized (this) {
            createdDaos = new ArrayList<>(daos.values());
        }
        for (Object dao : createdDaos) {
            if (dao instanceof AndroidBaseDaoImpl) {
                ((AndroidBaseDaoImpl<?, ?>) dao).notifyContentChange(1);
            }
        }
    }

    /**
     * The app's own DAO for its entities (the same instance the getters return); other classes get
     * ORMLite's default DAO.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        Object dao = getOwnDao(clazz);
        return dao != null ? (D) dao : super.getDao(clazz);
    }

    private Object getOwnDao(Class<?> clazz) {
        if (clazz == UserAccount.class) return getUsersDao();
        if (clazz == EmailFolder.class) return getEmailFolderDao();
        if (clazz == Email.class) return getEmailDao();
        if (clazz == EmailContact.To.class) return getEmailContactToDao();
        if (clazz == EmailContact.Cc.class) return getEmailContactCcDao();
        if (clazz == EmailContact.Bcc.class) return getEmailContactBccDao();
        if (clazz == EmailContact.Ccc.class) return getEmailContactCccDao();
        if (clazz == AttachmentDetails.class) return getAttachmentDetailsDao();
        if (clazz == EmailDiscussion.class) return getEmailDiscussionDao();
        if (clazz == Attachment.class) return getAttachmentsDao();
        if (clazz == DroppedCccEmail.class) return getDroppedCccEmailDao();
        if (clazz == EmailToSend.class) return getSendingEmailDao();
        if (clazz == EmailAddress.class) return getEmailAddressDao();
        if (clazz == Contact.class) return getContactsDao();
        if (clazz == ContactEmailAddress.class) return getContactEmailAddressDao();
        if (clazz == ContactEmailAddressRank.class) return getContactEmailAddressRankDao();
        if (clazz == Chat.class) return getChatDao();
        if (clazz == ChatMessage.class) return getChatMessageDao();
        if (clazz == ReadLaterAction.class) return getReadLaterActionDao();
        if (clazz == PasswordChangedEntity.class) return getPasswordChangedDao();
        return null;
    }

    public UsersDao getUsersDao() {
        return dao(UserAccount.class, () -> new UsersDao(connectionSource, userService, injector));
    }

    public EmailFolderDao getEmailFolderDao() {
        return dao(EmailFolder.class, () -> new EmailFolderDao(connectionSource, userService, injector));
    }

    public EmailDao getEmailDao() {
        return dao(Email.class, () -> new EmailDao(context, getEmailFolderDao(), getSendingEmailDao(),
                getDroppedCccEmailDao(), getEmailContactToDao(), getEmailContactCcDao(), getEmailContactBccDao(),
                getEmailContactCccDao(), getAttachmentDetailsDao(), getEmailDiscussionDao(),
                connectionSource, userService, injector));
    }

    public AttachmentsDao getAttachmentsDao() {
        return dao(Attachment.class, () -> new AttachmentsDao(context, connectionSource, userService, injector));
    }

    public DroppedCccEmailDao getDroppedCccEmailDao() {
        return dao(DroppedCccEmail.class, () -> new DroppedCccEmailDao(context, connectionSource, userService, injector));
    }

    public SendingEmailDao getSendingEmailDao() {
        return dao(EmailToSend.class, () -> new SendingEmailDao(context, connectionSource, userService, injector));
    }

    /**
     * E-mail bodies are files, not rows; one store per helper.
     */
    public EmailBodyDao getEmailBodyDao() {
        return dao(EmailBodyDao.class, () -> new EmailBodyDao(new StorageHelper(context, userService)));
    }

    public ContactsDao getContactsDao() {
        return dao(Contact.class, () -> new ContactsDao(context, getContactEmailAddressDao(), connectionSource,
                userService, getEmailAddressDao(), injector));
    }

    public ContactEmailAddressDao getContactEmailAddressDao() {
        return dao(ContactEmailAddress.class, () -> new ContactEmailAddressDao(connectionSource, userService, injector));
    }

    public ContactEmailAddressRankDao getContactEmailAddressRankDao() {
        return dao(ContactEmailAddressRank.class, () -> new ContactEmailAddressRankDao(context, connectionSource,
                userService, contactsService, getEmailAddressDao(), injector));
    }

    public ChatDao getChatDao() {
        return dao(Chat.class, () -> new ChatDao(context, connectionSource, userService, injector));
    }

    public ChatMessageDao getChatMessageDao() {
        return dao(ChatMessage.class, () -> new ChatMessageDao(context, connectionSource, userService, injector));
    }

    public ReadLaterActionDao getReadLaterActionDao() {
        return dao(ReadLaterAction.class, () -> new ReadLaterActionDao(context, connectionSource, userService, injector));
    }

    public PasswordChangedDao getPasswordChangedDao() {
        return dao(PasswordChangedEntity.class, () -> new PasswordChangedDao(context, connectionSource, userService, injector));
    }

    private EmailAddressDao getEmailAddressDao() {
        return dao(EmailAddress.class, () -> new EmailAddressDao(connectionSource, injector));
    }

    private CccBaseDaoImpl<EmailContact.To, Long> getEmailContactToDao() {
        return dao(EmailContact.To.class, () -> new CccBaseDaoImpl<>(connectionSource, EmailContact.To.class, userService, injector));
    }

    private CccBaseDaoImpl<EmailContact.Cc, Long> getEmailContactCcDao() {
        return dao(EmailContact.Cc.class, () -> new CccBaseDaoImpl<>(connectionSource, EmailContact.Cc.class, userService, injector));
    }

    private CccBaseDaoImpl<EmailContact.Bcc, Long> getEmailContactBccDao() {
        return dao(EmailContact.Bcc.class, () -> new CccBaseDaoImpl<>(connectionSource, EmailContact.Bcc.class, userService, injector));
    }

    private CccBaseDaoImpl<EmailContact.Ccc, Long> getEmailContactCccDao() {
        return dao(EmailContact.Ccc.class, () -> new CccBaseDaoImpl<>(connectionSource, EmailContact.Ccc.class, userService, injector));
    }

    private AttachmentDetailsDAO getAttachmentDetailsDao() {
        return dao(AttachmentDetails.class, () -> new AttachmentDetailsDAO(connectionSource, userService, injector));
    }

    private CccBaseDaoImpl<EmailDiscussion, Long> getEmailDiscussionDao() {
        return dao(EmailDiscussion.class, () -> new CccBaseDaoImpl<>(connectionSource, EmailDiscussion.class, userService, injector));
    }

    /**
     * The DAO stored for the key, made by the factory the first time.
     */
    @SuppressWarnings("unchecked")
    private synchronized <D> D dao(Class<?> key, DaoFactory<D> factory) {
        Object dao = daos.get(key);
        if (dao == null) {
            try {
                dao = factory.create();
            } catch (SQLException e) {
                Logger.e(TAG, "Could not create the DAO for " + key.getSimpleName(), e);
                throw new CccRuntimeException(e);
            }
            daos.put(key, dao);
        }
        return (D) dao;
    }

    private interface DaoFactory<D> {
        D create() throws SQLException;
    }

    /**
     * The attachment details of the emails, saved together with their email.
     */
    public static class AttachmentDetailsDAO extends CccBaseDaoImpl<AttachmentDetails, Long> {
        public AttachmentDetailsDAO(ConnectionSource connectionSource, UserService userService, Injector injector) throws SQLException {
            super(connectionSource, AttachmentDetails.class, userService, injector);
        }
    }
}
