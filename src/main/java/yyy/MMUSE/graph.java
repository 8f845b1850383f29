/*
 * Static spectrum settings shared with plot, reset once per process by _process_globals. The upper
 * limit starts at 22050, half the 44100 rate that main's recorder uses.
 */
package yyy.MMUSE;

/**
 * Code module holding the spectrum's settings that plot reads, and the selection that plot writes
 * while the graph panel is dragged.
 */
public class graph {
public static boolean _usefreqlimits = false;
public static double _lowerlimit = 0;
public static double _upperlimit = 0;
public static double _freqtxt1 = 0;
public static double _freqtxt2 = 0;
public static boolean _dragging = false;
public static String  _process_globals() throws Exception{
// Without frequency limits the spectrum's autoscale keeps the whole axis.
_usefreqlimits = false;
_lowerlimit = 0;
_upperlimit = 22050;
_freqtxt1 = 0;
_freqtxt2 = 0;
_dragging = false;
return "";
}
}
