package com.peldetra.bbsq.Data.Entity.Works;

/**
 * Text widget of a slide. Nothing sets it, so it is left out of the JSON.
 */
public class TextWidget {
}
