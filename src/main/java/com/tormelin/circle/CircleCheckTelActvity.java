/*
 * Screen where the user enters a phone number, has its first three characters checked against a
 * prefix list while typing, and submits it to the server for validation. afterTextChanged keeps
 * phoneValid and the result messages current. onClick rejects empty or invalid input, disables
 * both controls and starts the pull, and the pull's callback reports the outcome. updateViewState
 * sets the controls from shared preferences: a number saved under prefsKey is shown with both
 * controls disabled, otherwise both are enabled with listeners attached. onCreate must load
 * preferences before binding views, because binding calls updateViewState, which reads prefs.
 */
package com.tormelin.circle;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;

public class CircleCheckTelActvity extends BaseActivity implements TextWatcher, View.OnClickListener {

    EditText phoneEdit;
    Button submitButton;
    TextView successView;
    TextView failureView;
    NavigationBar navigationBar;
    
    /**
     * Filled in onCreate from a string array resource. isSupportedPrefix treats a null or empty
     * array as having no supported prefixes.
     */
    String[] chinaMobilePrefixes = null;
    boolean phoneValid = false;
    
    SharedPreferences prefs;
    
    /**
     * Serves as both the preferences file name and the key of the stored phone number.
     */
    final String prefsKey = "circletel";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.reader_circle_check_tel);
        loadPreferences();
        bindViews();
    }
    
    private void loadPreferences() {
        chinaMobilePrefixes = getResources().getStringArray(R.array.china_mobile_value);
        prefs = this.getSharedPreferences(prefsKey, MODE_PRIVATE);
    }
    
    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.reader_circle_check_tel));
        
        successView = (TextView) findViewById(R.id.success);
        failureView = (TextView) findViewById(R.id.failure);
        
        phoneEdit = (EditText) findViewById(R.id.phone_no);
        submitButton = (Button) findViewById(R.id.submit);
        
        updateViewState();
    }
    
    final void updateViewState() {
        if (prefs.contains(prefsKey)) {
            // The watcher is removed before setText, so afterTextChanged does not recheck the
            // saved number or redraw the result messages.
            phoneEdit.removeTextChangedListener(this);
            submitButton.setOnClickListener(null);
            
            phoneEdit.setText(prefs.getString(prefsKey, ""));
            phoneEdit.setEnabled(false);
            submitButton.setEnabled(false);
            
            submitButton.setText(R.string.reader_circle_check_tel_validated);
            
        } else {
            phoneEdit.setEnabled(true);
            submitButton.setEnabled(true);
            // The watcher is removed before it is added so it is never registered twice. This
            // method runs on startup and again after every check result.
            phoneEdit.removeTextChangedListener(this);
            phoneEdit.addTextChangedListener(this);
            submitButton.setOnClickListener(this);
            
            submitButton.setText(R.string.reader_circle_check_tel_validate);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled, and updateViewState attaches this listener to it.
        if (v.getId() == R.id.submit) {
            String phone = phoneEdit.getText().toString().trim();
            
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(R.string.lk_request_no_empty);
                return;
            }
            
            // Only afterTextChanged sets phoneValid, and it is true only while three or more
            // characters are entered.
            if (!phoneValid) {
                ToastUtil.show(R.string.edit_phone_text10);
                return;
            }
            
            NetWriter netWriter = new NetWriter();
            netWriter.append("Phone", phone);
            String url = netWriter.url(50029);
            DataPullover dp = new DataPullover();
            
            // The controls stay disabled while the request runs. The callback's updateViewState
            // enables them again unless a number was saved.
            submitButton.setEnabled(false);
            phoneEdit.setEnabled(false);
            
            dp.pullNdData(DataPullover.Protocol.ACT, 50029, url, ProtocolData.CheckNewUserPhoneResponse.class, null, null, new CheckTelPullCallback(this, phone), true);
        }
    }
    
    /**
     * Shows exactly one of the two result views, carrying the given message.
     */
    final void showFailure(String message) {
        successView.setVisibility(View.INVISIBLE);
        failureView.setVisibility(View.VISIBLE);
        failureView.setText(message);
    }
    
    final void showSuccess(String message) {
        successView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.INVISIBLE);
        successView.setText(message);
    }
    
    private void hideResults() {
        successView.setVisibility(View.INVISIBLE);
        failureView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard tied to the phone field each time the screen stops.
        Utils.hideKeyboard(phoneEdit);
        super.onStop();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the first three characters are checked. Shorter input clears any result
        // message and marks the number invalid.
        String phone = phoneEdit.getText().toString().trim();
        
        if (phone.length() >= 3) {
            String prefix = phone.substring(0, 3);

            if (!isSupportedPrefix(prefix)) {
                phoneValid = false;
                showFailure(getResources().getString(R.string.edit_phone_text10));
            } else {
                phoneValid = true;
                hideResults();
            }

        } else {
            phoneValid = false;
            hideResults();
        }
    }
    
    /**
     * Matching uses contains, so the text matches when it appears anywhere inside an entry, not
     * only when it equals the whole entry. A null or empty array matches nothing.
     */
    private boolean isSupportedPrefix(String str) {
        if (chinaMobilePrefixes != null && chinaMobilePrefixes.length > 0) {
            for (int i = 0; i < chinaMobilePrefixes.length; i++) {
                if (chinaMobilePrefixes[i].contains(str)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
}
