/*
 * Loads key-value settings from resources/config.properties, resolved against the working
 * directory, on first use and caches them in a static field. Every getter reads through
 * getProperties, and the DWARF settings object is built once from four keys and cached the same
 * way.
 */
package ru.nsu.fit.makhasoeva.diploma.trends.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import ru.nsu.fit.makhasoeva.diploma.syntax.dwarf.plain.DwarfConfig;

/**
 * Configuration data. Read from disk.
 */
public class Config {

    private static Properties PROPERTIES = null;

    private static DwarfConfig DWARF_CONFIG = null;

    public static DwarfConfig getDwarfConfig() {
        if (DWARF_CONFIG == null) {
            Properties properties = getProperties();
            // A key missing from the file makes toString throw NullPointerException, and
            // DWARF_CONFIG then stays null.
            DWARF_CONFIG = new DwarfConfig(
                    properties.get("dwarf.start").toString(),
                    properties.get("dwarf.in").toString(),
                    properties.get("dwarf.out").toString(),
                    properties.get("dwarf.encoding").toString());
        }
        return DWARF_CONFIG;

    }

    /**
     * An IOException while opening or reading is rethrown unchecked and PROPERTIES stays null, so
     * the next call tries the file again.
     */
    private static Properties getProperties() {
        if (PROPERTIES == null) {
            Properties properties = new Properties();
            File resources = new File("resources", "config.properties");
            try (FileInputStream stream = new FileInputStream(resources)) {
                properties.load(stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            PROPERTIES = properties;
        }
        return PROPERTIES;
    }

    public static String getStatProgressFilename() {
        return getProperties().getProperty("stat.progress");
    }

    public static String getStatOutFilename() {
        return getProperties().getProperty("stat.out");
    }

    public static List<Integer> getDwarfCountableWordAttributes() {
        String attributes = getProperties().getProperty("dwarf.count");
        // Splits on bare commas with no trimming. "3,7" gives [3, 7], while "3, 7" throws
        // NumberFormatException on " 7". An absent key throws NullPointerException here.
        String[] split = attributes.split(",");
        List<Integer> parsed = new ArrayList<>(split.length);
        for (String s : split) {
            parsed.add(Integer.valueOf(s));
        }
        return parsed;
    }

}
