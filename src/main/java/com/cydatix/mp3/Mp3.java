package com.cydatix.mp3;

import android.os.AsyncTask;
import android.util.Log;

import anywheresoftware.b4a.BA;

import javazoom.jl.converter.Converter;
import javazoom.jl.decoder.JavaLayerException;

@BA.Author("Jordan Whitby")
@BA.Version(1.20f)
@BA.ShortName("SLConvertMP3")
public class Mp3 {
   private Converter converter = new Converter();
   private String sFile,dFile,eName;
   private BA ba;

   public void Convert(BA ba,String eventName,String SrcFile,String DestFile)
      throws JavaLayerException{
      sFile = SrcFile;
      dFile = DestFile;
      eName = eventName.toLowerCase();
      this.ba = ba;
      new doConvert().execute();
   }

   /**
    * Runs the conversion off the calling thread. onPostExecute then raises eventName_finished,
    * lowercased, if that sub exists. A JavaLayerException is only printed, and the finished event
    * fires only when the conversion succeeded.
    */
   private class doConvert extends AsyncTask<Object,Object,Object> {
       // Each task keeps the files and event of its own Convert call.
       private final String sFile = Mp3.this.sFile, dFile = Mp3.this.dFile, eName = Mp3.this.eName;
       private final BA ba = Mp3.this.ba;

       @Override
       protected Object doInBackground(Object... params) {
          try {
           converter.convert(sFile,dFile);
          } catch (JavaLayerException e) {
             e.printStackTrace();
             return false;
          }
          return true;
       }//doInBackground

       @Override
       protected void onPostExecute(Object result){
          if (!(Boolean) result) {
             Log.v("B4A",eName+" conversion failed");
          } else if (ba.subExists(eName+"_finished")){
             Log.v("B4A","Here...");
             ba.raiseEvent(getClass(),eName+"_finished");
          } else {
             Log.v("B4A",eName+" Sub not found");
          }
          Log.v("B4A","Done...");
       }//onPostExecute

   }//doConvert



}
