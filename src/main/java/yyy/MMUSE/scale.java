/*
 * Empty module: its process globals do nothing and return an empty string.
 */
package yyy.MMUSE;

/**
 * Code module that the other modules name; it holds no process globals of its own.
 */
public class scale {
public static String  _process_globals() throws Exception{
return "";
}
}
