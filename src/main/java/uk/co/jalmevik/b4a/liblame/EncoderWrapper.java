package uk.co.jalmevik.b4a.liblame;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.intervigil.lame.Encoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The code in here does nothing more than wrap the Encoder class so it can be used in B4A
 * a few new entry points are added and threaded processing is introduced 
 */

@BA.ShortName("liblameEncoder")
@BA.Version(1.01f)
@BA.Author("Alex Sample")
public class EncoderWrapper extends AbsObjectWrapper<Encoder>
{
	/*
	 * Preset values that can be passed to SetQuality
	 */
	
	public static final int LAME_PRESET_DEFAULT  = 0;
	/**
	 * These values are passed unchanged to Encoder.setPreset by SetQuality.
	 */
	public static final int LAME_PRESET_MEDIUM   = 1;
	public static final int LAME_PRESET_STANDARD = 2;
	public static final int LAME_PRESET_EXTREME  = 3;
	
	/*
	 * Class level declarations
	 */
	
	private static boolean mIsEncoding;
	/**
	 * These are static, so every wrapper shares one event name, one busy flag and one task id
	 * counter. The last Initialize call decides the event name.
	 */
	private static String  mEventName;
	private static int     mTaskId;

	/*
	 * Starts the encoding process in a thread, currently doesn't allow pausing
	 */
	public void Encode(final BA pBA)
	{
		if (mIsEncoding || (this.getObjectOrNull() == null))
		{
			// If an encode is already running or no files are set, this reports failure to the
			// handler straight away, on the calling thread.
			pBA.raiseEvent(this, mEventName + "_encodecomplete", false);
		}
		else
		{
			// Busy from submission, so a second Encode before this job starts reports failure.
			EncoderWrapper.mIsEncoding = true;
			BA.submitRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					boolean encoded = false;
					
					try
					{
						EncoderWrapper.this.getObject().encode();
						encoded = true;
					}
					catch (IOException pIOException1)
					{
						pIOException1.printStackTrace();
					}
					
					// Runs whether or not encode threw. The encoder is then dropped, so SetFiles
					// and any SetQuality must be repeated before the next Encode.
					EncoderWrapper.this.getObject().cleanup();
					EncoderWrapper.this.setObject(null);
					
					EncoderWrapper.mIsEncoding = false;
					
					pBA.raiseEventFromDifferentThread(
							EncoderWrapper.this, null,
							EncoderWrapper.mTaskId++,
							EncoderWrapper.mEventName + "_encodecomplete",
							true,
							new Object[]
							{
								encoded
							});
				}
			}, null, EncoderWrapper.mTaskId++);
		}
	}
	
	/*
	 * Entry point when creating the object, this is where the name of the CallSub eligible event handler is set
	 */
	public void Initialize(final String pEventName)
	{
		EncoderWrapper.mEventName = pEventName.toLowerCase(BA.cul);	
		this.setObject(null);
	}

	/*
	 * Returns whether or not an Encoder has been instantiated
	 */
	@Override
	public boolean IsInitialized()
	{
		return this.getObjectOrNull() != null;
	}

	/*
	 * Sets the input and output files but you can test that the file paths are okay
	 * a result of false means something wasn't right so you should check the filename / location
	 */
	public boolean SetFiles(final String pInputFile, final String pOutputFile)
	{
		boolean okay = false;
		
		try
		{
			if (this.getObjectOrNull() != null)
			{
				this.getObject().cleanup();
				this.setObject(null);
			}
			
			File inputFile  = new File(pInputFile);
			File outputFile = new File(pOutputFile);
			Encoder encoder = new Encoder(inputFile, outputFile);
			encoder.initialize();
			// Each new encoder starts on the default preset. SetQuality can override it
			// afterwards.
			encoder.setPreset(EncoderWrapper.LAME_PRESET_DEFAULT);
			
			// This is reached only if initialize() did not throw. On failure the wrapper has no
			// encoder, because the earlier one was already cleared.
			okay = true;
			
			this.setObject(encoder);
		}
		catch (FileNotFoundException pFileNotFoundException1)
		{
			pFileNotFoundException1.printStackTrace();
		}
		catch (IOException pIOException1)
		{
			pIOException1.printStackTrace();
		}
		
		return okay;
	}

	/*
	 * Sets the quality of the encoded file,
	 * If you use this entry point make sure you call it after SetFiles()
	 */
	public void SetQuality(final int pQuality)
	{
		// The value is passed through without a range check. This needs an encoder set by SetFiles
		// and not yet consumed by Encode.
		this.getObject().setPreset(pQuality);
	}
}
