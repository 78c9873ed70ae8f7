/*
 * Lets the user view and change profile fields (nickname, gender, avatar, birthday, home region
 * and introduction), starting from the launching intent's extras and a gender read from the
 * "setting" preferences. Taps go through onClick to child activities, dialogs or an in-page
 * year/month/day wheel picker, and results come back in onActivityResult. There each accepted
 * value updates the screen and the fields, then an EditUserInfoTask is built from the current
 * field values and executed. The avatar path chains a gallery pick or camera capture into a crop
 * whose decoded bitmap becomes pickedBitmap and avatarBytes. The wheels share yearItems,
 * monthItems and dayItems, and updateDayWheel rebuilds the day list whenever year or month
 * changes.
 */
package com.tormelin.bookshelf.usergrade;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.home.Changdu;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.wheel.widget.OnWheelChangedListener;
import com.tormelin.wheel.widget.WheelView;
import com.tormelin.wheel.widget.adapters.ArrayWheelAdapter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Edits the user's profile. Every accepted change is sent at once through EditUserInfoTask with the
 * full set of fields and sets infoChanged. finish() then returns the new values with RESULT_OK.
 */
@RuntimePermissions
public class PersonalEditActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Request codes keep each child activity's result apart in onActivityResult; every value here
     * differs, so no two switch cases collide.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_PROVINCE = 1012;
    private static final int REQUEST_INTRODUCE = 1013;
    /**
     * The avatar codes chain in order: a result for 11 (gallery) or 12 (camera) starts a crop that
     * reports back with 13.
     */
    public static final int REQUEST_PICK_GALLERY = 11;
    public static final int REQUEST_CAMERA = 12;
    public static final int REQUEST_CROP = 13;
    private RelativeLayout nameLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout vipLayout;
    private RelativeLayout avatarLayout;
    private View introduceView;
    private TextView introduceText;
    private TextView nameText;
    TextView genderText;
    private TextView accountText;
    private ImageView starIcon1;
    private ImageView starIcon2;
    private ImageView starIcon3;
    private ImageView starIcon4;
    private ImageView starIcon5;
    private ImageView starIcon6;
    private ImageView starIcon7;
    private ImageView starIcon8;
    private ImageView vipImage;
    private ExpLevelView expLevelView;

    private TextView birthdayText;
    private TextView lifeAddrText;
    private ImageView moreAvatarImage;
    private ImageView vipBadge;

    private LinearLayout cameraOption;
    private LinearLayout galleryOption;
    private Dialog photoDialog;
    /**
     * Loads remote images into views through loadImage; created in onCreate, then released and set
     * to null in onDestroy.
     */
    private IDrawablePullover imagePuller;

    /**
     * Handed to every EditUserInfoTask; finish() builds a separate Intent for the activity result.
     */
    Intent resultIntent;

    private View wheelTimeView;
    private View timeWheelPanel;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Wheel labels are a number followed by a localized suffix. Code that reads a selection strips
     * the suffix again with replace and parses what remains.
     */
    private String[] yearItems;
    private String[] monthItems;
    private String[] dayItems;
    /**
     * Birthday as yyyy-MM-dd, sent with each EditUserInfoTask. It starts as the incoming birthday
     * in setupTimeWheels and is replaced on wheel confirm; updateDayWheel parses it when not
     * resetting or animating.
     */
    String selectedBirthday;

    private NavigationBar navigationBar;

    /**
     * Set by cropImage before the crop starts. The REQUEST_CROP case reads the cropped image back
     * from this URI rather than from the returned intent.
     */
    private Uri cropUri;

    private RoundedImageView avatarImage;
    /**
     * 46 by 46 target size from BitmapUtil.getCoverSize; setAvatar scales the on-screen preview to
     * its width and height.
     */
    private CoverDrawable avatarSize;
    /**
     * Starts as the "img" extra and is replaced by the PNG encoding of each cropped bitmap; finish
     * returns it only when non-null.
     */
    private byte[] avatarBytes;
    /**
     * Zero-based position in R.array.gender. initViews sets it only for a stored gender of 1 or 2;
     * otherwise it keeps its default 0, which the gender dialog then preselects.
     */
    int genderIndex;
    String nickname;
    private String account;
    private int vipLevel;
    private int expLevel;
    private String infoUrl;
    private String avatarUrl;
    private String expImageUrl;
    String province;
    String city;
    private String birthday;
    String country;
    private String introduce;
    private String[] vipNames;
    /**
     * Full-size cropped bitmap, null until a crop succeeds. Every EditUserInfoTask receives it,
     * and finish reports whether it is set as hasUploadPicture.
     */
    Bitmap pickedBitmap;
    /**
     * gender comes from preferences in readExtras with default 3. selectedGender starts as a copy
     * in initViews and is the value sent with tasks and returned by finish.
     */
    int gender = -1;
    int selectedGender = -1;


    /**
     * The dialog ids are passed to showDialog and matched in onCreateDialog. As final int fields
     * set to constants, they can serve as switch case labels.
     */
    private final int genderArrayId = R.array.gender;
    private final int dialogGenderId = 1;
    private final int dialogAvatarId = 2;

    /**
     * Crop output file: cropImage points the crop at it through a file URI, and the REQUEST_CROP
     * case deletes it after decoding.
     */
    private String tempImagePath = StoragePaths
            .getAbsolutePath("/temp/imagehead.jpg");
    /**
     * Set after each executed EditUserInfoTask; finish uses it to decide whether to refresh user
     * info and return a result.
     */
    boolean infoChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readExtras must run before initViews and initTimePicker, because both read the fields it
        // fills. initTimePicker in turn reads birthday after initViews may have raised it to
        // 1990-01-01.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_edit_activity);
        imagePuller = ImageLoader.create();
        resultIntent = new Intent();
        readExtras();
        initViews();
        initTimePicker();
        applyUserLevelVisibility();
    }


    /**
     * 用户等级相关信息区块显示控制
     */
    private void applyUserLevelVisibility() {
        // The birthday, home region, VIP and introduction rows are all shown or hidden together
        // from one boolean resource. Each id must exist in the layout, or findViewById returns
        // null and setVisibility throws.
        final int[] NEED_HIDDEN_IDS = {R.id.birth_line, R.id.rt_brithday, R.id.birth_bottom_line,
                R.id.rt_life_addr, R.id.lift_addr_line,
                R.id.et_vip_rt, R.id.user_level_line, R.id.er_introduce};
        for (int index = 0; index < NEED_HIDDEN_IDS.length; index++) {
            findViewById(NEED_HIDDEN_IDS[index]).setVisibility(ResourceUtil.getBoolean(R.bool.show_user_level)
                    ? View.VISIBLE : View.GONE);
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.personal_label));

        nameLayout = (RelativeLayout) findViewById(R.id.et_name_rt);
        nameLayout.setOnClickListener(this);

        genderLayout = (RelativeLayout) findViewById(R.id.et_gender_rt);
        genderLayout.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.et_name);
        nameText.setText(nickname);

        introduceText = (TextView) findViewById(R.id.tv_introduce);

        if (!StringUtil.isEmpty(introduce)) {
            introduceText.setText(introduce);
        }

        accountText = (TextView) findViewById(R.id.tv_account);
        accountText.setText(account);
        genderText = (TextView) findViewById(R.id.sp_gender);
        avatarImage = (RoundedImageView) findViewById(R.id.iv_change_head);
        avatarImage.setOval(true);
        vipBadge = (ImageView) findViewById(R.id.vip);
        // The badge follows the current session's isVip. INVISIBLE keeps the badge's space in the
        // layout, where GONE would collapse it.
        vipBadge.setVisibility(UserSession.getCurrentUser().isVip ? View.VISIBLE : View.INVISIBLE);
        // Shows the avatar passed in as encoded image bytes; without the "img" extra, the layout's
        // default image stays.
        if (avatarBytes != null) {
            Bitmap photo = BitmapFactory.decodeByteArray(
                    avatarBytes,
                    0,
                    avatarBytes.length);
            avatarImage.setImageBitmap(photo);
        }
        avatarImage.setOnClickListener(this);

        // A stored gender of 1 or 2 maps to gender array entry gender - 1, e.g. 2 → index 1.
        // Values outside 1..2, including the default 3, show the unset prompt. genderIndex also
        // preselects the gender dialog.
        if (gender <= 2 && gender >= 1) {
            genderIndex = gender - 1;
            genderText.setText(getResources().getStringArray(genderArrayId)[genderIndex]);
        } else {
            genderText.setText(R.string.usergrade_edit_gander);
        }
        selectedGender = gender;
        genderText.setOnClickListener(this);

        vipLayout = (RelativeLayout) findViewById(R.id.et_vip_rt);
        vipLayout.setOnClickListener(this);

        introduceView=findViewById(R.id.er_introduce);
        introduceView.setOnClickListener(this);

        expLevelView = (ExpLevelView) findViewById(R.id.layout_vip_star);
        // The experience row is configured with a level size of 15 and the "expImg" URL. It is
        // hidden when expLevel is 0 or less.
        expLevelView.setLevelSize(15);
        expLevelView.setExpImgString(expImageUrl);
        expLevelView.setVisibility(expLevel > 0 ? View.VISIBLE : View.GONE);

        vipImage = (ImageView) findViewById(R.id.img_vip);
        // vipLevel indexes R.array.user_vip directly, so 0, negative levels and levels at or past
        // the array length hide the image. loadImage strips an img-tag wrapper from the entry, so
        // <img src='u'/> becomes u.
        if (vipLevel > 0 && vipLevel < vipNames.length) {
            loadImage(vipImage, vipNames[vipLevel]);
        } else {
            vipImage.setVisibility(View.GONE);
        }


        // These three backgrounds are routed to hideTimePicker in onClick, so a tap outside the
        // wheels closes the picker.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.l_main).setOnClickListener(this);
        findViewById(R.id.l_touch).setOnClickListener(this);

        findViewById(R.id.rt_brithday).setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.tv_brithday);
        birthdayText.setOnClickListener(this);
        // With no birthday, the "not set" text is shown.
        if (TextUtils.isEmpty(birthday)) {
            birthdayText.setText(R.string.user_no_setting);
        } else {
            // Dashes, spaces and colons are stripped before comparing as numbers: "1885-03-02"
            // becomes 18850302, below 19000101, so the birthday becomes 1990-01-01. This happens
            // before both display and setupTimeWheels, keeping the year wheel index (year minus
            // 1900) non-negative.
            if (Long.valueOf(birthday.replaceAll("[-\\s:]", "")) < Long.valueOf("1900-01-01".replaceAll("[-\\s:]", ""))) {
                birthday = "1990-01-01";
            }
            birthdayText.setText(birthday);
        }
        findViewById(R.id.rt_life_addr).setOnClickListener(this);
        lifeAddrText = (TextView) findViewById(R.id.tv_life_addr);
        // The "not set" text shows only when country, province and city are all empty. Otherwise
        // province and city are joined with no separator, for example "A" and "B" show "AB";
        // country is not displayed.
        if (TextUtils.isEmpty(city)
                && TextUtils.isEmpty(province)
                && TextUtils.isEmpty(country)) {
            lifeAddrText.setText(R.string.user_no_setting);
        } else {
            lifeAddrText.setText(province + city);
        }

        moreAvatarImage = (ImageView) findViewById(R.id.more_avatar);
        moreAvatarImage.setOnClickListener(this);
        avatarLayout = (RelativeLayout) findViewById(R.id.et_avatar_rt);
        avatarLayout.setOnClickListener(this);
    }

    private void readExtras() {
        // Every getExtras() call assumes the launching intent carries a Bundle. A missing key
        // yields null for strings and the byte array, and 0 for ints.
        avatarSize = BitmapUtil.getCoverSize(46, 46, 1);
        avatarBytes = getIntent().getExtras().getByteArray("img");
        nickname = getIntent().getExtras().getString("name");
        account = getIntent().getExtras().getString("account");
        avatarUrl = getIntent().getExtras().getString("userImg");
        vipLevel = getIntent().getExtras().getInt("viplv");
        expLevel = getIntent().getExtras().getInt("explv");
        expImageUrl = getIntent().getExtras().getString("expImg");
        infoUrl = getIntent().getExtras().getString("infoUrl");
        province = getIntent().getExtras().getString("province");

        city = getIntent().getExtras().getString("city");
        birthday = getIntent().getExtras().getString("birthday");
        country = getIntent().getExtras().getString("country");
        infoUrl = getIntent().getExtras().getString("infoUrl");
        introduce = getIntent().getExtras().getString("introduce");
        vipNames = getResources().getStringArray(R.array.user_vip);
        // Gender is read from preferences, not from the extras; 3 is the default when the key is
        // absent.
        gender = getSharedPreferences("setting", MODE_PRIVATE)
                .getInt("first_select_gender", 3);
    }

    @Override
    public void onClick(View v) {
        // Each click first passes through Utils.hasDebugFlags with the view's hash code and 1000.
        // When that returns false, the click is ignored.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_name_rt:
            case R.id.et_name:
                // The current nickname is pre-filled; the reply arrives in onActivityResult under
                // REQUEST_NAME.
                Intent nameIntent = new Intent(this, UserEditNameActivity.class);
                nameIntent.putExtra("name", nickname);
                this.startActivityForResult(nameIntent, REQUEST_NAME);
                break;
            case R.id.et_gender_rt:
            case R.id.sp_gender:
                this.showDialog(dialogGenderId);
                break;
            case R.id.er_introduce:
                Intent introduceIntent=new Intent(this, IntroduceEditActivity.class);
                introduceIntent.putExtra("PARA_DATA",introduce);
                startActivityForResult(introduceIntent, REQUEST_INTRODUCE);
                break;
            case R.id.et_vip_rt:
                Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
                // The VIP row opens the URL produced by NetWriter(infoUrl).url() in
                // ShowInfoBrowserActivity; no result is awaited.
                intent.putExtra("code_visit_url", new NetWriter(infoUrl).url());
                startActivity(intent);
                break;
            case R.id.et_avatar_rt:
            case R.id.more_avatar:
                this.showDialog(dialogAvatarId);
                break;
            case R.id.iv_change_head:
            case R.id.vip:
                // The full-size view opens only when an avatar URL was passed in. A newly cropped
                // avatar does not change avatarUrl.
                if (TextUtils.isEmpty(avatarUrl)) return;
                Intent headIntent = new Intent(this, UserHeadActivity.class);
                headIntent.putExtra("head_url", avatarUrl);
                startActivity(headIntent);
                break;
            case R.id.main:
            case R.id.l_touch:
            case R.id.l_main:
                hideTimePicker();
                break;
            case R.id.ly_from_gallery:
                // photoDialog is dismissed before leaving, so it is not still showing when the
                // picker returns.
                if(photoDialog != null){
                    photoDialog.dismiss();
                }
                try {
                    // If no app handles ACTION_PICK, startActivityForResult throws; the exception
                    // is caught and reported with a toast.
                    Intent Imageintent = new Intent(Intent.ACTION_PICK, null);
                    Imageintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    this.startActivityForResult(Imageintent, REQUEST_PICK_GALLERY);
                } catch (Exception e) {
                    Logger.log("$$$ No Gallery.");
                    ToastUtil.show(R.string.tip_no_gallery);
                }
                break;

            case R.id.ly_from_camera: {
                if(photoDialog != null){
                    photoDialog.dismiss();
                }
                // The camera is opened through PermissionHelper; openCamera below is the method
                // marked @NeedsPermission for storage access.
                PermissionHelper.openCameraWithCheck(this);
            }
            break;
            case R.id.time_cancel: {
                // Cancel hides the picker and re-seats the wheels from selectedBirthday,
                // discarding any scrolling. With no birthday yet, the parse in updateDayWheel
                // throws inside its own catch.
                hideTimePicker();
                updateDayWheel(false, false);
            }
            break;
            case R.id.time_confirm: {
                // Labels are turned back into numbers by stripping their suffix, and month and day
                // are zero-padded to two digits: year 1990, month 3 and day 7 give "1990-03-07".
                String year = this.yearItems[this.yearWheel.getCurrentItem()].replace(
                        mContext.getString(R.string.date_year), "");
                String month = this.monthItems[this.monthWheel.getCurrentItem()].replace(mContext.getString(R.string.date_month), "");
                if (month.length() < 2) {
                    month = "0" + month;
                }
                String day = this.dayItems[this.dayWheel.getCurrentItem()].replace(mContext.getString(R.string.date_day), "");
                if (day.length() < 2) {
                    day = "0" + day;
                }
                selectedBirthday = year + "-" + month + "-" + day;

                birthdayText.setText(selectedBirthday);

                hideTimePicker();
                // The date is kept both in birthday, which finish returns, and in
                // selectedBirthday, which the task sends.
                birthday = selectedBirthday;
                // The nickname is taken from the name text here, while the other cases pass the
                // nickname field.
                EditUserInfoTask callback = new EditUserInfoTask(this, resultIntent, pickedBitmap, nameText.getText().toString()
                        , selectedGender, province, city, selectedBirthday, country, false);
                callback.execute();
                infoChanged = true;
            }
            break;

            case R.id.rt_brithday:
            case R.id.tv_brithday:
                showTimePicker();
                break;
            case R.id.rt_life_addr:
                Intent proIntent = new Intent(this, UserProvinceCicyActicivity.class);
                proIntent.putExtra("country", country);
                proIntent.putExtra("province", province);
                proIntent.putExtra("city", city);
                startActivityForResult(proIntent, REQUEST_PROVINCE);
                break;
            default:
                break;
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    protected void openCamera() {
        try {
            Intent captureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // launchTime is stamped before the file name is built, and the REQUEST_CAMERA case
            // rebuilds the same <launchTime>.jpg path from it. The static value must therefore
            // stay unchanged between capture and result.
            ApplicationInit.launchTime = System.currentTimeMillis();
            File cameraTemp = new File(StoragePaths.getAbsolutePath("temp"),
                    ApplicationInit.launchTime + ".jpg");
            Uri fromFile;
            if (Build.VERSION.SDK_INT >= 24) {
                fromFile = FileProvider.getUriForFile(this, "com.jr.xiaoandushu.fileProvider",
                        cameraTemp);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fromFile = Uri.fromFile(cameraTemp);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
            this.startActivityForResult(captureIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            Logger.error(e);
            Logger.log("$$$ No Camera.");
            ToastUtil.show(R.string.tip_no_camera);
        }
    }

    /**
     * VIP标志
     */
    private void showVipImages(String[] vipImages, ImageView[] vipImageViews) {
        // Every given view is hidden first, then up to 8 are filled in order from the URL array;
        // empty entries leave their view hidden. vipImageViews needs at least as many entries as
        // the URLs it loads, capped at 8.
        for (int i = 0; i < vipImageViews.length; i++) {
            vipImageViews[i].setVisibility(View.GONE);
        }
        if (vipImages == null || vipImages.length <= 0) return;
        final int maxSize = 8;
        for (int i = 0; i < vipImages.length && i < maxSize; i++) {
            if (!TextUtils.isEmpty(vipImages[i])) {
                loadImage(vipImageViews[i], vipImages[i]);
            }
        }
    }

    /**
     * 字符串要符合格式：<img src='http://...'/><img src='http://...'/><...>
     */
    private String[] splitImageTags(String imageTagStr) {
        // Splitting "<img src='a'/><img src='b'/>" on the opening tag gives ["", "a'/>", "b'/>"],
        // and the replaces trim that to ["", "a", "b"]. The leading empty entry stays in the
        // array, and only the first 8 entries are cleaned.
        if (TextUtils.isEmpty(imageTagStr)) return null;
        String[] images = imageTagStr.split("<img src='");
        final int maxSize = 8;
        for (int i = 0; i < images.length && i < maxSize; i++) {
            if (!TextUtils.isEmpty(images[i])) {
                images[i] = images[i].replace("<img src='", "");
                images[i] = images[i].replace("'/>", "");
            }

        }
        return images;
    }

    private void loadImage(ImageView imageView, String imgUrl) {
        // Null becomes empty so the checks below treat both alike. An empty URL leaves the view
        // untouched, including its visibility.
        if (imgUrl == null) imgUrl = "";

        if (!TextUtils.isEmpty(imgUrl)) {
            imgUrl = imgUrl.replace("<img src='", "");
            imgUrl = imgUrl.replace("'/>", "");

        }

        if (imageView != null && !TextUtils.isEmpty(imgUrl)) {
            imagePuller.pullForImageView(imgUrl, imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null bitmap, such as from a failed decode, still clears pickedBitmap but keeps the old
     * preview and avatarBytes.
     */
    private void setAvatar(Bitmap bmp) {
        pickedBitmap = bmp;

        if (pickedBitmap != null) {
            // Only the preview is scaled to 46 by 46; avatarBytes holds the full-size bitmap. PNG
            // is lossless, so the quality value 100 has no effect.
            Bitmap scaledBmp = Bitmap.createScaledBitmap(pickedBitmap, this.avatarSize.width,
                    this.avatarSize.height, true);

            avatarImage.setImageBitmap(scaledBmp);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            pickedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            avatarBytes = outputStream.toByteArray();
        }
    }

    private void cropImage(Uri uri) {
        try {
            // Asks the system crop activity for a 1:1 square at 360 by 360, written as JPEG to
            // tempImagePath instead of being returned in the intent. If no app handles this
            // action, the exception shows the no-gallery toast.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 360);
            intent.putExtra("outputY", 360);
            cropUri = Uri.parse("file:///" + tempImagePath);
            intent.putExtra("output", cropUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            Logger.log("$$$ No Gallery.");
            ToastUtil.show(R.string.tip_no_gallery);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // delegate the permission handling to the generated dispatcher
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_NAME:
                if (data != null) {
                    // The returned name replaces the field and the text, is sent in a task, and is
                    // written into the current session's user info when a session exists.
                    nickname = data.getExtras().getString("name");

                    nameText.setText(nickname);

                    EditUserInfoTask callback = new EditUserInfoTask(this, resultIntent, pickedBitmap, nickname
                            , selectedGender, province, city, selectedBirthday, country, false);
                    callback.execute();

                    infoChanged = true;

                    UserSessionInfo info = UserSession.getCurrentUser();
                    if (info != null) {
                        info.setNickName(nickname);
                    }
                }
                break;
            case REQUEST_PICK_GALLERY:
                if (null != data) {
                    // The picked image's URI goes straight into the crop; a null intent means
                    // nothing was picked.
                    cropImage(data.getData());
                }

                break;

            case REQUEST_CAMERA: {
                // A launchTime of 0 means no capture path was stamped. The crop starts only if the
                // camera actually wrote the file.
                if (ApplicationInit.launchTime != 0) {
                    File cameraTemp = new File(StoragePaths.getAbsolutePath("temp"), ApplicationInit.launchTime + ".jpg");
                    if (cameraTemp.exists()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            // The URI is built the same way as in openCamera, so the crop app can
                            // read the file on API 24 and later.
                            Uri uri = FileProvider.getUriForFile(this, "com.jr.xiaoandushu.fileProvider",
                                    cameraTemp);
                            cropImage(uri);
                        } else {
                            cropImage(Uri.fromFile(cameraTemp));
                        }

                    }
                }
                break;
            }

            case REQUEST_CROP:
                if (data != null) {
                    // The image is read from cropUri, and the stream is closed in finally even if
                    // decoding throws. Any failure is logged and leaves infoChanged as it was.
                    try {
                        InputStream cropStream = getContentResolver().openInputStream(cropUri);
                        try {
                            setAvatar(BitmapFactory.decodeStream(cropStream));
                        } finally {
                            if (cropStream != null) {
                                cropStream.close();
                            }
                        }
                        EditUserInfoTask callback = new EditUserInfoTask(this, resultIntent, pickedBitmap, nickname
                                , selectedGender, province, city, selectedBirthday, country, false);
                        callback.execute();
                        // The temp file is deleted after the task is built, because the task
                        // receives the decoded pickedBitmap rather than the file.
                        FileBytes.delete(tempImagePath);

                        infoChanged = true;
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
                break;
            case REQUEST_PROVINCE:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    country = bundle.getString("country");
                    province = bundle.getString("province");
                    city = bundle.getString("city");
                    // The fields always take the returned values, but the address is shown and
                    // sent only when country, province and city are all non-empty.
                    if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(province)
                            && !TextUtils.isEmpty(city)) {

                        lifeAddrText.setText(province + city);

                        EditUserInfoTask callback = new EditUserInfoTask(this, resultIntent, pickedBitmap, nickname
                                , selectedGender, province, city, selectedBirthday, country, false);
                        callback.execute();
                        infoChanged = true;
                    }
                }
                break;
            case REQUEST_INTRODUCE: {
                 if (data != null) {
                     Bundle bundle = data.getExtras();
                     // Only a null text is ignored; an empty string is accepted. This is the one
                     // task call that also passes introduce.
                     String introduceStr = bundle.getString("PARA_DATA");
                     if (introduceStr != null){
                         introduce =  introduceStr;
                         introduceText.setText(introduce);
                         EditUserInfoTask callback=new EditUserInfoTask(this,resultIntent,pickedBitmap,nickname,selectedGender,province,city,selectedBirthday,country,introduce,false);
                         callback.execute();
                         infoChanged = true;
                     }
                 }
            }
             break;
        }

    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case dialogGenderId:
                // Managed dialogs are created once per id and then reused, so genderIndex is read
                // only on the first showDialog for this id.
                BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(this, R.style.new_dialog, true);
                return builder.setTitle(mContext.getString(R.string.usergrade_edit_gender))
                        .setSingleChoiceItems(genderArrayId, genderIndex, new GenderSelectListener(this)).create();
            case dialogAvatarId:
                // Taps on the two options go to onClick's ly_from_gallery and ly_from_camera
                // cases. photoDialog is kept so those cases can dismiss it.
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_pick_photo, null);
                galleryOption = (LinearLayout) dialogView.findViewById(R.id.ly_from_gallery);
                cameraOption = (LinearLayout) dialogView.findViewById(R.id.ly_from_camera);
                galleryOption.setOnClickListener(this);
                cameraOption.setOnClickListener(this);

                photoDialog = new ConfirmDialog2(this, R.string.usergrade_photo, dialogView
                        , R.string.cancel, 0);
                photoDialog.setCanceledOnTouchOutside(false);
                return photoDialog;
        }
        // Any other id yields no dialog.
        return null;
    }

    private void initTimePicker() {
        wheelTimeView = this.findViewById(R.id.wheel_time);
        timeWheelPanel = wheelTimeView.findViewById(R.id.timeWheelPanel);
        yearWheel = (WheelView) wheelTimeView
                .findViewById(R.id.id_year);
        monthWheel = (WheelView) wheelTimeView
                .findViewById(R.id.id_month);
        dayWheel = (WheelView) wheelTimeView
                .findViewById(R.id.id_day);
        confirmButton = (Button) wheelTimeView
                .findViewById(R.id.time_confirm);
        cancelButton = (Button) wheelTimeView
                .findViewById(R.id.time_cancel);
        // Year and month changes come back through onChanged; confirm and cancel are handled in
        // onClick.
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setupTimeWheels();
    }


    private void setupTimeWheels() {
        fillDateItems();

        // Seven rows of each wheel are visible at once.
        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);

        // With no birthday, the wheels start at 1900, month 1 and day 1 over the full 31-day list.
        // Otherwise updateDayWheel(false, false) positions them from the stored date.
        selectedBirthday = birthday;
        if (TextUtils.isEmpty(birthday)) {
            setYearAdapter(0);
            setMonthAdapter(0);
            updateDayWheel(true, false);
        } else {
            updateDayWheel(false, false);
        }
    }

    private void setMonthAdapter(int currentItem) {
        monthWheel.setViewAdapter(new ArrayWheelAdapter<>(this,
                monthItems));
        monthWheel.setCurrentItem(currentItem);
    }

    private void setYearAdapter(int currentItem) {
        yearWheel.setViewAdapter(new ArrayWheelAdapter<>(this,
                yearItems));
        yearWheel.setCurrentItem(currentItem);
    }

    /**
     * Gregorian rule: 2000 is a leap year (divisible by 400), 1900 is not (divisible by 100 but
     * not 400), and 2024 is. Months outside 1..12 return 30.
     */
    private int getDaysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                boolean leapYear = ((year % 4 == 0) && (year % 100 != 0))
                        || (year % 400 == 0);
                return leapYear ? 29 : 28;
            default:
                return 30;
        }
    }

    private void fillDateItems() {
        // 200 years starting at 1900 make the last label 2099; a year becomes a wheel index by
        // subtracting 1900.
        yearItems = new String[200];
        monthItems = new String[12];
        dayItems = new String[31];
        for (int i = 0; i < yearItems.length; i++) {
            yearItems[i] = (1900 + i) + mContext.getString(R.string.date_year);
        }
        for (int i = 0; i < monthItems.length; i++) {
            monthItems[i] = (i + 1) + mContext.getString(R.string.date_month);
        }
        for (int i = 0; i < dayItems.length; i++) {
            dayItems[i] = (i + 1) + mContext.getString(R.string.date_day);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only year and month changes rebuild the day list; changes on the day wheel itself are
        // not handled here.
        if (wheel == yearWheel) {
            updateDayWheel(false, true);
        } else if (wheel == monthWheel) {
            updateDayWheel(false, true);
        }
    }

    private void updateDayWheel(boolean reset, boolean animated) {
        // reset shows the full 31-day list at day 1. animated rebuilds the list for the current
        // year and month and keeps the chosen day, clamped to the month. Neither flag positions
        // all three wheels from selectedBirthday.
        if (reset) {
            dayWheel.setViewAdapter(new ArrayWheelAdapter<>(this,
                    dayItems));
            dayWheel.setCurrentItem(0);
        } else if (animated) {
            int year = Integer
                    .valueOf(
                            yearItems[yearWheel.getCurrentItem()]
                                    .replace(mContext.getString(R.string.date_year), ""))
                    .intValue();

            int month = Integer
                    .valueOf(
                            monthItems[monthWheel.getCurrentItem()]
                                    .replace(mContext.getString(R.string.date_month), ""))
                    .intValue();

            int day = Integer
                    .valueOf(
                            dayItems[dayWheel.getCurrentItem()].replace(
                                    mContext.getString(R.string.date_day), ""))
                    .intValue();

            // Moving from day 31 to February 2001 gives 28 days; 31 is not below 28, so index 27
            // selects the 28th. Day 15 in a 30-day month keeps index 14.
            int daysInMonth = getDaysInMonth(year, month);
            dayItems = null;
            dayItems = new String[daysInMonth];
            for (int i = 0; i < daysInMonth; i++) {
                dayItems[i] = String.valueOf(i + 1)
                        + mContext.getString(R.string.date_day);
            }
            dayWheel.setViewAdapter(new ArrayWheelAdapter<>(this,
                    dayItems));
            if (day < daysInMonth) {
                dayWheel.setCurrentItem(day - 1);
            } else {
                dayWheel.setCurrentItem(daysInMonth - 1);
            }
        } else {
            try {
                String currBirth = selectedBirthday;
                // selectedBirthday must be in yyyy-MM-dd form. "1990-03-07" gives month "3" after
                // dropping its zero and day 7, so the wheel indexes are 90, 2 and 6. A null value
                // throws at split, before any wheel is touched, and the catch swallows it.
                String[] myBirth = currBirth.split("-");
                String year = myBirth[0];
                String month = myBirth[1];
                if (Integer.valueOf(month).intValue() < 10) {
                    month = month.replace("0", "");
                }
                String day = myBirth[2];
                int daysInMonth = getDaysInMonth(
                        Integer.valueOf(year).intValue(),
                        Integer.valueOf(month).intValue());
                dayItems = null;
                dayItems = new String[daysInMonth];
                for (int i = 0; i < daysInMonth; i++) {
                    dayItems[i] = ((i + 1) + mContext.getString(R.string.date_day));
                }
                setYearAdapter(Integer.valueOf(year).intValue() - 1900);
                setMonthAdapter(Integer.valueOf(month).intValue() - 1);

                dayWheel.setViewAdapter(new ArrayWheelAdapter<>(this,
                        dayItems));
                dayWheel.setCurrentItem(Integer.valueOf(day).intValue() - 1);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    private void showTimePicker() {
        // Showing happens only from GONE, so repeated taps do not restart the animation. l_touch
        // is made visible to catch taps outside the wheels.
        if ((wheelTimeView != null)
                && (wheelTimeView.getVisibility() == View.GONE)) {
            findViewById(R.id.l_touch).setVisibility(View.VISIBLE);
            wheelTimeView.setVisibility(View.VISIBLE);
            timeWheelPanel.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.show_anim);
            animation.setDuration(300L);
            timeWheelPanel.startAnimation(animation);
        }
    }

    private void hideTimePicker() {

        // Hiding happens only from VISIBLE; l_touch is hidden again along with the wheels.
        if ((wheelTimeView != null)
                && (wheelTimeView.getVisibility() == View.VISIBLE)) {
            findViewById(R.id.l_touch).setVisibility(View.GONE);
            wheelTimeView.setVisibility(View.GONE);
            timeWheelPanel.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.hide_anim);
            animation.setDuration(300L);
            timeWheelPanel.startAnimation(animation);

        }
    }

    @Override
    public void finish() {
        // Without a sent change, no result is set, so the caller receives the default
        // RESULT_CANCELED. The result carries birthday rather than selectedBirthday, and
        // selectedGender rather than gender.
        if (infoChanged) {
            Changdu.refreshUserInfo();
            Intent result = new Intent();

            if(avatarBytes != null) {
                result.putExtra("img", avatarBytes);
            }

            result.putExtra("name", nickname);
            result.putExtra("gender", selectedGender);
            result.putExtra("birthday", birthday);
            result.putExtra("country", country);
            result.putExtra("province", province);
            result.putExtra("city", city);
            result.putExtra("introduce", introduce);
            result.putExtra("hasUploadPicture", (pickedBitmap != null));

            setResult(Activity.RESULT_OK, result);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // Back closes an open picker first and otherwise finishes, and the key is consumed either
        // way. Menu is consumed only when it closed the picker.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((wheelTimeView != null)
                        && (wheelTimeView.getVisibility() == View.VISIBLE)) {
                    hideTimePicker();
                } else {
                    finish();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                if ((wheelTimeView != null)
                        && (wheelTimeView.getVisibility() == View.VISIBLE)) {
                    hideTimePicker();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is released, then set to null, so the null check prevents a second release.
        if (imagePuller != null) {
            imagePuller.releaseHolderCache();
            imagePuller.releaseResource();
            imagePuller.destroy();
            imagePuller = null;
        }
    }
}
