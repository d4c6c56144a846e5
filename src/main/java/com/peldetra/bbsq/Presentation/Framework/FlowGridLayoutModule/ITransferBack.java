/*
 * Empty interface; it declares no methods for implementers.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

public interface ITransferBack {
}
