package com.peldetra.bbsq.Data.Entity.Works;

/**
 * A slide as the server returns it. No member is read.
 */
public class GetSlide {
}
