/*
 * Collects free-text feedback, sends it through the user repository, and reports the outcome.
 * onCreate binds the views and builds a confirmation popup whose left button closes the screen. A
 * submit click trims the text, rejects empty input, clears the field and starts the request. The
 * callback shows a loading dialog when the request begins. On a "200" code it shows the popup;
 * otherwise it restores the typed text.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Data.Entity.BaseRes;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Widget.PopWindow;
import com.peldetra.bbsq.R;

public class FeedbackActivity extends BaseActivity {


    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must run after setContentView and before tvTitle is touched; otherwise the
        // injected fields are still null.
        ButterKnife.bind(this);

        tvTitle.setText("意见反馈");
        // Built once here and reused by every successful submit. Its button both dismisses the
        // popup and finishes the activity, so an acknowledged success always ends the screen.
        popWindow = new PopWindow(this);
        popWindow.setOnLeftClick("确定", new PopWindow.WindowCallback() {
            @Override
            public void onClick(PopWindow win, View v) {
                win.dismiss();
                FeedbackActivity.this.finish();
            }
        }).setMessage("我们已经收到您的反馈,感谢您对宝贝的支持.");

    }

    private PopWindow popWindow;

    /**
     * Created lazily in onBegin and reset to null after each result, so each request builds a
     * fresh dialog.
     */
    private LoadingProgressDialog pd = null;


    @OnClick({R.id.submit, R.id.ll_btn_title_banner_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Kept final so the callback can put the text back if the request does not
                // succeed; for example "  hi " is sent as "hi".
                final String feedbackText = input.getText().toString().trim();
                boolean isEmpty = TextUtils.isEmpty(feedbackText);
                if (isEmpty) {
                    MToast.makeText(this, "内容不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared before the request, so a second tap on submit while waiting finds the
                // field empty and is rejected by the check above.
                input.setText("");
                UserRepository.getInstance().feedback(feedbackText, new DataCallback() {
                    @Override
                    public void onBegin() {
                        if (pd == null) {
                            pd = DialogLoader.buildLockedLoadingProgressDialog(FeedbackActivity.this);
                        }
                        // Guards against calling show twice if onBegin fires while the dialog is
                        // already visible.
                        if (!pd.isShowing()) {
                            pd.show();
                        }

                    }

                    @Override
                    public void onSuccess(ResponseObject response) {
                        BaseRes bizData = (BaseRes) response.getBizData();
                        if (pd != null) {
                            pd.dismiss();
                        }
                        pd = null;
                        // Only a business code equal to the string "200" counts as success. A null
                        // body or any other code, such as "500", shows the failure toast and
                        // refills the input with the sent text.
                        if (bizData != null && "200".equals(bizData.getCode())) {
                            popWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                        } else {
                            Toast.makeText(FeedbackActivity.this, "提交反馈失败.", Toast.LENGTH_LONG).show();
                            input.setText(feedbackText);
                        }
                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        // The failure path dismisses the dialog and puts the typed text back. It
                        // shows no message and leaves the screen open.
                        if (pd != null) {
                            pd.dismiss();
                        }
                        pd = null;
                        input.setText(feedbackText);
                    }
                });
                break;
            // The title bar's left button closes the screen without sending anything.
            case R.id.ll_btn_title_banner_left:
                finish();
                break;
        }
    }


}
