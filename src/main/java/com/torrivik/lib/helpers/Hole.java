/*
 * Builds a hole from a JSON object holding its number under "hole" and front, middle and back
 * objects with "lat" and "long", kept as GeoPoints in that order.
 */
package com.torrivik.lib.helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class Hole {

	private int mHole;
	private GeoPoint[] mPoints = new GeoPoint[3];
	
	public Hole(JSONObject hole)
	{
		try
		{
			mHole  = hole.getInt("hole");
			
			JSONObject front  = hole.getJSONObject("front");
			JSONObject middle = hole.getJSONObject("middle");
			JSONObject back   = hole.getJSONObject("back");
			
			mPoints[0] = new GeoPoint(front.getDouble("lat"), front.getDouble("long"));
			mPoints[1] = new GeoPoint(middle.getDouble("lat"), middle.getDouble("long"));
			mPoints[2] = new GeoPoint(back.getDouble("lat"), back.getDouble("long"));
		}catch(JSONException ex)
		{
			// On a missing key the error is only printed; fields not yet set stay 0 or null.
			ex.printStackTrace();
		}
	}
	
	public int getHole()
	{
		return mHole;
	}
	
	public GeoPoint getFront()
	{
		return mPoints[0];
	}
	
	public GeoPoint getMiddle()
	{
		return mPoints[1];
	}
	
	public GeoPoint getBack()
	{
		return mPoints[2];
	}
}
