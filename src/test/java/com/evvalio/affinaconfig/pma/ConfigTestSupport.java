package com.evvalio.affinaconfig.pma;

import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.ruleengine.PMARuleEngineHelper;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.ruleengine.RuleEngine;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * What the configuration job tests share: a fresh in-memory database per test, the test configuration
 * (src/test/resources/config, scope AMEX), and the steps Import.main takes before it exits.
 */
public final class ConfigTestSupport {

    static final String DB_URL = "pma.db.url";

    /** The import settings a test may set; cleared after each test. */
    static final String[] IMPORT_PROPERTIES = { "ImportPath", "ImportCommit", "ValidateDataGathering", "IgnoreRules",
            "ClientConfigFolder", "WAS_HOME" };

    /**
     * This holds the url in force before the first fresh database: "" when the property was unset,
     * null when no test database is in use.
     */
    private static String urlBefore;

    private ConfigTestSupport() {
    }

    /** Logs out whatever session is open and points the session manager at a new in-memory database. */
    public static void useFreshDatabase(String name) {
        // Only the first call records the url, so a second fresh database before closeDatabase
        // still restores the one from before the test.
        if (urlBefore == null) {
            urlBefore = System.getProperty(DB_URL, "");
        }
        // nanoTime makes every database new. DB_CLOSE_DELAY=-1 keeps an in-memory database alive
        // after its last connection, so a reused name would see old data. NON_KEYWORDS=VALUE lets
        // VALUE serve as a column name in H2.
        String url = "jdbc:h2:mem:" + name + System.nanoTime() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
        System.setProperty(DB_URL, url);
        logout(false);
    }

    /** Drops the test's database, logs out and restores the settings as they were before the test. */
    public static void closeDatabase() {
        // The drop must come first, while the session still points at the test database and before
        // the url is restored.
        logout(true);
        if (urlBefore != null) {
            // "" means the property was absent, so it is cleared rather than set to empty.
            if (urlBefore.length() == 0) {
                System.clearProperty(DB_URL);
            } else {
                System.setProperty(DB_URL, urlBefore);
            }
            urlBefore = null;
        }
        for (String key : IMPORT_PROPERTIES) {
            System.clearProperty(key);
        }
    }

    private static void logout(boolean drop) {
        // The unit of work is released before the session is looked at or logged out.
        SessionManagerNonTx.release();
        DatabaseSession session = AffinaTOPLinkSessionManager.getInstance().getSession();
        String url = session.getLogin().getConnectionString();
        // A session that is already on the current url is kept when not dropping.
        if (drop || !url.equals(System.getProperty(DB_URL))) {
            // The drop runs only on H2 in-memory urls and never on any other database.
            if (drop && url.startsWith("jdbc:h2:mem:")) {
                session.executeNonSelectingSQL("DROP ALL OBJECTS");
            }
            session.logout();
        }
    }

    /** Import.main up to its exit: the registry, the PMA rules, the import (path from ImportPath). */
    static Import newImportAsMainDoes() {
        // The registry and the rules are set up on the same unit of work the Import receives.
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        PMAConfigTypeRegistryHelper.setUpRegistry(uow, ConfigTypeRegistry.getInstance());
        RuleEngine ruleEngine = new RuleEngine();
        PMARuleEngineHelper.addRules(ruleEngine);
        return new Import(uow, ruleEngine);
    }

    /** Runs Import.main's steps on a directory and answers the exit code main would give. */
    public static int importAsMainDoes(File dir) {
        System.setProperty("ImportPath", dir.getPath());
        try {
            return newImportAsMainDoes().importWithConfigRules();
        } finally {
            // This runs in finally so that a failing import does not leave its unit of work to the
            // next test.
            SessionManagerNonTx.release();
        }
    }

    /** @return the products committed to the database (read through the shared session, not a unit of work) */
    static List<PMAProduct> committedProducts() {
        List<PMAProduct> products = new ArrayList<PMAProduct>();
        for (Object o : AffinaTOPLinkSessionManager.getInstance().getSession().readAllObjects(PMAProduct.class)) {
            products.add((PMAProduct) o);
        }
        return products;
    }

    /** @return the test configuration directory (holding the scope directory AMEX) */
    public static File testConfiguration() {
        try {
            // The parent of the AMEX scope directory is the configuration root.
            return new File(ConfigTestSupport.class.getResource("/config/AMEX").toURI()).getParentFile();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the test configuration to a directory. */
    public static File copyTestConfiguration(File to) throws IOException {
        Path from = testConfiguration().toPath();
        for (String rel : relativeFiles(from.toFile())) {
            Path target = to.toPath().resolve(rel);
            Files.createDirectories(target.getParent());
            // Without options Files.copy fails if the target exists, so the destination must not
            // already hold these files.
            Files.copy(from.resolve(rel), target);
        }
        return to;
    }

    /** Replaces text in a file of a configuration copy; fails when the text is not there. */
    public static void replace(File dir, String rel, String text, String by) throws IOException {
        Path file = dir.toPath().resolve(rel);
        String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // A text that no longer matches fails here instead of importing an unchanged copy. Every
        // occurrence is replaced.
        if (!xml.contains(text)) {
            throw new IllegalStateException(rel + " does not hold " + text);
        }
        Files.write(file, xml.replace(text, by).getBytes(StandardCharsets.UTF_8));
    }

    /** @return the paths of the files below dir, relative to it, with '/', sorted */
    static List<String> relativeFiles(File dir) throws IOException {
        Path root = dir.toPath();
        try (Stream<Path> walk = Files.walk(root)) {
            // Directories are left out. Paths are normalised to '/' and sorted, so lists from
            // different walks and platforms compare equal.
            return walk.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .sorted().collect(Collectors.toList());
        }
    }
}
