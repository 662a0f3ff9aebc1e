/*
 * Holds two shared, mutable static strings, both empty by default.
 */
package app.handwriting;

public abstract class Constants {

    public static String PREFIX = "";
    public static String SUFFIX = "";
}
