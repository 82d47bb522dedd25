/*
 * Supplies the user-interface strings, read as UTF-8 text from resources/Messages_en.properties
 * under the working directory. getProperties loads and caches the table on first use, getMessage
 * looks up one key in it, and the public constants each fetch their text once, while the class is
 * being initialized. Because the constants are filled in during class initialization, a missing or
 * unreadable file surfaces as an ExceptionInInitializerError on the first use of the class, and
 * later uses of the class then fail with NoClassDefFoundError.
 */
package ru.nsu.fit.makhasoeva.diploma.ui.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class Messages {

    /**
     * Returns the class loader attached to the calling thread, which need not be the loader that
     * loaded this class.
     */
    protected static ClassLoader getClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    /**
     * Shared cache for every lookup. It stays null until a load succeeds. It is declared above the
     * constants, so it already exists when their initializers call getProperties during class
     * initialization.
     */
    private static Properties INSTANCE;

    /**
     * Loads the table lazily and caches it only after a successful load. A missing or unreadable
     * file is rethrown unchecked.
     */
    protected static Properties getProperties() {
        if (INSTANCE == null) {
            // The path is relative, so it resolves against the process's working directory (the
            // user.dir property), not against the classpath.
            File file = new File("resources", "Messages_en.properties");
            InputStream stream = null;
            try {
                // A missing file is wrapped here, before any reader has been created, so no stream
                // is left open on that path.
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
            Properties props = new Properties();
            if (stream != null) {
                // The reader decodes the file as UTF-8. Properties.load on a bare InputStream would
                // read it as ISO-8859-1. Closing the reader closes the file.
                try (InputStreamReader reader = new InputStreamReader(stream, "UTF-8")) {
                    props.load(reader);
                    INSTANCE = props;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Properties.getProperty returns null for a key that is absent from the file, so any constant
     * below whose key is missing holds null rather than text.
     */
    public static String getMessage(String key) {
        return getProperties().getProperty(key);
    }

    /**
     * Each constant is read once, in the order written, when the class is initialized. The first
     * of these calls triggers the file load, and later edits to the file do not reach the
     * constants while the program keeps running.
     */
    public static final String cut = getMessage("cut");
    public static final String copy = getMessage("copy");
    public static final String paste = getMessage("paste");
    public static final String windowTitle = getMessage("windowTitle");
    public static final String file = getMessage("file");
    public static final String open = getMessage("open");
    public static final String saveAs = getMessage("saveAs");
    public static final String exit = getMessage("exit");
    public static final String help = getMessage("help");
    public static final String about = getMessage("about");
    public static final String aboutInfo = getMessage("aboutInfo");
    public static final String modelOpenErrorMessage = getMessage("modelOpenErrorMessage");
    public static final String chooseNounType = getMessage("chooseNounType");
    public static final String replaceEverywhere = getMessage("replaceEverywhere");
    public static final String chooseTerm = getMessage("chooseTerm");
    public static final String edit = getMessage("edit");
    public static final String staticView = getMessage("staticView");
    public static final String springView = getMessage("springView");
    public static final String subjectRoleEnding = getMessage("objectRoleEnding");
    public static final String splitSentences = getMessage("splitSentences");
    public static final String remove = getMessage("remove");
    public static final String signature = getMessage("signature");
    public static final String questions = getMessage("questions");
    public static final String noQuestionsMessage = getMessage("noQuestionsMessage");
    public static final String askQuestion = getMessage("askQuestion");
    public static final String addText = getMessage("addText");
    public static final String constants = getMessage("constants");
    public static final String predicates = getMessage("predicates");
    public static final String buildGraph = getMessage("buildGraph");
    public static final String constant = getMessage("constant");
    public static final String classInstance = getMessage("classInstance");
    public static final String anyClassInstance = getMessage("anyClassInstance");
    public static final String nominalization = getMessage("nominalization");
    public static final String actionRole = getMessage("actionRole");
    public static final String objectRole = getMessage("objectRole");
    public static final String passiveRole = getMessage("passiveRole");
    public static final String positiveAnswer = getMessage("positiveAnswer");
    public static final String negativeAnswer = getMessage("negativeAnswer");
    public static final String failureAnswer = getMessage("failureAnswer");
    public static final String unknownAnswer = getMessage("unknownAnswer");
    public static final String negativeParticle = getMessage("negativeParticle");
    public static final String predicate = getMessage("predicate");
    public static final String predicateNegation = getMessage("predicateNegation");
    public static final String referenceIndex = getMessage("referenceIndex");
    public static final String term = getMessage("term");
    public static final String missingTerm = getMessage("missingTerm");
    public static final String actionConstant = getMessage("actionConstant");
    public static final String search = getMessage("search");
    public static final String selectWebSearchResults = getMessage("selectWebSearchResults");
    public static final String webSearchResultsDialogTitle = getMessage("webSearchResultsDialogTitle");
    public static final String nothingFound = getMessage("nothingFound");
    public static final String searchError = getMessage("searchError");
    public static final String orParticle = getMessage("orParticle");
    public static final String exportModel = getMessage("exportModel");
    public static final String importModel = getMessage("importModel");
    public static final String validateModel = getMessage("validateModel");
    public static final String modelValidationDlgTitle = getMessage("modelValidationDlgTitle");
    public static final String modelValidationSuccessMessage = getMessage("modelValidationSuccessMessage");
    public static final String modelValidationFailureMessage = getMessage("modelValidationFailureMessage");
    public static final String editFilters = getMessage("editFilters");

}
