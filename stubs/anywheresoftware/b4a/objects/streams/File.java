/*
 * Stand-in for the B4A runtime's File (outside code that no registry serves): file access by
 * folder and name on java.io and Android's storage folders. The folder File.DirAssets reads the
 * packaged assets through the application's AssetManager.
 */
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * DirAssets is served only by Exists and OpenInput, through the AssetManager; the other methods
 * treat "AssetsDir" as an ordinary folder path.
 */
public class File {
    private static final String ASSETS_DIR = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS_DIR;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static boolean getExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String Combine(String dir, String fileName) {
        return new java.io.File(dir, fileName).toString();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static boolean Exists(String dir, String fileName) {
        if (!ASSETS_DIR.equals(dir))
            return new java.io.File(dir, fileName).exists();
        try {
            BA.applicationContext.getAssets().open(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean Delete(String dir, String fileName) {
        return new java.io.File(dir, fileName).delete();
    }

    public static InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
        InputStreamWrapper in = new InputStreamWrapper();
        in.setObject(ASSETS_DIR.equals(dir) ? BA.applicationContext.getAssets().open(fileName)
                : new FileInputStream(new java.io.File(dir, fileName)));
        return in;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        OutputStreamWrapper out = new OutputStreamWrapper();
        out.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
        return out;
    }

    /** Reads key=value lines (java.util.Properties syntax, UTF-8) into a new Map, in file order. */
    public static Map ReadMap(String dir, String fileName) throws IOException {
        final Map map = new Map();
        map.Initialize();
        // Entries go into the Map through put as Properties parses them, so they keep the file's
        // order and a repeated key keeps its last value; the runtime's ReadMap does not promise
        // that order.
        Properties props = new Properties() {
            @Override
            public synchronized Object put(Object key, Object value) {
                return map.Put(key, value);
            }
        };
        try (InputStream in = OpenInput(dir, fileName).getObject()) {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * Empty here, so the stream is reached only through getObject; the runtime's
     * InputStreamWrapper also has members such as Close and ReadBytes.
     */
    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    /** Reads text lines (UTF-8) from a stream. */
    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
        public void Initialize(InputStream in) {
            setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }

        public String ReadLine() throws IOException {
            return getObject().readLine();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
