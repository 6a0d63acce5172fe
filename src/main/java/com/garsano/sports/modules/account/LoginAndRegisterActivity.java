/*
 * Lets the user sign in. On create it keeps the launching intent, builds the API client, settings
 * and waiting dialog, then binds views and listeners, in that order. Tapping login checks the
 * network, the user name and the password, shows the dialog and sends the login request with code
 * 1000. The reply arrives in resultBack, which dismisses the dialog and hands the response, the
 * settings and the launching intent to AccountManager. Clear buttons empty their field, and cancel
 * closes the screen.
 */
package com.garsano.sports.modules.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garsano.sports.R;
import com.garsano.sports.api.AccountApi;
import com.garsano.sports.base.BaseActivity;
import com.garsano.sports.publics.Constants;
import com.garsano.sports.setting.GlobalSetting;
import com.garsano.sports.utils.DialogUtils;
import com.garsano.sports.utils.NetworkUtils;

/**
 * @Description:用户登陆页面
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener{
    private Button login_cancel;
    private Button login_btn;
    private EditText login_username_input;
    private EditText login_pwd_input;
    private ImageView login_clear_username_btn;
    private ImageView login_clear_pwd_btn;
    private AccountApi accountApi;
    private GlobalSetting setting;
    /**
     * Intent that started this screen, passed to AccountManager along with the login reply.
     */
    private Intent from;

    /**
     * Waiting dialog, shown while a login request is pending and dismissed when the reply with
     * code 1000 arrives.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_register);
        // The order matters: initObject must run before initView, which reads setting, and
        // initView before initListener, which uses the views it finds.
        getIntentValue();
        initObject();
        initView();
        initListener();
    }
    private void getIntentValue(){
        from = getIntent();
    }
    private void initObject(){
        accountApi = new AccountApi();
        setting = GlobalSetting.getInstance(this);
        dialog = DialogUtils.getWaittingDialog(this, null);
    }

    @Override
    public void initView() {
        super.initView();
        login_cancel = (Button) getViewById(R.id.login_cancel);
        login_btn = (Button) getViewById(R.id.login_btn);

        login_username_input = (EditText) getViewById(R.id.login_username_input);
        login_pwd_input = (EditText) getViewById(R.id.login_pwd_input);

        login_clear_username_btn = (ImageView) getViewById(R.id.login_clear_username_btn);
        login_clear_pwd_btn = (ImageView) getViewById(R.id.login_clear_pwd_btn);
        String lastUserName = setting.getLastUserName();
        // Prefills the user name only when a non-empty last name is stored; the cursor goes to its
        // end and the clear button is made visible here directly.
        if(lastUserName != null && lastUserName.length() > 0) {
            login_username_input.setText(lastUserName);
            login_username_input.setSelection(lastUserName.length());
            login_clear_username_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        login_cancel.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        login_clear_username_btn.setOnClickListener(this);
        login_clear_pwd_btn.setOnClickListener(this);
        // Each watcher is given the clear button that belongs to its own field.
        login_username_input.addTextChangedListener(new MyWatcher(login_clear_username_btn));
        login_pwd_input.addTextChangedListener(new MyWatcher(login_clear_pwd_btn));
    }

    @Override
    public void resultBack(Object... param)  {
        // Any cast or callback failure is only logged, so a malformed reply leaves the screen as
        // it is.
        try {
            if(param != null && param.length > 0) {
                // param[0] is the request code given to accountApi.login, and param[1] is read as
                // the response text; any other code is ignored.
                int type = (Integer)param[0];
                switch (type) {
                    case 1000:
                        dialog.dismiss();
                        String content = (String) param[1];
                        AccountManager.loginResultBack(content, setting, this, from);
                        break;
                    default:
                        break;
                }
            }
        } catch(Exception e) {
            Log.i("Kim", "LoginAndRegisterActivity_error_1"+e.toString());
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_cancel:
                finish();
                break;
            case R.id.login_clear_username_btn:
                login_username_input.setText("");
                break;
            case R.id.login_clear_pwd_btn:
                login_pwd_input.setText("");
                break;
            case R.id.login_btn:
                // The checks run in order: network, non-empty user name, user name pattern,
                // non-empty password. The first that fails shows a toast, and no request is sent.
                // Both inputs are trimmed first, so a name made only of spaces counts as empty.
                if(NetworkUtils.isNetworkAvailable(this)) {
                    String userName = login_username_input.getText().toString().trim();
                    String pwd = login_pwd_input.getText().toString().trim();
                    if (userName != null && userName.length() > 0) {
                        if (checkLoginData(userName)) {
                            if (pwd != null && pwd.length() > 0) {
                                dialog.show();
                                // The trimmed password goes into the shared Constants.userPwdTemp
                                // field before the request is sent.
                                Constants.userPwdTemp=pwd;
                                // Code 1000 links this request to the case handled in resultBack.
                                accountApi.login(userName, pwd, this, 1000);
                            } else {
                                Toast.makeText(this, "\u8bf7\u8f93\u5165\u5bc6\u7801", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "\u7528\u6237\u540d\u6709\u8bef,\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "\u8bf7\u8f93\u5165\u7528\u6237\u540d", Toast.LENGTH_LONG).show();
                    }
                }else{
                    showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25,\u8bf7\u7a0d\u5019\u518d\u8bd5..");
                }
                break;
            // Registration and password recovery both open UserRegisterActivity; the "type" extra
            // tells it which mode to use.
            case R.id.register_btn:
                Bundle bundle_r = new Bundle();
                bundle_r.putString("type", "Register");
                gotoActivity(UserRegisterActivity.class, bundle_r);
                break;
            case  R.id.retrieve_pwd_btn:
                Bundle bundle_g = new Bundle();
                bundle_g.putString("type", "GetPwd");
                gotoActivity(UserRegisterActivity.class,bundle_g);
                break;
        }

    }
    private boolean checkLoginData(String userName){
        boolean isTrue = false;
        // Accepts exactly 11 digits whose first two are 13, 15, 17 or 18. For example,
        // "13812345678" passes, while "14812345678" or a 10-digit string fails. Null or empty
        // input returns false without matching.
        String regExp = "^(13[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";
        if(userName!=null&&userName.length()>0) isTrue = userName.matches(regExp);
        return isTrue;
    }
}
