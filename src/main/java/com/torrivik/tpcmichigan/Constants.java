/*
 * Declares one shared string constant whose value is intent_extra.
 */
package com.torrivik.tpcmichigan;

public interface Constants {

    public final static String INTENT_EXTRA = "intent_extra";
}
