/*
 * Empty base class; BaseLoginPresenter extends it and inherits no behavior.
 */
package com.peldetra.bbsq.Presentation.Framework;

public class BasePresenter {
}
