/*
 * Loads courses from raw JSON resources into shared static state and serves holes from them. Each
 * loadHoles call appends one course, so a course's index is its load order; getHole needs a load
 * first.
 */
package com.torrivik.lib.helpers;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoleManager {
	
	private static boolean    mLoaded = false;
	private static Vector<Hole[]> mCourses = new Vector<Hole[]>();
	private static final String TAG = "HomeManager";
	
	public static void loadHoles(Context ctx, int res_id) throws IOException
	{
		InputStream ins    = ctx.getResources().openRawResource(res_id);
		ByteArrayBuffer buf   = new ByteArrayBuffer(8096);
		byte[] temp           = new byte[4096];
		int count             = 0;
		
		while( ( count = ins.read(temp, 0, temp.length) ) != -1 )
		{
			buf.append(temp, 0, count);			
		}		
		ins.close();
		
		try
		{
			JSONObject jo = new JSONObject(new String(buf.toByteArray()));
			JSONArray course = jo.getJSONArray("holes");
			Hole course_arr[] = new Hole[course.length()];
			
			for( int i = 0 ; i < course.length() ; i++ )
			{
				// Hole 3 lands at index 2; a number below 1 or above the count throws, and a
				// repeated number overwrites, leaving another slot null.
				Hole hole = new Hole(course.getJSONObject(i));
				
				// Holes are numbered from 1
				course_arr[hole.getHole()-1] = hole;
				
			}
			
			mCourses.add(course_arr);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "Have course: " + mCourses.size());
		// Set even if parsing failed and no course was added.
		mLoaded = true;
	}
	
	public static Hole getHole(int course, int hole) throws Exception
	{
		if( !mLoaded )
		{
			throw new Exception("The data was not loaded yet.");
		}
		// Course counts loads from 0, hole counts from 1.
		return mCourses.get(course)[hole-1];
	}
}
