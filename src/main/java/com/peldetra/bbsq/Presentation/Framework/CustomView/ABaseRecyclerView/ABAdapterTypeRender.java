/*
 * Renderer contract that supplies a reusable component, fills in its data and attaches its events.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView;

public interface ABAdapterTypeRender<T>
{
    T getReusableComponent();

    void fitDatas(int fitSize);

    void fitEvents();
}
