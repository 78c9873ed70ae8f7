/*
 * Register screen that builds its form, reads launch extras and attaches small listener objects
 * that each hold a reference back to this activity. Those listeners read the package-visible
 * fields directly, so initViews must set them before any tap arrives. A register tap starts
 * RegisterTask, and register runs a LoginTask with a session.
 */
package com.tormelin.zone.sessionmanage;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.zone.sessionmanage.task.LoginTask;

public class UserRegisterActivity extends BaseActivity {
    private static final int FINISH_WHAT = 1000;
    TextView userNameView;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    private Button registerButton;
    private NavigationBar navigationBar;
    private TextView userProtocolView;
    private TextView  userPrivacyView;
    /**
     * Set from the loginAtRegister extra in onCreate and passed on to RegisterTask; it stays false
     * when the intent carries no extras.
     */
    boolean loginAtRegister = false;

    private TextView.OnEditorActionListener editorActionListener = new PasswordEditorActionListener(this);


    private View.OnClickListener backListener = new BackClickListener(this);


    /**
     * BackClickListener posts the delayed finish message to this handler.
     */
    Handler finishHandler = new FinishHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_user_register);
        initViews();
        // The extra is read after initViews, which is fine because loginAtRegister is only used
        // when the register button is tapped.
        if(getIntent() != null && getIntent().getExtras() != null) {
            loginAtRegister =  getIntent().getExtras().getBoolean("loginAtRegister", false);
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.register));
        navigationBar.setUpLeftListener(backListener);
        userNameView = (TextView) findViewById(R.id.input_user);
        // Fills in the user name from the GetResult extra; if that extra is missing, the field
        // shows empty text.
        userNameView.setText(getIntent().getStringExtra("GetResult"));
        passwordEdit = (EditText) findViewById(R.id.input_pwd);
        passwordEdit.setOnEditorActionListener(editorActionListener);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_pwd);
        registerButton = (Button) findViewById(R.id.register);
        registerButton.setOnClickListener(registerListener);
        userProtocolView = (TextView) findViewById(R.id.user_protocol);
        userProtocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        String url = getResources().getString(R.string.url_user_protocol);
        // The protocol link shows only when its URL string resource is non-empty; the privacy link
        // below follows the same rule using AppConfig2.servicePolicyUrl.
        userProtocolView.setVisibility((StringUtil.isEmpty(url) == false) ? View.VISIBLE : View.GONE);
        userProtocolView.setOnClickListener(new ProductLinkClickListener(this, url));
        
        userPrivacyView = (TextView)findViewById(R.id.user_privacy);
        userPrivacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userPrivacyView.setVisibility((StringUtil.isEmpty(AppConfig2.servicePolicyUrl) == false) ? View.VISIBLE : View.GONE);
        userPrivacyView.setOnClickListener(new OpenBrowserClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Because this is a field initialiser, it is set when the activity is constructed, before
     * onCreate calls initViews and attaches it to the button.
     */
    private View.OnClickListener registerListener = new RegisterClickListener(this);


    /**
     * Starts a LoginTask on the shared thread pool with the given session, passing the null
     * argument and boolean flags as they stand.
     */
    public void register(UserSessionInfo sessionInfo) {
        new LoginTask(this, true, sessionInfo, null, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
