package com.torrivik.lib.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A class written to preload and cache images on disk. Images can be preloaded with preCache,
 * and setImage sets an image inside an ImageView.  If the image was not preloaded
 * the image will be retrieved from the web on a background thread. 
 * 
 * To clear the cache simply call "ImageCache.flush(ctx)" and the cache will be cleared.
 */
public class ImageCache {

	public static final String TAG = "ImageCache";
	
	/**
	 * Gets the folder location where results are saved.
	 * 
	 * @param ctx A context to find the cache directory
	 * @return The location of the cache folder
	 */
	public static  String getCacheFolder(Context ctx)
	{
		// The directory is created on demand by every caller; the mkdir result is not checked.
		File cache_dir = new File(ctx.getCacheDir().getAbsolutePath() +  File.separator + "images" + File.separator);
		
		if( !cache_dir.exists() )
			cache_dir.mkdir();
				
		return cache_dir.getAbsolutePath();
	}
	
	/**
	 * Flush all files in the cache.
	 * @param ctx The context to flush
	 */
	public static void flush(Context ctx)
	{
		File cache = new File(getCacheFolder(ctx));
		
		Log.d(TAG, "Deleting files in " + cache.getAbsolutePath());
		
		// listFiles returns null when the path is not a directory or cannot be read.
		File[] files = cache.listFiles();
		
		if( files != null )
		{
			Log.d(TAG, files.length + " files in cache.");
			
			for(File file : files )
			{
				Log.d(TAG, "Deleting " + file.getName());
				file.delete();
			}
		}else
			Log.e(TAG, "Cache folder doesn't exist.");
	}
	
	/**
	 * Gets the location of a file relative to the cache folder
	 */
	private static String getCachedLocation(Context ctx, String filename)
	{
		return getCacheFolder(ctx) + File.separator + filename;
	}
	
	/**
	 * Extract the filename from a url
	 */
	private static String filenameFromUrl(String url)
	{
		// The whole url, percent-encoded, so that ".../a/logo.png" and ".../b/logo.png" keep
		// files of their own.
		return Uri.encode(url);
	}
	
	
	/**
	 * Test to see if the file exists in the filesystem
	 */
	public static boolean isCached(Context ctx, String filename)
	{
		// Only existence is checked; grabFile puts a file there only once it is complete.
		File f = new File(getCachedLocation(ctx, filename));
		
		return f.exists();
	}
	
	/**
	 * Downloads a file and stores it on disk
	 * @param url Url to pull from
	 * @param filename path to write to on disk
	 * @return true if the download succeeded
	 */
	private static boolean grabFile(String url, String filename)
	{
		URL u;
		
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
		
		try {
			HttpURLConnection con = (HttpURLConnection)u.openConnection();
			
			// Written under a temporary name of its own and renamed once complete, so that a broken
			// or unfinished download is never taken as cached nor decoded half written.
			File f = File.createTempFile("download", ".part", new File(filename).getParentFile());
			try
			{
				InputStream ins = con.getInputStream();
				OutputStream outs = new FileOutputStream(f);
				byte[] data = new byte[1024];
				int count   = 0;
				
				try
				{
					while( ( count = ins.read(data) ) != -1 )
					{
						// count can be less than 1024; only the bytes actually read are written.
						outs.write(data, 0, count);					
					}
				}finally
				{
					ins.close();
					outs.close();
				}
				
				if( !f.renameTo(new File(filename)) )
					throw new IOException("Cannot rename " + f);
			}finally
			{
				// Runs whether or not the copy throws, so the connection is always released and
				// no partial file is left.
				f.delete();
				con.disconnect();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}		
		
		return true;
	}	
	
	/**
	 * Pre-cache a url.  This will retrieve the data where setImage will know it is there.  This is asynchronous
	 * and doesn't do anything about errors.
	 * @param ctx A context to interact with the rest of the system
	 * @param url Url of image to retrieve
	 */
	public static void preCache(Context ctx, String url)
	{
		preCache(ctx, url, true);
	}
	
	/**
	 * Pre-cache a url to disk. This will retrieve the data where setImage will know it is there.
	 * @param ctx The ctx to interact with the system
	 * @param url The url to pull down
	 * @param async Specify true if the operation should be asynchronous
	 */
	public static void preCache(Context ctx, final String url, boolean async)
	{
		final String filename = filenameFromUrl(url);
		
		if( !isCached(ctx, filename) )
		{
			if( async )
			{
				new Thread( new Runnable() {
					
					@Override
					public void run() {
						// Failures on this thread are only printed; the caller never learns the
						// result.
						grabFile( url, getCachedLocation(ctx, filename) );
					}
				}).start();
			}else
			{
				grabFile( url, getCachedLocation(ctx, filename) );
			}
		}
	}
	
	/**
	 * Set the contents of an ImageView asynchronously. The data will be downloaded if not already pulled down to disk.
	 * @param ctx the context
	 * @param url The url to pull down
	 * @param imageView the view to set the image inside
	 * @param handler the handler to post to
	 */
	public static void setImage(Context ctx, final String url, final ImageView imageView, final Handler handler)
	{
		final String filename = filenameFromUrl(url);
		
		if( isCached(ctx, filename) )
		{
			// Decoding happens on the calling thread. Only the view update is posted, because
			// views must be touched on the thread that owns them. decodeFile gives null for an
			// undecodable file, which then clears the view.
			final Bitmap bitmap  = BitmapFactory.decodeFile(getCachedLocation(ctx, filename));
			handler.post( new Runnable() {
				
				@Override
				public void run() {
					imageView.setImageBitmap(bitmap);
				}
			});
		}else
		{
			//Run this asynchronously
			
			new Thread( new Runnable() {
				
				@Override
				public void run() {
					// When the download fails nothing is posted, so the view keeps its current
					// image.
					if( grabFile( url, getCachedLocation(ctx, filename) ) )
					{
						final Bitmap bitmap  = BitmapFactory.decodeFile(getCachedLocation(ctx, filename));
						handler.post( new Runnable() {
							
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				}
			}).start();
		}		
	}	
}
