/*
 * Collects a feedback comment and an email contact and posts them to the server in the background.
 * The submit listener checks the input, disables the submit row and swaps its drawable, then calls
 * submitFeedBack. submitFeedBack shows a loading dialog, picks the Chinese or English parameter
 * class based on language, and sends the request through the shared LiteHttp client. If the result
 * code is not "0000" or the request fails, the callbacks re-enable the row and show a failure
 * toast. A "0000" result shows a success toast and closes the screen.
 */
package com.evvitro.rocki.app.fragment.personal.activity.about;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.segopetlib.utils.TextUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.fragment.sego.activity.BaseRockiActivity;
import com.evvitro.rocki.app.net.api.AddFeedbackParam;
import com.evvitro.rocki.app.net.api.foreign.AddFeedbackParamEn;
import com.evvitro.rocki.app.net.model.SystemModel;

public class FeedbackActivity extends BaseRockiActivity {

    private View rl_back;
    private RelativeLayout rl_submit;
    private EditText et_comment;
    private EditText et_contact_way;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though initEvents gives focus
        // to the comment field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);

        initViews();
        initEvents();
        init();
    }

    protected void initViews() {
        rl_submit = (RelativeLayout)findViewById(R.id.rl_submit);
        et_comment = (EditText)findViewById(R.id.et_comment);
        et_contact_way = (EditText)findViewById(R.id.et_contact_way);
        rl_back = findViewById(R.id.rl_back);
        // 我是沉浸栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(rl_back)
                .init();
    }


    protected void initEvents() {
        rl_back.setOnClickListener(new LeftOnClickListener());
        rl_submit.setOnClickListener(new SubmitOnClickListener());

        et_comment.requestFocus();
    }

    /**
     * 提交用户反馈请求
     */
    protected void submitFeedBack(String comment,String contactWay) {
        showLoadingDialog(getResources().getString(R.string.app_string_wait));
        HttpRichParamModel<SystemModel> addFeedbackParam = null;
        // Only an isZh() value of exactly "zh" picks AddFeedbackParam; any other value picks
        // AddFeedbackParamEn. Both get the same arguments: the stored "mid", the comment,
        // "android", the contact, and the stored security time and session key.
        if(isZh().equals("zh")){
            addFeedbackParam = new AddFeedbackParam(getInfoSP("mid"), comment, "android", contactWay
                    ,getInfoSP("all_security_time"),getInfoSP("all_security_sessionkey"));
        }else {
            addFeedbackParam = new AddFeedbackParamEn(getInfoSP("mid"), comment, "android", contactWay
                    ,getInfoSP("all_security_time"),getInfoSP("all_security_sessionkey"));
        }
        // executeAsync returns at once, and the listener methods below run when the response
        // arrives. The loading dialog stays up until one of them dismisses it.
        LiteHttpConfig.getLiteHttp().executeAsync(addFeedbackParam.setHttpListener(new HttpListener<SystemModel>() {
            @Override
            public void onSuccess(SystemModel data, Response<SystemModel> response) {
                Log.i("FeedbackActivity", "data.jsondata.retCode====" + data.jsondata.retCode + "===data.jsondata.retDec===" + data.jsondata.retDesc);
                // Any code other than "0000" counts as a failure, as does a code that
                // TextUtil.isNull rejects. The screen stays open so the user can edit and send
                // again.
                if (TextUtil.isNull(data.jsondata.retCode) || !data.jsondata.retCode.equals("0000")) {

                    // Undoes the submit listener's changes: re-enables the row and restores the
                    // "on" drawable.
                    rl_submit.setEnabled(true);
                    rl_submit.setBackground(getResources().getDrawable(R.drawable.start_egg_on));
                    dismissLoadingDialog();
                    showShortToast(R.string.feedback_failed);
                }else {
                    dismissLoadingDialog();
                    showShortToast(R.string.feedback_success);
                    finish();
                }
            }
            @Override
            public void onFailure(HttpException e, Response<SystemModel> response) {
                super.onFailure(e, response);
                rl_submit.setEnabled(true);
                rl_submit.setBackground(getResources().getDrawable(R.drawable.start_egg_on));
                dismissLoadingDialog();
                showShortToast(R.string.feedback_failed);
            }
        }));
    }


    private void init(){
    }

    private class LeftOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            FeedbackActivity.this.finish();
        }
    }

    private class SubmitOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The comment is checked without trimming, while the contact is trimmed first.
            String comment = et_comment.getText().toString();
            if(TextUtil.isNull(comment)) {
                showShortToast(R.string.feedback_content_null);
                return;
            }
            String contactWay = et_contact_way.getText().toString().trim();
            if(TextUtil.isNull(contactWay)) {
                showShortToast(R.string.feedback_phone_null);
                return;
            }
            // The three checks run in order and stop at the first failure, each showing its own
            // toast. The contact must pass TextUtil.isEmail.
            if(!TextUtil.isEmail(contactWay)) {
                showShortToast(R.string.feedback_email_error);
                return;
            }else {
                // The row is disabled before the request starts, so a second tap cannot send a
                // duplicate. The failure paths re-enable it.
                rl_submit.setEnabled(false);
                rl_submit.setBackground(getResources().getDrawable(R.drawable.start_egg_off));
                submitFeedBack(comment,contactWay);
            }
        }
    }

}
