package com.peldetra.bbsq.Data.Entity;

/**
 * An entry of the help screen's demo map; the screen keeps only the map and reads no member.
 */
public class DemoData {
}
