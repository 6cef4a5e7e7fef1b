/*
 * Writes records to a plain text file in the app's external files directory and offers that file
 * to other apps. saveTxt overwrites the file with a header line and one toString line per record.
 * shareTxt only builds the path from the same file name, so it sends whatever saveTxt last wrote
 * and should be called after it.
 */
package com.veltemex.bpressure;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class UtBackup {
	private static final String BACKUP_FILE = "bloodpressure_backup.txt";

	// Returns false when the file cannot be opened or written
	public static boolean saveTxt(Context context, List<Record> rList) {
		FileOutputStream outputStream = null;
		File file = new File(context.getExternalFilesDir(null), BACKUP_FILE);
		
		try{
			outputStream = new FileOutputStream(file);
			// An empty list still produces a file with just this header line.
			outputStream.write("Date SYS DIA PULSE \n".getBytes("UTF-8"));
			for( int i=0; i<rList.size(); i++ ) outputStream.write((rList.get(i)+"\n").getBytes("UTF-8"));
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// Runs on every path, including the early returns, so an opened stream is flushed and
			// closed.
			if (outputStream != null) {
				try { outputStream.flush(); } catch (IOException e) { e.printStackTrace(); }
				try { outputStream.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		return true;
	}
	
	public static void shareTxt(Context context, int days) {
		File file = new File(context.getExternalFilesDir(null), BACKUP_FILE);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		// The chooser title is the backup label followed by the day count, e.g. 30 days gives the
		// label then "(30 " plus the day label and ")".
		String str = context.getResources().getString(R.string.action_backup) +"("+ days +" "+ context.getResources().getString(R.string.day) +")"; 
		context.startActivity(Intent.createChooser(intent, str));
	}
}
