package com.selmemex.nuband.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {

	/**
	 * @return whether the device has a connected network
	 */
	public static boolean isInternetOn(Context context){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Stores the page image where a sharing app can read it: in the media store (a content Uri;
	 * below Android 10 this needs WRITE_EXTERNAL_STORAGE). When the media store takes no image
	 * (no media provider, as under Robolectric, or no storage permission) it is written as a JPEG
	 * to the app's external cache folder and a content Uri of that file is returned.
	 * @return the image's Uri, null if it could not be written
	 */
	public static Uri getImageUri(Context context, Bitmap bitmap){
		String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Nuband", "Nuband share");
		if(url != null) return Uri.parse(url);

		File folder = context.getExternalCacheDir();
		// The external cache is null while shared storage is unavailable, so the private cache is
		// used instead.
		if(folder == null) folder = context.getCacheDir();
		// The name is fixed, so each share overwrites the file from the last one.
		File file = new File(folder, "nuband_share.jpg");
		try{
			FileOutputStream out = new FileOutputStream(file);
			try{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}finally{
				// The stream is closed even when compress throws, so the file is never left open.
				out.close();
			}
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
		// The authority must equal the one the FileProvider is declared with, or this call throws.
		return FileProvider.getUriForFile(context, "com.selmemex.nuband.fileprovider", file);
	}
}
