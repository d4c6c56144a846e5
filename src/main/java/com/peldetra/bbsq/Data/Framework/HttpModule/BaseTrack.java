/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

public class BaseTrack {

}
