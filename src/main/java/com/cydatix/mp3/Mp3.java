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
    * lowercased, if that sub exists. A JavaLayerException is only printed, so the finished event
    * fires even when conversion failed.
    */
   private class doConvert extends AsyncTask<Object,Object,Object> {
       @Override
       protected Object doInBackground(Object... params) {
          try {
           converter.convert(sFile,dFile);
          } catch (JavaLayerException e) {
             e.printStackTrace();
          }
          return null;
       }//doInBackground

       @Override
       protected void onPostExecute(Object result){
          if (ba.subExists(eName+"_finished")){
             Log.v("B4A","Here...");
             ba.raiseEvent(getClass(),eName+"_finished");
          } else {
             Log.v("B4A",eName+" Sub not found");
          }
          Log.v("B4A","Done...");
       }//onPostExecute

   }//doConvert



}
