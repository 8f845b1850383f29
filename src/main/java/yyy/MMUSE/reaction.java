/*
 * Empty module: its process globals do nothing and return an empty string.
 */
package yyy.MMUSE;

/**
 * Module that the other modules name; nothing in the app starts it, so it is no activity here.
 */
public class reaction {
public static String  _process_globals() throws Exception{
return "";
}
}
