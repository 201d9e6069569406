/*
 * Declares an empty class whose only member is a logging tag.
 */
package com.torrivik.tpcmichigan;

public class MyCustomReceiver {

    private static final String TAG = MyCustomReceiver.class.getSimpleName();
}
