/*
 * Stand-in for the B4A runtime's Bit keyword (outside code that no registry serves): bitwise
 * operations on ints, written from this project's callers.
 */
package anywheresoftware.b4a.keywords;

public class Bit {
    public static int And(int a, int b) {
        return a & b;
    }

    public static int Or(int a, int b) {
        return a | b;
    }

    /** Arithmetic shift right. */
    public static int ShiftRight(int n, int shift) {
        return n >> shift;
    }
}
