/*
 * Drives one purchase as a chain of steps. Each step id is a Message what value, posted to this
 * Handler's looper and dispatched in handleMessage, which shows dialogs, starts PaymentUtils
 * tasks, calls hooks or posts the next step. startFlow posts MSG_START, and from there the flow
 * moves through the session and order checks to MSG_REQUEST_PAY. dispatchResult stores a
 * ResultMessage in resultBundle and picks the next step from its state. The entity, resultBundle,
 * payStatus and the retry counters are shared by all steps, and the listener classes in this
 * package reach back through the package fields.
 */
package com.tormelin.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ZoneDownloadState;
import com.tormelin.zone.chapterdownload.ChapterBuyDialogs;
import com.tormelin.zone.chapterdownload.ChapterMenuController;
import com.tormelin.zone.chapterdownload.RechargePopup;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.novelzone.CatalogLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.style.ZoneConfig;

/**
 * 支付流程管理器，通过<code>startFlow()</code>启动，按{@link PaymentHandler#currentStep}
 * 推进流程步骤执行各种支付操作。
 */
public abstract class PaymentHandler extends Handler {

    /**
     * Each server error kind is retried at most once per flow. The counters are compared with
     * these limits in MSG_SERVER_ERROR and reset at MSG_START, MSG_SUBMIT and MSG_FINISH.
     */
    private static final int SESSION_RETRY_LIMIT = 1;
    private static final int RECHARGE_RETRY_LIMIT = 1;
    /**
     * advanceStep adds this to currentStep, so steps 100 apart chain together: MSG_START 5000
     * becomes MSG_CHECK_SESSION 5100, which becomes MSG_CHECK_ORDER 5200, and MSG_SUBMIT 4800
     * becomes MSG_FINISH 4900.
     */
    private static final int STEP_INCREMENT = 100;

    /** 支付结果信息KEY */
    public static final String RESULT_MESSAGE_KEY = "code_result_message";

    /** 指定下一步执行步骤KEY */
    public static final String NEXT_STEP_KEY = "code_next_step";

    public static final int STATUS_PENDING = 4;

    public static final int STATUS_PROCESSING = 5;

    public static final int STATUS_UNKNOWN = 9;

    /**
     * SESSION无效
     */
    public static final int ERROR_SESSION_INVALID = 10003;

    /**
     * Only ERROR_SESSION_INVALID and ERROR_RECHARGE_REQUIRED have their own branch in
     * MSG_SERVER_ERROR. Any other numeric code, this one included, leads to MSG_ERROR.
     */
    public static final int ERROR_SESSION_EXPIRED = 10001;

    /**
     * 余额不足
     */
    public static final int ERROR_RECHARGE_REQUIRED = 10011;

    public static final int ERROR_NEED_LOGIN = 530;

    public static final int ERROR_NO_SIM = 540;

    /**
     * 请求登录
     */
    public static final int REQUEST_LOGIN = 0x1B80;

    /**
     * Each step id serves both as currentStep and as the what of the posted message, and
     * handleMessage switches on it.
     */
    public static final int MSG_START = 5000;
    /** 支付结束步骤 */
    public static final int MSG_FINISH = 4900;
    /** 提交中步骤 */
    public static final int MSG_SUBMIT = 4800;
    public static final int MSG_CHECK_SESSION = 5100;
    public static final int MSG_CHECK_ORDER = 5200;
    public static final int MSG_REQUEST_PAY = 5300;
    public static final int MSG_SHOW_RETRY = 5400;
    public static final int MSG_SHOW_SUCCESS = 5500;
    public static final int MSG_REFRESH = 5600;
    public static final int MSG_CANCEL = 5700;
    public static final int MSG_REPORT = 5800;
    public static final int MSG_WAIT = 5900;
    public static final int MSG_PREPARE = 6000;
    public static final int MSG_DOWNLOAD_FAIL = 6100;
    public static final int MSG_RETRY_DOWNLOAD = 6200;
    public static final int MSG_SERVER_ERROR = 6300;
    public static final int MSG_RECHARGE = 6400;
    public static final int MSG_ERROR = 6500;
    public static final int MSG_SESSION_FAIL = 6600;
    public static final int MSG_PAY_FAIL = 6700;
    public static final int MSG_DOWNLOAD_RESULT = 6800;

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    public static final int TYPE_BATCH = 3;

    /**
     * 当前流程步骤
     */
    public int currentStep = Integer.MIN_VALUE;

    Activity activity;
    PaymentEntity entity;
    /**
     * Collects results for the whole flow. Most steps read the ResultMessage under
     * RESULT_MESSAGE_KEY, and dispatchResult replaces that entry on every call.
     */
    Bundle resultBundle = new Bundle();
    ChapterMenuController payPage;
    BuyDialog buyDialog;
    ROChapterActivity.ChapterDownload chapterListener;
    /**
     * Entity status as read in init. MSG_PAY_FAIL branches on it, and only requestPayment(true)
     * changes it, to STATE_FAILED.
     */
    int payStatus;
    String source;

    private int sessionRetries;
    private int rechargeRetries;
    private NdActionExecutor executor;

    /**
     * 购买确认
     */
    private DialogInterface.OnClickListener confirmListener = new ConfirmClickListener(PaymentHandler.this);

    /**
     * 取消
     */
    private DialogInterface.OnClickListener cancelListener = new CancelClickListener(PaymentHandler.this);

    /**
     * 购买确认对话框返回键
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    Utils.setPurchaseHintEnabled(true);
                    sendStep(MSG_FINISH);
                }
            }
            // Every key event is reported as consumed, including the press of back and all other
            // keys, so the dialog itself never reacts to keys. Only the release of back acts.
            return true;
        }
    };

    /**
     * Used as the negative button of the success dialog in MSG_SHOW_SUCCESS.
     */
    private DialogInterface.OnClickListener dismissListener = new PaymentCancelClickListener(PaymentHandler.this);

    /**
     * 构造函数
     * 
     * @param activity 支付发起Activity
     * @param payEntity 商品信息
     */
    public PaymentHandler(Activity activity, PaymentEntity payEntity) {
        // Handler's no-argument constructor binds to the calling thread's Looper, so this must run
        // on a thread that has one. payEntity must be non-null because init reads its status.
        init(activity, payEntity);
    }

    /**
     * 构造函数
     * 
     * @param activity 支付发起Activity
     * @param payEntity 商品信息
     * @param looper 指定looper
     */
    public PaymentHandler(Activity activity, PaymentEntity payEntity, Looper looper) {
        super(looper);
        init(activity, payEntity);
    }

    public void setPayPage(ChapterMenuController payPage) {
        this.payPage = payPage;
    }

    public void setChapterListener(ROChapterActivity.ChapterDownload chapterListener) {
        this.chapterListener = chapterListener;
    }

    /**
     * Runs on this handler's looper. Each case handles one step and usually ends by posting
     * another step or calling a hook.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 流程启动
            case MSG_START:
                // 重置各重试次数
                resetRetryCounts();
                // A payable entity skips the session and order checks: currentStep is set to
                // MSG_SUBMIT and onStart runs at once without posting. Otherwise advanceStep posts
                // MSG_CHECK_SESSION.
                if (isPayable(entity)) {
                    currentStep = MSG_SUBMIT;
                    onStart(entity);
                } else {
                    advanceStep();
                }
                break;
            // 提交步骤
            case MSG_SUBMIT:
                // Marks the entity failed before calling onStart. With that status,
                // MSG_CHECK_SESSION skips the login check and MSG_DOWNLOAD_RESULT calls onStart
                // again.
                entity.setStatus(PaymentEntity.STATE_FAILED);
                resetRetryCounts();
                onStart(entity);
                break;
            // 流程完成
            case MSG_FINISH:
                ResultMessage errorMessage = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
                if (errorMessage == null) {
                    // A missing result is replaced by a ResultMessage with state -90, so onFailure
                    // always gets a non-null message.
                    errorMessage = new ResultMessage(-90);
                }

                // 清除重试计数
                resetRetryCounts();

                onFailure(errorMessage, entity);
                break;
            // 检测Session
            case MSG_CHECK_SESSION:
                // 这些状态下不检测Session，直接支付
                if (entity.getStatus() == PaymentEntity.STATE_PENDING
                        || entity.getStatus() == PaymentEntity.STATE_FAILED) {
                    sendStep(MSG_REQUEST_PAY);
                    break;
                }

                boolean loggedIn = UserSession.isLoggedIn();
                if (!loggedIn) {
                    // 请求登录
                    Intent intent = new Intent(activity, UserLoginActivity.class);
                    // REQUEST_LOGIN is the request code. No step is posted after this, so the flow
                    // moves on only when a step is sent from outside this class.
                    activity.startActivityForResult(intent, REQUEST_LOGIN);
                    break;
                }
                advanceStep();
                break;
            // 检测支付状态
            case MSG_CHECK_ORDER:
                // Only a free entity with status STATE_CANCELLED can be prompted before paying.
                // Every other entity goes straight to MSG_REQUEST_PAY.
                if (entity.getPrice() == 0 && entity.getStatus() == PaymentEntity.STATE_CANCELLED) {
                    // Pay type 6 uses the chapter buy dialog, shown after a config pull. Other
                    // types get a plain alert with pay and cancel buttons.
                    if (entity.getPayType() == 6) {
                        boolean needHint = Utils.isPurchaseHintEnabled();
                        // With the purchase hint off, payment starts without a prompt.
                        if (!needHint) {
                            sendStep(MSG_REQUEST_PAY);
                            break;
                        }
                        // Created when missing, because showBuyDialog shows nothing without a pay
                        // page.
                        if (payPage == null) {
                            payPage = new ChapterMenuController(activity,
                                    entity.getBookId(), entity.getPayType(), entity.getTitle(),
                                    new CatalogLoader(), new DataPullover());
                        }
                        DataPullover pullover = new DataPullover();
                        final String payHint = buildPayPrompt(activity, entity.getRedirectUrl(), entity.getPayUrl(),
                                entity.getDescription(), entity.getAccountName());
                        // PaymentPullCallback calls showBuyDialog when the pull delivers. No step
                        // is posted here, so the flow waits for the dialog's callbacks.
                        ZoneConfig.loadConfigDefault(pullover, false, new PaymentPullCallback(PaymentHandler.this,
                                pullover, payHint));
                    } else {
                        final String payHint = buildPayPrompt(activity, entity.getRedirectUrl(), entity.getPayUrl(),
                                entity.getDescription(), entity.getAccountName());
                        // Non-empty extra info replaces the built prompt as the dialog message.
                        final String messageHint = !TextUtils.isEmpty(entity.getExtraInfo()) ? entity.getExtraInfo() : payHint;
                        BuyDialog.AlertDialogBuilder builder = new BuyDialog.AlertDialogBuilder(activity);
                        builder.setTitle(R.string.hite_humoral).setMessage(messageHint)
                                .setPositiveButton(R.string.button_pay, confirmListener)
                                .setNegativeButton(R.string.cancel, cancelListener);
                        builder.setOnKeyListener(keyListener);
                        builder.show();
                    }
                } else {
                    sendStep(MSG_REQUEST_PAY);
                }
                break;
            // 发起支付
            case MSG_REQUEST_PAY:
                // Starts the task built by PaymentUtils with the entity as its only argument and
                // this handler wrapped in PurchaseResultCallback. No step is posted here.
                PaymentUtils.createPurchaseTask(new PurchaseResultCallback(this)).execute(new PaymentEntity[]{entity});
                break;
            // 支付提示
            case MSG_SHOW_RETRY:
                PaymentUtils.DialogBuilder builder = new PaymentUtils.DialogBuilder(
                        activity);
                ResultMessage resultMessage = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
                int message = R.string.payment_again;
                builder.setPositiveButton(R.string.try_again, new ConfirmStepClickListener(PaymentHandler.this));
                builder.setNegativeButton(R.string.common_button_cancel_2, cancelListener);
                builder.buildDialog(R.string.hite_humoral, resultMessage, message).show();
                break;
            // 支付成功
            case MSG_SHOW_SUCCESS:
                // The confirmation dialog appears only for a STATE_CANCELLED entity whose pay type
                // is not 6. Otherwise the download request starts at once, after a status reset
                // when the pay type is 6.
                if (entity.getStatus() == PaymentEntity.STATE_CANCELLED && entity.getPayType() != 6) {
                    PaymentUtils.getPurchasedIds(entity);
                    builder = new PaymentUtils.DialogBuilder(
                            activity);
                    resultMessage = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
                    message = R.string.payment_seccuss;
                    builder.setPositiveButton(R.string.common_btn_confirm, new RequestPaymentClickListener(PaymentHandler.this));
                    builder.setNegativeButton(R.string.common_button_cancel_2, dismissListener);

                    BuyDialog.AlertDialogBuilder alertBuilder = builder.buildDialog(R.string.hite_humoral, resultMessage, message);
                    // A failure to show the dialog is only logged. No step is posted, so the flow
                    // stops here.
                    try {
                        alertBuilder.show();
                    } catch (Exception e) {
                        LogUtil.debug(e);
                    }
                } else {
                    boolean needReset = entity.getPayType() == 6;
                    requestPayment(needReset);
                }
                break;
            // 充值步骤
            case MSG_RECHARGE:
                PaymentRechargeListener listener = new PaymentRechargeListener(PaymentHandler.this);
                // The popup gets the stored result and a PaymentRechargeListener bound to this
                // handler.
                ResultMessage ndResult = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
                RechargePopup.getInstance().showPopup(activity, ImageLoader.getInstance(), ndResult, listener, true);
                break;
            // 后台错误处理
            case MSG_SERVER_ERROR:
                ResultMessage serverResult = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
                // Only a state -12 result is sorted by its error code. A null message or any other
                // state ends the flow with MSG_FINISH.
                if (serverResult != null && serverResult.getResultState() == -12) {
                    String code = serverResult.getErrorCode();

                    // 数据不合法直接报错
                    if (!NumberStringUtils.isNumber(code)) {
                        sendStep(MSG_ERROR);
                        break;
                    }

                    // Reached only with text that NumberStringUtils accepts as a number.
                    switch (Integer.parseInt(code)) {
                        // session无效, 重新登录
                        case ERROR_SESSION_INVALID:
                            // Example: the first 10003 in a flow finds sessionRetries at 0, below
                            // the limit of 1, so the user is cleared, MSG_CHECK_SESSION is posted
                            // and the count becomes 1; a second 10003 goes to MSG_ERROR.
                            // Incrementing after sendStep is harmless because the posted step runs
                            // later on the looper.
                            if (sessionRetries < SESSION_RETRY_LIMIT) {
                                UserSession.setCurrentUser((UserSessionInfo) null);
                                sendStep(MSG_CHECK_SESSION);
                                sessionRetries++;
                            } else {
                                LogUtil.error("-- sever sessionId estimate error! --");
                                sendStep(MSG_ERROR);
                            }
                            break;
                        // 充值处理
                        case ERROR_RECHARGE_REQUIRED:
                            // 充值重试，超过次数直接显示错误
                            if (rechargeRetries < RECHARGE_RETRY_LIMIT) {
                                sendStep(MSG_RECHARGE);
                                rechargeRetries++;
                            } else {
                                LogUtil.error("-- sever recharg error! --");
                                sendStep(MSG_ERROR);
                            }
                            break;
                        default:
                            sendStep(MSG_ERROR);
                            break;
                    }
                } else {
                    sendStep(MSG_FINISH);
                }
                break;
            case MSG_ERROR:
                // Shows the stored message through PaymentUtils, then ends the flow.
                PaymentUtils.showResultMessage((ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY));
                sendStep(MSG_FINISH);
                break;
            case MSG_SESSION_FAIL:
                builder = new PaymentUtils.DialogBuilder(
                        activity);
                resultMessage = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
                message = R.string.recharge_session_fail;
                // This dialog has only a positive button, bound to AbortStepClickListener.
                builder.setPositiveButton(R.string.common_btn_confirm, new AbortStepClickListener(PaymentHandler.this));
                builder.buildDialog(R.string.hite_humoral, resultMessage, message).show();
                break;
            case MSG_PAY_FAIL:

                // Branches on payStatus, the status read at construction, not on the entity's
                // current status. A cancelled start gets a retry dialog; any other status
                // re-requests payment at once.
                if (payStatus == PaymentEntity.STATE_CANCELLED) {// 支付失败提示
                    builder = new PaymentUtils.DialogBuilder(
                            activity);
                    resultMessage = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
                    message = R.string.pay_fail;
                    builder.setPositiveButton(R.string.try_again, new BuyStepClickListener(PaymentHandler.this));
                    builder.setNegativeButton(R.string.common_button_cancel_2, cancelListener);
                    builder.buildDialog(R.string.hite_humoral, resultMessage, message).show();
                } else {
                    sendStep(MSG_REQUEST_PAY);
                }
                break;
            case MSG_DOWNLOAD_FAIL:
                // Requires a stored ResultMessage, because getErrorMsg is called without a null
                // check. An empty error text falls back to the download_fail string.
                resultMessage = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
                String errorMsg = resultMessage.getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg))
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                else Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();

                sendStep(MSG_FINISH);
                break;
            case MSG_DOWNLOAD_RESULT:
                // An entity still marked failed restarts through onStart before the download data
                // is handled.
                if (entity.getStatus() == PaymentEntity.STATE_FAILED) {
                    onStart(entity);
                }
                // instanceof is false for null, so only a DownloadData payload is acted on and
                // anything else is ignored.
                if (msg.obj != null && msg.obj instanceof DownloadData) {
                    // In a ShowInfoBrowserActivity the download action always runs. Elsewhere,
                    // when ZoneDownloadState is flagged as downloading, the data is stored and the
                    // flag cleared instead of the action running.
                    if (activity instanceof ShowInfoBrowserActivity) {
                        // 处理下载（包括自动执行行为）
                        NdActionExecutor.executeDownloadNdAction(activity, (DownloadData) msg.obj);
                    } else if (ZoneDownloadState.getInstance().isDownloading()) {
                        ZoneDownloadState.getInstance().setDownloading(false);
                        ZoneDownloadState.getInstance().setDownloadData((DownloadData) msg.obj);
                    } else {
                            NdActionExecutor.executeDownloadNdAction(activity, (DownloadData) msg.obj);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from PaymentPullCallback with the pulled data and the prompt. It sets the temporary
     * hint flag to false and enables the hint; the dismiss and batch-buy callbacks set the
     * temporary flag back to true. Without payPage nothing is shown and no step is posted.
     */
    final void showBuyDialog(DataPullover pullover, String payHint, int payMode) {
        PurchaseHintCheckListener viewCallback = new PurchaseHintCheckListener(PaymentHandler.this);
        BuyConfirmCallback cancelListener = new BuyConfirmCallback(PaymentHandler.this);
        BuyDialogDismissListener cancelCallback = new BuyDialogDismissListener(PaymentHandler.this);
        BatchBuyClickListener batchBuyListener = new BatchBuyClickListener(
                PaymentHandler.this);
        Utils.setPurchaseHintTmp(false);
        Utils.setPurchaseHintEnabled(true);
        if (payPage != null) {
            // A dialog that is still visible is closed first, so buyDialog refers to the newest
            // one.
            if (buyDialog != null && buyDialog.isShowing()) {
                buyDialog.dismiss();
            }
            buyDialog = ChapterBuyDialogs.showBuyDialog(activity, payHint, viewCallback, cancelListener,
                    cancelCallback, batchBuyListener, pullover,
                    payPage.getBookId(), payPage.getIndex(), payMode,
                    payPage.isFree(),
                    payPage.getChapterInfo().getWmlInfos(), null, null);
        }
    }

    /**
     * 设置支付来源
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 启动支付业务处理流程
     */
    public void startFlow() {
        // The retry counters are reset when MSG_START is handled, not here.
        currentStep = MSG_START;
        sendEmptyMessage(currentStep);
    }

    /**
     * 推进流程步骤
     */
    public void advanceStep() {
        // Adds to the step last posted. Example: from MSG_CHECK_SESSION 5100 it posts
        // MSG_CHECK_ORDER 5200; from MSG_DOWNLOAD_RESULT 6800 it would post 6900, which no case
        // handles. Before startFlow, currentStep is Integer.MIN_VALUE, and the posted value
        // matches no case either.
        currentStep = currentStep + STEP_INCREMENT;
        sendEmptyMessage(currentStep);
    }

    /**
     * 发送指定步骤
     * 
     * @param step 步骤
     */
    public void sendStep(int step) {
        // currentStep changes now, while the message runs later on the looper, so several sends in
        // a row leave currentStep at the last one.
        currentStep = step;
        sendEmptyMessage(currentStep);
    }

    /**
     * 开始提交支付
     */
    public void submitOrder() {
        currentStep = MSG_SUBMIT;
        sendEmptyMessage(currentStep);
    }

    /**
     * 检查订单
     */
    public void checkOrder() {
        sendStep(MSG_CHECK_ORDER);
    }

    /**
     * 添加订单解析结果
     * 
     * @param resultBun 结果
     */
    public void addResultBundle(Bundle resultBun) {
        // A null or empty bundle is ignored. Otherwise its entries overwrite any entries with the
        // same keys.
        if (resultBun != null && !resultBun.isEmpty()) {
            resultBundle.putAll(resultBun);
        }
    }

    /**
     * 解析订单结果信息
     * 
     * @param msg 结果信息
     */
    void dispatchResult(ResultMessage msg) {
        // msg must be non-null: it is stored first, then its state picks the step. Example: state
        // 0 posts MSG_SUBMIT, -12 posts MSG_SERVER_ERROR, 10000 posts MSG_SHOW_SUCCESS, and an
        // unlisted state such as 5 posts MSG_ERROR.
        resultBundle.putSerializable(RESULT_MESSAGE_KEY, msg);
        switch (msg.getResultState()) {
            case 0:
                submitOrder();
                break;
            case -12:// 后台错误
                sendStep(MSG_SERVER_ERROR);
                break;
            case -90:
                sendStep(MSG_FINISH);
                break;
            case -14:
                sendStep(MSG_SESSION_FAIL);
                break;
            case 10000:
                sendStep(MSG_SHOW_SUCCESS);
                break;
            default:
                sendStep(MSG_ERROR);
                break;
        }
    }

    private void init(Activity activity, PaymentEntity payEntity) {
        this.activity = activity;
        entity = payEntity;
        executor = NdActionExecutor.createNdActionExecutor(activity);
        payStatus = entity.getStatus();
    }

    void requestPayment(boolean needReset) {
        // With needReset, both payStatus and the entity are set to STATE_FAILED, and onResult gets
        // the stored message, or a -90 one, before the download starts.
        if (needReset) {
            payStatus = PaymentEntity.STATE_FAILED;
            entity.setStatus(PaymentEntity.STATE_FAILED);
            ResultMessage errorMessage = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
            if (errorMessage == null) {
                errorMessage = new ResultMessage(-90);
            }
            onResult(errorMessage, entity);
        }

        // The download task runs in both cases, taking the stored message, which may be null, as
        // its only argument.
        ResultMessage msg = (ResultMessage) resultBundle.getSerializable(RESULT_MESSAGE_KEY);
        PaymentUtils.createDownloadTask(activity, entity, source, new DownloadRequestCallback(
                PaymentHandler.this)).execute(new ResultMessage[]{msg});
    }

    private void resetRetryCounts() {
        sessionRetries = 0;
        rechargeRetries = 0;
    }

    public PaymentEntity getEntity() {
        return entity;
    }

    public static String buildPayPrompt(Activity activity, String redirectUrl, String payUrl, String description,
            String accountName) {
        // The default text is the pay_need string formatted with payUrl. Only the exact string
        // "true" in redirectUrl selects the template instead. Example: redirectUrl "true",
        // description "Pay {0} for {1}" and accountName "5_Book" give "Pay 5 for Book".
        String defaultDesc = activity.getString(R.string.pay_need,
                payUrl);

        // 如果是模板语句，则填充参数
        String desc = "true".equals(redirectUrl) ? formatTemplate(description, accountName) : defaultDesc;

        return desc;
    }

    /**
     * 如果是模板语句，则填充参数
     */
    public static String formatTemplate(String desc, String accountName) {
        // A null or empty desc or accountName returns desc unchanged. The parts of accountName
        // split on '_' fill {0}, {1} and so on in order. A placeholder with no matching part stays
        // as it is, and each placeholder is replaced wherever it occurs.
        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(accountName)) {
            String[] args = accountName.split("_");
            if (args != null && args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    String argIndex = i + "";
                    desc = desc.replace("{" + argIndex + "}", args[i]);
                }
            }

        }

        return desc;
    }

    public abstract void onPrepare();

    /**
     * Consulted only when MSG_START is handled.
     */
    public abstract boolean isPayable(PaymentEntity entity);

    /**
     * Called at MSG_START for a payable entity, at MSG_SUBMIT, and at MSG_DOWNLOAD_RESULT while
     * the entity is marked failed.
     */
    public abstract void onStart(PaymentEntity entity);

    /**
     * Called only from MSG_FINISH, always with a non-null message.
     */
    public abstract void onFailure(ResultMessage errorMessage, PaymentEntity entity);

    /**
     * Called from requestPayment when the status is reset.
     */
    public abstract void onResult(ResultMessage errorMessage, PaymentEntity entity);
}
