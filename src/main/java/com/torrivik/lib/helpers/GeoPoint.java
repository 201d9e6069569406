package com.torrivik.lib.helpers;

import android.location.Location;

/**
 * Helper class for storing geographic points and doing some simple calculations.
 *
 */
public class GeoPoint {
	
	/**
	 * Coordinates are in degrees, as both distance methods expect.
	 */
	private double mLat, mLong;

	public GeoPoint(double lat, double lon) {
		mLat = lat;
		mLong = lon;
	}

	public double getLatatude() {
		return mLat;
	}

	public double getLongatude() {
		return mLong;
	}
	
	public double distanceTo(GeoPoint other)
	{
		return distanceTo(other.getLatatude(), other.getLongatude());
	}
	
	public double distanceTo(double lat, double lon)
	{
		float[] dist = new float[1];
		
		// Android writes the distance in meters into dist[0], so distanceTo returns meters.
		Location.distanceBetween(lat, lon, mLat, mLong, dist);
		
		return dist[0];		
	}
	
	public double distanceToOther(GeoPoint other)
	{
		return distanceToOther(other.getLatatude(), other.getLongatude());
	}
	
	/**
	 * Great-circle distance in yards (earth radius in miles times 1760).
	 */
	public double distanceToOther(double lat, double lon)
	{
		//Cache some repeat constants
		double ma_lat = RADIANS(90.0 - mLat);
		double ma_lng = RADIANS(mLong - lon);
		double a_lat  = RADIANS(90.0 - lat);
		
		
		// Spherical law of cosines on colatitudes, in yards rather than meters. For example, 1
		// degree of latitude gives 0.017453 rad × 3963.19 × 1760 ≈ 121,740 yards.
		return Math.acos(Math.cos(ma_lat)*Math.cos(a_lat) + 
						 Math.sin(ma_lat)*Math.sin(a_lat)*Math.cos(ma_lng)) * 3963.19059 * 1760.0;
	}
	
	
	private double RADIANS(double degrees)
	{
		return degrees * Math.PI / 180.0;
	}
}
