/*
 * Edits the user's nickname and returns it to the caller. The starting name comes from the
 * launching intent's "name" extra, and a TextWatcher follows the edits. Save and back both go
 * through finishEditing: an empty name shows a toast and keeps the screen open, and an unchanged
 * name just closes it. A changed name is returned with RESULT_OK on save, while back asks for
 * confirmation through a dialog instead.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;

public class UserEditNameActivity extends BaseActivity implements
        View.OnClickListener
{
    /**
     * 顶部主题
     */
    NavigationBar navigationBar;
    /**
     * 用户昵称编辑框
     */
    EditText nameEdit;

    /* 清除文字按钮 */
    ImageView clearButton;

    /**
     * Activity返回的数据
     */
    private Intent resultIntent;

    /**
     * 用户名
     */
    private String originalName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_name_activity);
        resultIntent = new Intent();
        // Expects a non-null extras bundle holding a non-null "name"; initViews uses its length to
        // place the cursor.
        originalName = this.getIntent().getExtras().getString("name");
        initViews();
    }

    /**
     * 初始化视图组件并添加相关事件
     */
    private void initViews()
    {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getResources().getString(
                R.string.usergrade_edit_changename));
        navigationBar.setUpRightView(null, getString(R.string.common_button_save),
                getResources().getDrawable(R.drawable.btn_topbar_edge_selector),
                R.color.btn_topbar_text_selector, this);

        this.navigationBar.setUpRightViewBg(SkinManager.getInstance()
                .getDrawable("btn_topbar_edge_selector"));
        this.navigationBar.setUpRightViewTextColor(SkinManager.getInstance()
                .getColorStateList("btn_topbar_text_selector"));

        this.clearButton = (ImageView) this.findViewById(R.id.iv_clear_name);
        this.clearButton.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.setText(originalName);
        // Places the cursor after the last character of the starting name.
        nameEdit.setSelection(originalName.length());
        nameEdit.addTextChangedListener(new NameChangeWatcher(this));
    }

    /**
     * 添加监听的按钮，包括：保存、返回和清除
     */
    @Override
    public void onClick(View v)
    {
        // The left navigation view acts like the back key (1) and the right one saves (0).
        if (navigationBar != null && navigationBar.isUpLeftView(v))
        {
            this.finishEditing(1);
            return;
        }
        else if (navigationBar != null && navigationBar.isUpRightView(v))
        {
            // 保存修改后的用户名
            this.finishEditing(0);
            return;
        }

        if (v.getId() == R.id.iv_clear_name)
        {
            nameEdit.setText("");
        }
    }

    /**
     * 返回键事件：判断用户名是否有所改变，有则确认是否提交，否则退出编辑状态
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is handled by finishEditing; other keys are passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        { // 返回键的keyCode为KeyEvent.KEYCODE_BACK
            finishEditing(1);
            return true;
        }
        return super.onKeyDown(keyCode, event); // 返回执行父类的onKeyDown处理方法
    }

    /**
     * 设置保存事件
     * 
     * @param isBackKey -- 是否返回键结束事件
     */
    public void finishEditing(int isBackKey)
    {
        Utils.hideSoftInput(this);
        String newName = null;
        if (nameEdit != null && nameEdit.getText() != null
                && nameEdit.getText().toString() != null)
            newName = nameEdit.getText().toString().trim();

        // An empty trimmed name never closes the screen; the user stays to fix it.
        if ("".equals(newName))
        {
            ToastUtil.show(R.string.usergrade_edit_null_alert, Gravity.CENTER, Toast.LENGTH_SHORT);
        }
        else if (isNameChanged(newName))
        {
            if (isBackKey == 0)
            {
                Intent result = new Intent();
                result.putExtra("name", newName);
                setResult(RESULT_OK, result);
                finish();
            }
            else
            {
                confirmDiscard();
            }
        }
        else
        {
            finish();
        }

    }

    /**
     * 判断用户是否已经修改了用户名，规则相对自由～取消两边的空格即可
     * 
     * @param newName -- 新用户名
     * @return -- 用户名有所改变返回true，反之返回false
     */
    private boolean isNameChanged(String newName)
    {
        // Only the new name is trimmed: with an original of " Ann", a typed "Ann" counts as
        // changed.
        if (newName.equals(originalName))
        {
            return false;
        }
        return true;
    }

    /**
     * 信息已改动，点击返回键－－－确认是否提交修改
     */
    public void confirmDiscard()
    {
        // 设置对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置提示内容
        builder.setMessage(R.string.show_nickname_change).setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.dialog_yes), new NameSaveConfirmListener(this))
                .setNegativeButton(mContext.getString(R.string.dialog_no), new DiscardCancelListener(this));
        // 创建一个显示
        AlertDialog alert = builder.create();
        // 显示
        alert.show();
    }
}
