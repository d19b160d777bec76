/*
 * Loads db.properties once, when the class is first used, and answers lookups from it. get never
 * returns null. A JVM system property wins, then the file entry, then the empty string. The empty
 * string is what every key yields when the file is missing or unreadable.
 */
package com.samsung.nms.db.common;

import java.io.InputStream;
import java.util.Properties;

/**
 * The settings in db.properties on the class path; a system property of the same name overrides
 * an entry.
 */
public class DbProperty
{
    private static final Properties props = new Properties();

    static
    {
        try (InputStream in = DbProperty.class.getResourceAsStream("/db.properties"))
        {
            if (in != null) props.load(in);
        }
        catch (Exception e)
        {
            System.err.println("db.properties could not be read: " + e);
        }
    }

    public static String get(String key)
    {
        return System.getProperty(key, props.getProperty(key, ""));
    }

    public static String getProjectName()
    {
        return get("project.name");
    }
}
