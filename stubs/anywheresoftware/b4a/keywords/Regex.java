/*
 * Stand-in for the B4A runtime's Regex keyword (outside code that no registry serves), written from
 * this project's callers.
 */
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
    /** text split around the matches of pattern. */
    public static String[] Split(String pattern, String text) {
        return Pattern.compile(pattern).split(text);
    }
}
