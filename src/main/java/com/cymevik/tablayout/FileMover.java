/*
 * Copies everything from the given InputStream into a file at destPath: the constructor only
 * stores the stream and path, and copy does the work in 1 KB chunks.
 */
package com.cymevik.tablayout;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMover {
	
	// Class variables
	InputStream input;

	String destPath;

	
	public FileMover(InputStream input,String destPath){
		this.input=input;
		this.destPath=destPath;

        Log.i("jj", "FileMover: ");
	}

	
	public void copy() throws IOException
    {
        OutputStream output = null;
        // FileOutputStream truncates any existing file at this path, or creates a new one.
        output = new BufferedOutputStream(new FileOutputStream(new File(destPath)));

        byte[] buffer = new byte[1024];
        int bytesRead = 0;

        try {
            // Loops until read returns -1. Only the output stream is closed here, so the caller
            // still owns the input.
            while ((bytesRead = input.read(buffer)) >= 0) {
                output.write(buffer, 0, bytesRead);
            }

            output.flush();
        } finally {
            output.close();
        }

    }
	
}
