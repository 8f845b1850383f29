package yyy.MMUSE;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

public class fileprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA once per instance and loads the sub table once per class, cached in the
     * static htSubs. It then runs _class_globals to reset the fields, by reflection in shell mode
     * and through raiseEvent2 otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "yyy.MMUSE.fileprovider");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", yyy.MMUSE.fileprovider.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _sharedpath = "";
public boolean _useprovider = false;
public anywheresoftware.b4a.objects.RuntimePermissions _permissions = null;
public derez.circleseek.size _sizer = null;
public yyy.MMUSE.main _main = null;
public yyy.MMUSE.scale _scale = null;
public yyy.MMUSE.graph _graph = null;
public yyy.MMUSE.tone _tone = null;
public yyy.MMUSE.starter _starter = null;
public yyy.MMUSE.reaction _reaction = null;
/**
 * _filepath is relative to _sharedpath. setData replaces any data the intent already held, and the
 * method always returns an empty string.
 */
public String  _attachfileuri(IntentWrapper _intent,String _filepath) throws Exception{
JavaObject _jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _intent.getObject());
_jo.RunMethod("setData",new Object[]{_getfileuri(_filepath)});
// 1 = FLAG_GRANT_READ_URI_PERMISSION
_intent.setFlags(Bit.Or(_intent.getFlags(), 1));
return "";
}
public String  _class_globals() throws Exception{
_permissions = new anywheresoftware.b4a.objects.RuntimePermissions();
_sharedpath = "";
_useprovider = false;
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// Below Android 7 a plain file:// Uri on writable external storage is used; otherwise files are shared through the FileProvider
if (Phone.getSdkVersion() < 24) {
if (File.getExternalWritable()) {
_useprovider = false;
_sharedpath = _permissions.GetSafeDirDefaultExternal("shared");
return "";
}
}
// Reached on SDK 24 and above, or on older devices whose external storage is not writable.
_useprovider = true;
_sharedpath = File.Combine(File.getDirInternal(), "shared");
// The folder is created here so that files can be written into it before the provider serves them.
File.MakeDir("", _sharedpath);
return "";
}
public java.lang.Object  _getfileuri(String _filepath) throws Exception{
if (!_useprovider) {
JavaObject _uri = new JavaObject().InitializeStatic("android.net.Uri");
return _uri.RunMethod("parse",new Object[]{"file://"+File.Combine(_sharedpath,_filepath)});
}
JavaObject _jo = new JavaObject();
_jo.InitializeNewInstance("java.io.File",new Object[]{_sharedpath,_filepath});
JavaObject _provider = new JavaObject();
JavaObject _contextwrapper = new JavaObject();
_contextwrapper.InitializeContext(ba);
_provider.InitializeStatic("androidx.core.content.FileProvider");
// The authority is the package name plus ".provider", and it has to match the provider the app
// declares. FileProvider throws IllegalArgumentException if the file lies outside the paths that
// provider is configured for.
return _provider.RunMethod("getUriForFile",new Object[]{_contextwrapper.getObject(),B4AApplication.getPackageName()+".provider",_jo.getObject()});
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
