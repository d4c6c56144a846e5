/*
 * Shared Intent extra keys, plus the int codes worktype_draft (1) and worktype_online (0).
 */
package com.peldetra.bbsq.Presentation;

public class KV {
    public static final String type = "type";
    public static final String position = "position";
    public static final int worktype_draft = 1;
    public static final int worktype_online = 0;
}
