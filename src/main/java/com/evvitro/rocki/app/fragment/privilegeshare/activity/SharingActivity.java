/*
 * Searches for another account by the exact text the user types and opens AddFriendsActivity for
 * the first match. The text watcher mirrors the input into strData and enables the button only
 * while it is non-empty, and the button runs searchFriends. A search for the user's own stored
 * user_name is refused before any request is sent. A found account opens the next screen and
 * closes this one, an empty result shows a toast, and other return codes go through
 * startLoginActivity.
 */
package com.evvitro.rocki.app.fragment.privilegeshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.segopetlib.app.BaseActivityWhrite;
import com.example.segopetlib.utils.TextUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpRichParamModel;
import com.litesuits.http.response.Response;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.activity.homepage.LoginActivity;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.net.api.SearchPeopleTwoParam;
import com.evvitro.rocki.app.net.api.foreign.SearchPeopleTwoParamEn;
import com.evvitro.rocki.app.net.model.FriendsModel;

/**
 * 数据分享，帐号搜索页面。
 */
public class SharingActivity extends BaseActivityWhrite {
    private EditText editText; //搜索好友输入框
    private Button btn;

    /**
     * Kept equal to the field's text on every change, and empty until the user types, so
     * searchFriends never reads the EditText itself.
     */
    private String strData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sharing);

        init();
    }


    private void init() {
        editText = (EditText) findViewById(R.id.et_share);
        btn = (Button) findViewById(R.id.btn_share_ok);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                strData = editText.getText().toString();
                if (strData.length() > 0) {
                    btn.setBackgroundResource(R.drawable.login_bt2);
                    btn.setEnabled(true);
                } else {
                    btn.setEnabled(false);
                    btn.setBackgroundResource(R.drawable.login_bt);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFriends();
            }
        });
    }

    //搜索用户
    private void searchFriends() {
        // This is an exact, case-sensitive comparison with the stored user_name, so a differently
        // cased form of the user's own name is still sent to the server.
        if (strData.equals(getInfoSP("user_name"))) {
            showShortToastBottom(R.string.privilege_share_account_not_self);
            return;
        }

        showLoadingDialog(getString(R.string.app_string_wait));
        HttpRichParamModel<FriendsModel> p;
        // Both request classes take the stored mid, the search text and the stored security time
        // and session key, chosen by the language that isZh reports.
        if(isZh().equals("zh")){
            p = new SearchPeopleTwoParam(getInfoSP("mid"), strData, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        }else{
            p = new SearchPeopleTwoParamEn(getInfoSP("mid"), strData, getInfoSP("all_security_time"), getInfoSP("all_security_sessionkey"));
        }
        LiteHttpConfig.getLiteHttp().executeAsync(p.setHttpListener(new HttpListener<FriendsModel>() {
            @Override
            public void onSuccess(FriendsModel data, Response<FriendsModel> response) {
                String retCode = data.jsondata.retCode;
                Log.d("dd", retCode + "===" + data.jsondata.retDesc);
                dismissLoadingDialog();
                // Only "0000" counts as success, and only the first entry of a non-empty list is
                // used.
                if (!TextUtil.isNull(retCode) && retCode.equals("0000")) {
                    if (!TextUtil.isEmptyList(data.jsondata.list)) {
                        Log.d("dd", String.valueOf(data.jsondata.list.get(0).accountnumber));
                        Log.d("dd", String.valueOf(data.jsondata.list.get(0).headportrait));
                        Log.d("dd", String.valueOf(data.jsondata.list.get(0).mid));
                        String headportrait = data.jsondata.list.get(0).headportrait;
                        String message = data.jsondata.list.get(0).accountnumber;
                        String friendMid = data.jsondata.list.get(0).mid;
                        String account = data.jsondata.list.get(0).nickname;

                        // The extras swap names: "message" carries the account number and
                        // "account" carries the nickname.
                        Intent intent = new Intent(SharingActivity.this, AddFriendsActivity.class);
                        intent.putExtra("head_path", headportrait);
                        intent.putExtra("message", message);
                        intent.putExtra("friendMid", friendMid);
                        intent.putExtra("account", account);
                        SharingActivity.this.startActivity(intent);

                        // Finishing here means going back from AddFriendsActivity skips this
                        // search page.
                        finish();

                    } else {
                        showShortToast(R.string.privilege_share_account_not_exist);
                    }

                } else {
                    // Any other code passes the failure text and the code to startLoginActivity.
                    // For 5555, 3333 or 4444 the shared MainTabActivityNew instance is finished as
                    // well.
                    SharingActivity.this.startLoginActivity(getResources().getString(R.string.privilege_share_account_search_fail_fail), data.jsondata.retCode, LoginActivity.class);
                    if ("5555".equals(retCode) || "3333".equals(retCode) || "4444".equals(retCode)) {
                        MainTabActivityNew.instance.finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<FriendsModel> response) {
                super.onFailure(e, response);
                // On a network failure the dialog is closed and the typed text stays, so the user
                // can press the button again.
                dismissLoadingDialog();
                showShortToast(getResources().getString(R.string.app_string_neterror));
            }
        }));
    }

    /**
     * Places the toast at the top of the screen, 400 pixels down, rather than at the bottom.
     */
    public void showShortToastBottom(int resId) {
        Toast toast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.TOP, 0, 400);

        toast.show();
    }
}
