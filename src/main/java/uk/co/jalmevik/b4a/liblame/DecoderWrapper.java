package uk.co.jalmevik.b4a.liblame;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.intervigil.lame.Decoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The code in here does nothing more than wrap the Decoder class so it can be used in B4A
 * a few new entry points are added and threaded processing is introduced
 */

@BA.ShortName("liblameDecoder")
public class DecoderWrapper extends AbsObjectWrapper<Decoder>
{
	
	/*
	 * Class level declarations
	 */
	private static boolean mIsDecoding;
	/**
	 * These are static, so every wrapper shares one event name, one busy flag and one task id
	 * counter. The last Initialize call decides the event name.
	 */
	private static String  mEventName;
	private static int     mTaskId;
	
	/*
	 * Starts the decoding process in a thread, currently doesn't allow pausing
	 */
	public void Decode(final BA pBA)
	{
		if (mIsDecoding || (this.getObjectOrNull() == null))
		{
			// If a decode is already running or no files are set, this reports failure to the
			// handler straight away, on the calling thread.
			pBA.raiseEvent(this, mEventName + "_decodecomplete", false);
		}
		else
		{
			// Busy from submission, so a second Decode before this job starts reports failure.
			DecoderWrapper.mIsDecoding = true;
			BA.submitRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					boolean decoded = false;
					try
					{
						DecoderWrapper.this.getObject().decode();
						decoded = true;
					}
					catch (IOException pIOException1)
					{
						pIOException1.printStackTrace();
					}
					
					// Runs whether or not decode threw. The decoder is then dropped, so SetFiles
					// must be called again before the next Decode.
					DecoderWrapper.this.getObject().cleanup();
					DecoderWrapper.this.setObject(null);
					
					DecoderWrapper.mIsDecoding = false;
					
					// The completion event gets its own task id, taken from the counter shared
					// with submission.
					pBA.raiseEventFromDifferentThread(
							DecoderWrapper.this, null,
							DecoderWrapper.mTaskId++,
							DecoderWrapper.mEventName + "_decodecomplete",
							true,
							new Object[]
							{
								decoded
							});
				}
			}, null, DecoderWrapper.mTaskId++);
		}
	}
	
	/*
	 * Entry point when creating the object, this is where the name of the CallSub eligible event handler is set
	 */
	public void Initialize(final String pEventName)
	{
		// The lower-cased name is the prefix for the "_decodecomplete" event.
		DecoderWrapper.mEventName = pEventName.toLowerCase(BA.cul);	
		this.setObject(null);
	}

	/*
	 * Returns whether or not a Decoder has been instantiated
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
				// Any earlier decoder is released before the new files are opened.
				this.getObject().cleanup();
				this.setObject(null);
			}
			
			File inputFile  = new File(pInputFile);
			File outputFile = new File(pOutputFile);
			Decoder decoder = new Decoder(inputFile, outputFile);
			decoder.initialize();
			
			// This is reached only if initialize() did not throw. On failure the wrapper is left
			// with no decoder, because the earlier one was already cleared.
			okay = true;
			
			this.setObject(decoder);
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
}
