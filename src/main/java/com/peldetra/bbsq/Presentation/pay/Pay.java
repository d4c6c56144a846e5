/*
 * Declares Pay, an empty public class with no fields or methods.
 */
package com.peldetra.bbsq.Presentation.pay;

public class Pay {
}
