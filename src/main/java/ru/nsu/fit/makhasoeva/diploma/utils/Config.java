/*
 * Reads application settings from a properties file in the resources directory under the working
 * directory and exposes one getter per setting key. setConfigFilename chooses the file name,
 * getProperties loads and caches the file on its first successful call, and each getter reads one
 * key from that cache. The file name must therefore be set before any getter is first called,
 * because changing it has no effect once the table is cached. Load failures surface as the
 * unchecked ConfigLoadException.
 */
package ru.nsu.fit.makhasoeva.diploma.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Config {

    public static class ConfigLoadException extends RuntimeException {
        public ConfigLoadException() {

        }

        public ConfigLoadException(String message) {
            super(message);
        }

        public ConfigLoadException(String message, Throwable cause) {
            super(message, cause);
        }

        public ConfigLoadException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Defaults to config.properties and is consulted only while nothing is cached.
     */
    private static String configFilename = "config.properties";
    private static Properties properties;

    public static void setConfigFilename(String configFilename) {
        Config.configFilename = configFilename;
    }

    public static Properties getProperties() throws ConfigLoadException {
        if (properties == null) {
            // The field is set only after a successful load, so a failed load is tried again on
            // the next call.
            Properties loaded = new Properties();
            File resources = new File("resources", configFilename);
            try (FileInputStream stream = new FileInputStream(resources)) {
                loaded.load(stream);
            } catch (IOException e) {
                // I/O errors, including a missing file, are wrapped so that callers of the getters
                // need not catch checked exceptions.
                throw new ConfigLoadException(e);
            }
            properties = loaded;
        }
        return properties;
    }

    public static String getDwarfRunCommand() throws ConfigLoadException {
        // Each getter goes through getProperties, so whichever getter is called first performs the
        // load.
        return getProperties().get("dwarf.start").toString();
    }

    public static String getDwarfEncoding() throws ConfigLoadException {
        return getProperties().get("dwarf.encoding").toString();
    }

    public static String getQuestionsDict() throws ConfigLoadException {
        return getProperties().get("dict.questions").toString();
    }

    public static String getCasesDict() throws ConfigLoadException {
        return getProperties().get("dict.cases").toString();
    }

    public static String getNominalizationsDict() throws ConfigLoadException {
        return getProperties().get("dict.nominalizations").toString();
    }

    public static String getQuestionsUserDict() throws ConfigLoadException {
        return getProperties().get("dict.user.questions").toString();
    }

    public static String getNominalizationsUserDict() throws ConfigLoadException {
        return getProperties().get("dict.user.nominalizations").toString();
    }

    public static String getDwarfInput() throws ConfigLoadException {
        return getProperties().get("dwarf.in").toString();
    }

    public static String getDwarfOutput() throws ConfigLoadException {
        return getProperties().get("dwarf.out").toString();
    }

    public static String getSearchUrl() throws ConfigLoadException {
        return getProperties().get("search.url").toString();
    }

    public static String getLocale() throws ConfigLoadException {
        return getProperties().get("ui.locale").toString();
    }

    public static boolean isAnyClassInstanceNounTypeEnabled() throws ConfigLoadException {
        // Boolean.valueOf gives true only for the text "true" in any letter case. Any other value,
        // such as yes or 1, reads as false.
        return Boolean.valueOf(getProperties().get("model.noun.enableAnyClassInstanceType").toString());
    }

}
