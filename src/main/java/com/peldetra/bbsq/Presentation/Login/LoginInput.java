/*
 * Subscribes to view events on the default EventBus while registered and turns clicks into output
 * events for LoginOutput. A btn_del_all click becomes OClearTextEvent. A btn_pw_show click flips
 * isPwHide and posts OTogglePasswordTransformationEvent carrying the new value.
 */
package com.peldetra.bbsq.Presentation.Login;

import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

public class LoginInput {

    /**
     * Starts true, meaning masked; each btn_pw_show click flips it.
     */
    boolean isPwHide = true;

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(IViewEvent event)
    {

    }

    public void onEventMainThread(IViewClickEvent event)
    {
        switch (event.getId()){
            case R.id.btn_del_all:
                EventBus.getDefault().post(new OClearTextEvent(event.getId(), event.getActivity()));
                break;
            case R.id.btn_pw_show:
                isPwHide = !isPwHide;
                EventBus.getDefault().post(new OTogglePasswordTransformationEvent(event.getId(), event.getActivity(),
                        isPwHide));
                break;
        }
    }

}
