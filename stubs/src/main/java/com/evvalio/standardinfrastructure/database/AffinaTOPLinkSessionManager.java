/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.database;

import com.evvalio.pma.persistence.PMAProject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.internal.databaseaccess.Platform;
import org.eclipse.persistence.logging.AbstractSessionLog;
import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.platform.database.H2Platform;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sequencing.Sequence;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.eclipse.persistence.sessions.server.ClientSession;
import org.eclipse.persistence.sessions.server.Server;
import org.eclipse.persistence.tools.schemaframework.SchemaManager;

/**
 * The one database session of the program and the unit of work of each thread.
 *
 * <p>At first use it reads the settings (pma-database.properties on the class path; the keys pma.db.url,
 * pma.db.user, pma.db.password, pma.db.logLevel and pma.db.useReferenceSession can each be overridden by a system
 * property of the same name), logs the project's mapping {@link PMAProject} in on that database and creates the
 * tables and sequences that the database lacks (existing tables stay as they are; missing columns are added).</p>
 *
 * <p>The session is an EclipseLink server session, which is a {@link DatabaseSession} that several threads may use
 * at once. Each thread gets its own client session, kept for the thread's life, and from it one unit of work:
 * {@link #getUnitOfWork()}, {@link SessionManagerNonTx#getUnitOfWork()} and {@link SessionManagerTx#getUnitOfWork()}
 * all answer that same unit of work until it is committed (a new one is then acquired) or {@link #release()} drops
 * it. release() leaves the thread's client session usable, so a cursor opened on {@code uow.getParent()} can still
 * be read after it.</p>
 */
public class AffinaTOPLinkSessionManager {

    private static final Logger log = Logger.getLogger(AffinaTOPLinkSessionManager.class);

    /** Settings file on the class path. */
    private static final String SETTINGS_RESOURCE = "/pma-database.properties";

    private static final String URL_KEY = "pma.db.url";
    private static final String USER_KEY = "pma.db.user";
    private static final String PASSWORD_KEY = "pma.db.password";
    private static final String LOG_LEVEL_KEY = "pma.db.logLevel";
    private static final String REFERENCE_SESSION_KEY = "pma.db.useReferenceSession";

    private static final String DEFAULT_URL = "jdbc:h2:./pmadb;AUTO_SERVER=TRUE;NON_KEYWORDS=VALUE";

    /** How often (milliseconds) the reference queries look whether the configuration version moved. */
    private static final long CONFIG_VERSION_CHECK_INTERVAL = 10000L;

    private static final AffinaTOPLinkSessionManager instance = new AffinaTOPLinkSessionManager();

    /** The thread's client session and unit of work. */
    private static final ThreadLocal<Binding> binding = new ThreadLocal<Binding>() {
        protected Binding initialValue() {
            return new Binding();
        }
    };

    private volatile Server session;

    private Properties settings;

    private long knownConfigVersion = -1;

    private long lastConfigVersionCheck = 0;

    private boolean shutdownHookAdded = false;

    /** What one thread holds. */
    private static class Binding {
        Server server;
        ClientSession client;
        UnitOfWork unitOfWork;
    }

    private AffinaTOPLinkSessionManager() {
    }

    /**
     * The one session manager (AppConfig answers it as bean "sessionManager_pma").
     */
    public static AffinaTOPLinkSessionManager getInstance() {
        return instance;
    }

    /******************************************************************************************************/
    /**
     * The logged-in session, logging in at the first call.
     */
    public synchronized DatabaseSession getSession() {
        if (session == null || !session.isConnected()) {
            session = login();
        }
        return session;
    }

    /**
     * The thread's unit of work; a new one is acquired when the thread has none or its last one was committed or
     * released.
     */
    public UnitOfWork getUnitOfWork() {
        Binding b = binding.get();
        Server server = (Server) getSession();
        if (b.server != server) {
            if (b.server != null) {
                // the thread's unit of work belongs to a session that was logged out since
                b.unitOfWork = null;
            }
            b.server = server;
            b.client = null;
        }
        if (b.unitOfWork == null || !b.unitOfWork.isActive()) {
            b.unitOfWork = clientSession(b).acquireUnitOfWork();
        }
        return b.unitOfWork;
    }

    /**
     * The thread's unit of work while it is active, else null (none is acquired).
     */
    UnitOfWork getActiveUnitOfWork() {
        UnitOfWork uow = binding.get().unitOfWork;
        return (uow != null && uow.isActive() && binding.get().server == session) ? uow : null;
    }

    /**
     * Drops the thread's unit of work (changes not committed are discarded). The session and the thread's client
     * session stay usable.
     */
    public void release() {
        Binding b = binding.get();
        UnitOfWork uow = b.unitOfWork;
        b.unitOfWork = null;
        if (uow != null && uow.isActive()) {
            uow.release();
        }
    }

    private ClientSession clientSession(Binding b) {
        if (b.client == null || !b.client.isConnected()) {
            b.client = b.server.acquireClientSession();
        }
        return b.client;
    }

    /******************************************************************************************************/
    /**
     * Whether the configuration finders should read through {@link #referenceSessionQuery}: the setting
     * pma.db.useReferenceSession, false by default (the finders then query their own unit of work).
     */
    public static boolean shouldUseReferenceSession() {
        return Boolean.parseBoolean(instance.setting(REFERENCE_SESSION_KEY, "false"));
    }

    /**
     * Runs the named query that the mapping registered on the descriptor of the given class, with the given
     * arguments, on the shared session (read only; the objects come from the shared cache, which is invalidated when
     * another program committed a configuration import). Answers what the query answers: one object or a Vector.
     */
    public static Object referenceSessionQuery(String queryName, Class domainClass, Object... arguments) {
        DatabaseSession shared = instance.getSession();
        instance.checkConfigVersion();
        Vector args = new Vector();
        if (arguments != null) {
            args.addAll(Arrays.asList(arguments));
        }
        return shared.executeQuery(queryName, domainClass, args);
    }

    /**
     * Raises the configuration version by one in the given unit of work, so that it is committed together with the
     * configuration change.
     */
    public static void updateConfigVersion(UnitOfWork uow) {
        ReadObjectQuery query = new ReadObjectQuery(ConfigVersion.class);
        query.setSelectionCriteria(query.getExpressionBuilder().get("id").equal(ConfigVersion.ROW_ID));
        query.refreshIdentityMapResult();
        ConfigVersion version = (ConfigVersion) uow.executeQuery(query);
        if (version == null) {
            version = (ConfigVersion) uow.registerObject(new ConfigVersion(ConfigVersion.ROW_ID));
        }
        version.bump();
        log.info("configuration version raised to " + version.getVersionNumber());
    }

    /**
     * The committed configuration version (0 when no import was ever committed).
     */
    public static long getConfigVersion() {
        ReadObjectQuery query = new ReadObjectQuery(ConfigVersion.class);
        query.setSelectionCriteria(query.getExpressionBuilder().get("id").equal(ConfigVersion.ROW_ID));
        query.refreshIdentityMapResult();
        ConfigVersion version = (ConfigVersion) instance.getSession().executeQuery(query);
        return version == null ? 0 : version.getVersionNumber();
    }

    /**
     * Invalidates the shared cache when the configuration version moved since the last look.
     */
    private synchronized void checkConfigVersion() {
        long now = System.currentTimeMillis();
        if (now - lastConfigVersionCheck < CONFIG_VERSION_CHECK_INTERVAL) {
            return;
        }
        lastConfigVersionCheck = now;
        long current = getConfigVersion();
        if (knownConfigVersion >= 0 && current != knownConfigVersion) {
            log.info("configuration version " + current + " (was " + knownConfigVersion
                    + "): invalidating the cached objects");
            session.getIdentityMapAccessor().invalidateAll();
        }
        knownConfigVersion = current;
    }

    /******************************************************************************************************/
    /**
     * Logs the project in and creates what the database lacks.
     */
    private Server login() {
        Project project = new PMAProject();
        project.addDescriptor(configVersionDescriptor());
        // the extension's plug-ins that are stored with the project's objects
        for (RelationalDescriptor descriptor : com.evvalio.pmaextension.Extension.descriptors()) {
            project.addDescriptor(descriptor);
        }

        String url = setting(URL_KEY, DEFAULT_URL);
        DatabaseLogin login = project.getLogin() instanceof DatabaseLogin
                ? (DatabaseLogin) project.getLogin() : new DatabaseLogin();
        usePlatform(login);
        if (url.startsWith("jdbc:h2:")) {
            login.setDriverClassName("org.h2.Driver");
        }
        login.setConnectionString(url);
        login.setUserName(setting(USER_KEY, ""));
        login.setPassword(setting(PASSWORD_KEY, ""));
        project.setLogin(login);

        Server server = project.createServerSession();
        server.setLogLevel(logLevel(setting(LOG_LEVEL_KEY, "warning")));
        server.login();
        log.info("logged in to " + url + " with " + project.getDescriptors().size() + " descriptors");

        // the existence checks of the schema manager log every missing table or sequence as a warning
        int level = server.getSessionLog().getLevel();
        if (level >= SessionLog.WARNING && level < SessionLog.OFF) {
            server.setLogLevel(SessionLog.SEVERE);
        }
        try {
            createMissingTables(server);
        } finally {
            server.setLogLevel(level);
        }
        if (!shutdownHookAdded) {
            shutdownHookAdded = true;
            Runtime.getRuntime().addShutdownHook(new Thread("pma-db-logout") {
                public void run() {
                    try {
                        Server current = session;
                        if (current != null && current.isConnected()) {
                            current.logout();
                        }
                    } catch (RuntimeException e) {
                        // the program is ending anyway
                    }
                }
            });
        }
        return server;
    }

    /**
     * Uses the H2 platform (keeping the sequences that the project set on its platform) unless the project already
     * chose a platform of its own.
     */
    private static void usePlatform(DatabaseLogin login) {
        Platform old = login.getDatasourcePlatform();
        if (old != null && old.getClass() != org.eclipse.persistence.platform.database.DatabasePlatform.class) {
            return;
        }
        H2Platform h2 = new H2Platform();
        if (old != null) {
            h2.setDefaultSequence(old.getDefaultSequence());
            Map sequences = old.getSequences();
            if (sequences != null) {
                for (Iterator it = sequences.values().iterator(); it.hasNext();) {
                    h2.addSequence((Sequence) it.next());
                }
            }
        }
        login.setPlatform(h2);
    }

    /**
     * Creates the missing tables and sequences; existing tables stay and get their missing columns.
     */
    private static void createMissingTables(DatabaseSession server) {
        SchemaManager schema = new SchemaManager(server);
        try {
            schema.extendDefaultTables(false);
        } catch (RuntimeException e) {
            log.error("could not complete the tables from the mapping: " + e.getMessage(), e);
        }
        try {
            schema.createSequences();
        } catch (RuntimeException e) {
            // the sequence table or sequences exist already
            log.debug("sequences not created: " + e.getMessage());
        }
    }

    /**
     * The descriptor of the configuration version row (not part of PMAProject).
     */
    private static RelationalDescriptor configVersionDescriptor() {
        RelationalDescriptor descriptor = new RelationalDescriptor();
        descriptor.setJavaClass(ConfigVersion.class);
        descriptor.setTableName("CONFIG_VERSION");
        descriptor.setPrimaryKeyFieldName("ID");
        descriptor.addDirectMapping("id", "ID");
        descriptor.addDirectMapping("versionNumber", "VERSION_NUMBER");
        descriptor.addDirectMapping("updated", "UPDATED");
        return descriptor;
    }

    private static int logLevel(String name) {
        return AbstractSessionLog.translateStringToLoggingLevel(name);
    }

    /******************************************************************************************************/
    /**
     * A setting: the system property of that name, else the settings file, else the default.
     */
    private String setting(String key, String defaultValue) {
        String value = System.getProperty(key);
        if (value == null) {
            value = settings().getProperty(key);
        }
        return (value == null) ? defaultValue : value.trim();
    }

    private synchronized Properties settings() {
        if (settings == null) {
            Properties p = new Properties();
            InputStream in = AffinaTOPLinkSessionManager.class.getResourceAsStream(SETTINGS_RESOURCE);
            if (in != null) {
                try {
                    p.load(in);
                } catch (IOException e) {
                    log.error("cannot read " + SETTINGS_RESOURCE + ": " + e.getMessage());
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing more to read
                    }
                }
            }
            settings = p;
        }
        return settings;
    }
}
