/*
 * Stores one string in a private app file and reads it back, with the file holding a version byte
 * of 0 followed by the string in writeUTF form. getCinta returns null when the file can't be read,
 * has another version byte, or holds a string that isn't 36 characters long. Both methods lock on
 * the FILENAME string object, so a read and a write on different threads of this process don't
 * interleave on the file. setCinta tells BackupManager about the change only after the file has
 * been written and closed.
 */
package com.alteza.android.cinta;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Cinta {
    static String FILENAME = "cinta";
    public Activity mainActivity = null;

	public Cinta(Activity activity) {
        mainActivity = activity;
    }

	/**
	 * Lets callers that only hold an untyped reference pass the activity; anything that isn't an
	 * Activity throws ClassCastException here.
	 */
	public Cinta(Object activity) {
        this((Activity)activity);
    }

    public String getCinta() {
        String cinta = null;
        synchronized(FILENAME) {
			FileInputStream in = null;
			DataInputStream str = null;
        	try {
					in = mainActivity.openFileInput(FILENAME);
					str = new DataInputStream(in);
	
					// The version byte comes before the string so the format can change later;
					// only version 0 is read, and any other version leaves cinta null.
					int version = str.readByte();
					if(version == 0) {
						cinta = str.readUTF();
					} else {
						System.err.println("Cinta Error: Read - version "+version+" not handled");
					}
	
					str.close();
					in.close();
        	}
			catch (IOException e) {
				System.err.println("Cinta Error: "+e);
			}
        }
		if(cinta != null)
			if(cinta.length() != 36) {
				System.err.println("Cinta Error: Read cinta has incorrect length "+cinta.length()+": "+cinta);
				cinta = null;
			}
        System.out.println("Cinta read: "+cinta);
        return cinta;
    }

    public void setCinta(String cinta) {
        try {
            synchronized(FILENAME) {
				FileOutputStream out = null;
				DataOutputStream str = null;
					out = mainActivity.openFileOutput(FILENAME, Context.MODE_PRIVATE);
					str = new DataOutputStream(out);
	
					str.writeByte(0); // version number
					str.writeUTF(cinta);
	
					str.close();
					out.close();
					System.out.println("Cinta file written: "+cinta);
			}
			// backup is only notified once the file was written successfully
			new BackupManager(mainActivity).dataChanged();
        }
		catch (IOException e) {
			System.err.println("Cinta Error: "+e);
		}
    }
}
