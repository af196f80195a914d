/*
 * Demo activity that drives the SDK obtained from SDKEntry through buttons. onCreate initialises
 * the SDK, passes on the saved state and registers a logout listener, and each click then starts
 * login, logout, payment, role upload or a permission request. Every SDK result arrives through a
 * callback and is shown as a long toast. The activity forwards its lifecycle, new intents,
 * activity results and configuration changes to the SDK. The back key goes through the SDK's exit
 * flow, so the activity finishes only when the SDK confirms.
 */
package mi.fjsh.yyxx.com.xiaomitestdemo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.yyrh.constant.RoleInfo;
import com.yyrh.sdk.SDKEntry;
import com.yyrh.sdk.callback.ExitCallback;
import com.yyrh.sdk.callback.InitCallback;
import com.yyrh.sdk.callback.LoginCallback;
import com.yyrh.sdk.callback.LogoutCallback;
import com.yyrh.sdk.callback.PayCallback;
import com.yyrh.utils.PermissionUtils;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener{

    private Button login_btn,logOut,pay_btn,upload_btn,userCenter,permission;
    private Button user_logo,user_loading;

    /**
     * Set in onCreate; some lifecycle methods below use this field while others call
     * SDKEntry.getSdkInstance() again.
     */
    private SDKEntry sdk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        login_btn=(Button) findViewById(R.id.login_btn);
        upload_btn=(Button) findViewById(R.id.upload_btn);
        pay_btn=(Button) findViewById(R.id.pay_btn);
        logOut=(Button) findViewById(R.id.logout_btn);
        userCenter=(Button) findViewById(R.id.user_btn);
        permission=(Button) findViewById(R.id.permission);
        user_loading=(Button) findViewById(R.id.user_loading);
        user_logo=(Button) findViewById(R.id.user_logo);
        user_loading.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        logOut.setOnClickListener(this);
        userCenter.setOnClickListener(this);
        permission.setOnClickListener(this);
        user_logo.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        sdk = SDKEntry.getSdkInstance();
        // Init success, failure and error messages are all shown as toasts, and the OAID and
        // game-exit callbacks do nothing here.
        sdk.initSdk(this, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                Toast.makeText(MainActivity.this,msg,Toast.LENGTH_LONG).show();


            }

            @Override
            public void onInitFailed(String msg) {
                Toast.makeText(MainActivity.this,msg,Toast.LENGTH_LONG).show();

            }

            @Override
            public void onInitError(String msg) {
                Toast.makeText(MainActivity.this,msg,Toast.LENGTH_LONG).show();

            }

            @Override
            public void onGetOaid(boolean error, String oaid) {
            }

            @Override
            public void onShowGameExit() {

            }
        },true);

        // Passes the saved state bundle to the SDK; it is null on a fresh start.
        sdk.sdkOnCreate(MainActivity.this,savedInstanceState);

        // Registered before any click can reach sdk.logout; only success is shown to the user, and
        // a failed logout passes silently.
        sdk.setSDKLogoutListener(MainActivity.this, new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                Toast.makeText(MainActivity.this,"退出成功",Toast.LENGTH_LONG).show();

            }

            @Override
            public void onLogoutFailed() {

            }
        });


    }

    @Override
    public void onClick(View v) {
        // A switch on resource ids compiles because, in an application module, R.id values are
        // constants.
        switch (v.getId()) {
            case R.id.login_btn:
                // Each click creates a new callback, and each outcome is toasted with a prefix
                // naming the outcome.
                sdk.login(this, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String msg) {
                        Toast.makeText(MainActivity.this,"onLoginSuccess:"+msg,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        Toast.makeText(MainActivity.this,"LoginFailed:msg="+msg,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoginError(String msg) {

                        Toast.makeText(MainActivity.this,"LoginError:msg="+msg,Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.logout_btn:
                sdk.logout();
                break;
            case R.id.pay_btn:
                // All order fields are passed as strings; game_no takes the current time in
                // milliseconds, so taps in different milliseconds send different order numbers.
                HashMap<String, String> map = new HashMap<>();
                map.put("role_id", "11");
                map.put("role_name", "solo");
                map.put("role_level", "1");
                map.put("server_id", "1");
                map.put("server_name", "1");
                map.put("game_no", "" + System.currentTimeMillis());
                map.put("pay_money", "100");
                map.put("order_desc", "111");
                map.put("order_name", "111");
                map.put("product_name", "钻石");
                map.put("ext", "111");
                map.put("productId", "111");
                // Both outcomes are toasted with the SDK's message, and the activity itself is
                // passed as the final argument.
                sdk.pay(map, new PayCallback() {
                    @Override
                    public void onPaySuccess(String message) {
                        Toast.makeText(MainActivity.this,message,Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPayFailed(String message) {
                        Toast.makeText(MainActivity.this,message,Toast.LENGTH_LONG).show();
                    }
                },this);
                break;
            case R.id.upload_btn:
                // Fixed sample role data, uploaded below with the UPLOADTYPE_CREATEROLE type
                // string and this activity.
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setRoleId("11002l1");
                roleInfo.setRoleName("战刀");
                roleInfo.setRoleLevel("11");
                roleInfo.setGender("男");
                roleInfo.setServerId("100");
                roleInfo.setServerName("1服");
                roleInfo.setHasGold("10元宝");
                roleInfo.setVipLevel("1");
                roleInfo.setRolePower("10000");
                roleInfo.setRolePower("3");
                roleInfo.setPartyName("帮派名");
                roleInfo.setRoleCreateTime("1576548085");
                roleInfo.setPartyId("1");
                roleInfo.setReincarnationCount("0");
                sdk.upLoadRoleInfo("UPLOADTYPE_CREATEROLE",this, roleInfo);
                break;
            // Four buttons share one action: each requests permissions with request code 2, and
            // the result reaches onRequestPermissionsResult, which only calls super.
            case R.id.permission:
            case R.id.user_btn:
            case R.id.user_loading:
            case R.id.user_logo:
                PermissionUtils.requestPermission(this, 2);
                break;
            default:
                break;
        }
    }

    //生命周期方法中调用SDKEntry.getSdkInstance()中对应的方法

    @Override
    protected void onStart() {
        // The SDK's start and stop hooks run before the framework calls, while resume, pause,
        // restart, new intent and activity result are forwarded after them.
        SDKEntry.getSdkInstance().sdkOnStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        SDKEntry.getSdkInstance().sdkOnStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKEntry.getSdkInstance().sdkOnResume(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before super.onDestroy, in the same order as onStart and onStop.
        sdk.sdkOnDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.sdkOnPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.sdkOnRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded after the framework has handled it; getIntent still returns the old intent
        // unless setIntent is called.
        sdk.sdkOnNewIntent(this,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so results of activities started by
        // the SDK reach it.
        sdk.onActivityResult(this,requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: super.onBackPressed is never called, and the
        // activity finishes only when the SDK reports isExit as true.
        sdk.exitGame(this, new ExitCallback() {
            @Override
            public void onExit(boolean isExit) {
                if(isExit){
                    MainActivity.this.finish();
                }
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reached only for changes the manifest declares as handled; for other changes the
        // activity is recreated and onCreate runs again.
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only super is called, so permission results are not passed to the SDK.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
