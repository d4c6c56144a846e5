/*
 * Applies output events to the widgets of the Activity that each event carries, on the main thread
 * through EventBus's onEventMainThread handlers. It is the receiving side of LoginInput:
 * OClearTextEvent empties the phone field, and OTogglePasswordTransformationEvent masks or reveals
 * the password and sets the checkbox to match.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

public class LoginOutput {

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(OClearTextEvent event){
        switch (event.getId()){
            case R.id.btn_del_all:
                // Views are looked up on the event's Activity each time, so that Activity must
                // contain these ids.
                TextView et_phone_number = (TextView)event.getActivity().findViewById(R.id.et_phone_number);
                et_phone_number.setText("");
                break;
        }
    }

    public void onEventMainThread(OTogglePasswordTransformationEvent event)
    {
        switch (event.getId()){
            case R.id.btn_pw_show:
                // isHide true masks the text and unchecks the box; false shows it through
                // HideReturnsTransformationMethod and checks the box.
                if(event.isHide()){
                    ((TextView)event.getActivity().findViewById(R.id.et_password)).setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ((CheckBox)event.getActivity().findViewById(R.id.cb_pw)).setChecked(false);
                }else{
                    ((TextView)event.getActivity().findViewById(R.id.et_password)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ((CheckBox)event.getActivity().findViewById(R.id.cb_pw)).setChecked(true);
                }
                break;

        }
    }

}
