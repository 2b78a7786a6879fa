/*
 * One fragment serves four flows: phone login, registration, password reset and phone binding. It
 * switches between them by changing the visibility of a single inflated layout rather than by
 * swapping fragments. init looks up view ids by resource name, picks the mode from the arguments,
 * calls check() to lay the screen out, and creates a PhonePresenter. Each click passes a
 * two-second throttle, reads and trims the inputs, prefixes the area code and calls the presenter,
 * whose callbacks come back through resetPwdSuccess, complete and the static showCountDown.
 * isOnPage, mVerificationBt and mCountDownTimer are static, so every instance shares them and the
 * last one set up wins.
 */
package com.meltavio.oversea.login.phone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meltavio.oversea.base.BaseFragment;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.login.HmLoginActivity;
import com.meltavio.oversea.login.home.HomeFragment;
import com.meltavio.oversea.login.noPageLogin.HmLoginPhone;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

public class PhoneFragment extends BaseFragment implements View.OnClickListener, Phone.View {
    /**
     * Screen modes stored in mType; check() maps each to a layout. These values are not the type
     * codes sent when requesting a verification code (see getVerificationCode).
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_RESET_PWD = 3;
    public static final int TYPE_BIND_PHONE = 4;
    private int mType = TYPE_LOGIN;
    /**
     * Static, so the last getInstance call sets it for every instance. 100 means the host activity
     * is HmLoginPhone; any other value is treated as HmLoginActivity.
     */
    private static int isOnPage = 101;
    /**
     * Resource ids resolved by name in init; onClick compares v.getId() against them, so they must
     * be filled before any click arrives.
     */
    private int mCloseId;
    private int mPhoneEtId;
    private int mPwdEtId;
    private int mVerificationEtId;
    private int mVerificationBtId;
    private int mSubmitBtId;
    private int mSwitchTvId;
    private int mEnterRegisterBtId;
    private int mSubmitRegisterBtId;
    private int mResetPwdBtId;
    private int mTitleIvId;
    private int mLoginGpId;
    private ImageView mBindClose;
    private View mLoginGp;
    private EditText mPhoneEt;
    private EditText mPwdEt;
    private EditText mVerificationEt;
    /**
     * Static so the static showCountDown can reach it; it holds the button of whichever fragment
     * ran init last.
     */
    private static Button mVerificationBt;
    private Button mSubmitBt;
    private TextView mSwitchTv;
    private ImageView mTitleIv;
    private Button mEnterRegisterBt;
    private Button mSubmitRegisterBt;
    private Button mResetPwdBt;

    // 手机号区号前缀
    private String mArea = "86-";

    /**
     * Drawable resource names, resolved to images in showUI.
     */
    private static final String TITLE_LOGIN = "hm_login_phone_title";
    private static final String TITLE_REGISTER = "hm_login_phone_register_title";
    private static final String TITLE_RESET_PWD = "hm_login_phone_reset_pwd_title";
    private static final String TITLE_BIND_PHONE = "hm_bind_phone_title";

    private Phone.Presenter mPresenter;

    /**
     * Static so that onDestroy can cancel the timer started by showCountDown.
     */
    private static CountDownTimer mCountDownTimer;
    /**
     * Time of the last click in milliseconds, read and reset by enableClick.
     */
    private long mClickTime;

    /**
     * Writes OnPage into the shared static before creating the fragment, so it also changes the
     * behaviour of any instance already on screen; type travels in the arguments and is read back
     * in init.
     */
    public static PhoneFragment getInstance(int type, int OnPage) {
        isOnPage = OnPage;
        PhoneFragment phoneFragment = new PhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        phoneFragment.setArguments(bundle);
        return phoneFragment;
    }

    @Override
    public int getLayoutId() {
        // Layout is resolved by name at runtime, not through a generated R constant.
        return Utils.getIdentifier("hm_login_phone_fragment", "layout");
    }

    @Override
    public void init(View inflate) {
        // Wires the spinner first so mArea follows the user's choice before any request can be
        // sent.
        initSpinner(inflate);

        mCloseId = Utils.getIdentifier("hm_bind_phone_close", "id");
        mPhoneEtId = Utils.getIdentifier("hm_login_phone_phone_et", "id");
        mPwdEtId = Utils.getIdentifier("hm_login_phone_pwd_et", "id");
        mVerificationEtId = Utils.getIdentifier("hm_login_phone_verification_et", "id");
        mVerificationBtId = Utils.getIdentifier("hm_login_phone_send_verification_bt", "id");
        mSubmitBtId = Utils.getIdentifier("hm_login_phone_submit_bt", "id");
        mSwitchTvId = Utils.getIdentifier("hm_login_phone_switch_tv", "id");
        mEnterRegisterBtId = Utils.getIdentifier("hm_login_home_enter_register_bt", "id");
        mSubmitRegisterBtId = Utils.getIdentifier("hm_login_phone_submit_register_bt", "id");
        mResetPwdBtId = Utils.getIdentifier("hm_login_phone_reset_pwd_bt", "id");
        mTitleIvId = Utils.getIdentifier("hm_login_pone_title_iv", "id");
        mLoginGpId = Utils.getIdentifier("hm_login_phone_login_gp", "id");

        mBindClose = inflate.findViewById(mCloseId);
        mPhoneEt = inflate.findViewById(mPhoneEtId);
        mPwdEt = inflate.findViewById(mPwdEtId);
        mVerificationEt = inflate.findViewById(mVerificationEtId);
        mVerificationBt = inflate.findViewById(mVerificationBtId);
        mSubmitBt = inflate.findViewById(mSubmitBtId);
        mSwitchTv = inflate.findViewById(mSwitchTvId);
        mTitleIv = inflate.findViewById(mTitleIvId);
        mEnterRegisterBt = inflate.findViewById(mEnterRegisterBtId);
        mSubmitRegisterBt = inflate.findViewById(mSubmitRegisterBtId);
        mResetPwdBt = inflate.findViewById(mResetPwdBtId);
        mLoginGp = inflate.findViewById(mLoginGpId);
        // Only HmLoginActivity.START_BIND_PHONE changes the mode; any other value leaves
        // TYPE_LOGIN. Arguments must exist, as getInstance guarantees.
        if (getArguments().getInt("type") == HmLoginActivity.START_BIND_PHONE)
            mType = TYPE_BIND_PHONE;
        // Must come after the findViewById calls because showUI touches those views.
        check();

        // The new presenter is not kept here; mPresenter is assigned only through setPresenter.
        new PhonePresenter(this);
        mBindClose.setOnClickListener(this);
        mSubmitBt.setOnClickListener(this);
        mVerificationBt.setOnClickListener(this);
        mSwitchTv.setOnClickListener(this);
        mEnterRegisterBt.setOnClickListener(this);
        mSubmitRegisterBt.setOnClickListener(this);
        mResetPwdBt.setOnClickListener(this);

    }

    /**
     * Picks visibilities per mode. For example, TYPE_RESET_PWD shows the verification field and
     * the reset button and hides the login group and the register button.
     */
    private void check() {
        switch (mType) {
            case TYPE_LOGIN:
                // In login mode the close button is shown only for the value 100.
                if (isOnPage == 100) // 单独调用时无结束页面直接传100,普通登录默认101
                {
                    showUI(View.GONE, View.VISIBLE, View.GONE, View.GONE, TITLE_LOGIN, View.VISIBLE);
                } else {
                    showUI(View.GONE, View.VISIBLE, View.GONE, View.GONE, TITLE_LOGIN, View.GONE);
                }

                break;
            case TYPE_REGISTER:
                showUI(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, TITLE_REGISTER, View.GONE);
                break;
            case TYPE_RESET_PWD:
                showUI(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, TITLE_RESET_PWD, View.GONE);
                break;
            case TYPE_BIND_PHONE:
                showUI(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, TITLE_BIND_PHONE, View.VISIBLE);
                // Bind mode reuses the register submit button, giving it its own background.
                mSubmitRegisterBt.setBackgroundResource(Utils.getIdentifier("hm_bind_phone_bt_bt_bg", "drawable"));
                break;
        }
    }

    /**
     * Each int is applied directly as a View visibility. The first one drives both the
     * verification button and the verification field, and dialogState drives the close button.
     */
    private void showUI(int isHideVerification, int isHideLogin, int isHideRegister,
            int isHideResetPwd, String title, int dialogState) {
        mVerificationBt.setVisibility(isHideVerification);
        mVerificationEt.setVisibility(isHideVerification);
        mSubmitRegisterBt.setVisibility(isHideRegister);
        mResetPwdBt.setVisibility(isHideResetPwd);
        mLoginGp.setVisibility(isHideLogin);
        mBindClose.setVisibility(dialogState);
        // 还没有获取到图标id都会返回0
        mTitleIv.setImageResource(Utils.getIdentifier(title, "drawable"));

    }

    private void initSpinner(View inflate) {
        // Popup background and drop-down offset come from resources looked up by name.
        Spinner areaSp = inflate.findViewById(Utils.getIdentifier("hm_login_phone_area_sp", "id"));
        areaSp.setPopupBackgroundResource(Utils.getIdentifier("hm_login_shape_sp_bg", "drawable"));
        areaSp.setDropDownVerticalOffset((int) Utils.getDimen(Utils.getIdentifier("hm_spinner_offset", "dimen")));
        areaSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes straight into the area_values array, so the
                // spinner entries and that array must be in the same order.
                mArea = Utils.getContext().getResources().getStringArray(Utils.getIdentifier("area_values", "array"))[position];
                Log.e("====", "onItemSelected: " + mArea);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e("====", "onNothingSelected: " + Utils.getContext().getResources().getStringArray(Utils.getIdentifier("area_values", "array")).toString());

            }
        });
    }

    @Override
    public void onBack() {
        if (mType == TYPE_BIND_PHONE) {
            HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_BIND_PHONE, Utils.getString(Utils.getIdentifier("hand_sdk_bind_cancel", "string")));
            if (isOnPage == 100) {
                ((HmLoginPhone) getActivity()).finish();
            } else {
                ((HmLoginActivity) getActivity()).finish();
            }

            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(HomeFragment.HOME_FRAGMENT_TAG);
        // 返回主界面
        if (null != fragment) {
            // Shows the home fragment first, then pops this fragment's back-stack entry.
            fragmentManager.beginTransaction().show(fragment).commit();
            // 退栈恢复到登录主界面，相当于清除退栈
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click goes through the throttle first; a rejected click still restarts the
        // two-second window.
        if (!enableClick()) return;
        int id = v.getId();
        if (id == mSubmitBtId) {
            // 提交登录信息
            submitLoginInfo();

        } else if (id == mVerificationBtId) {

            getVerificationCode();
        } else if (id == mSwitchTvId) {
            // The switch text leads to password reset; only the layout changes, and typed text is
            // kept.
            mType = TYPE_RESET_PWD;
            check();
        } else if (id == mEnterRegisterBtId) {
            mType = TYPE_REGISTER;
            check();
        } else if (id == mResetPwdBtId) {

            // Both the reset button and the register submit button go to the same method, which
            // picks the request from mType.
            registerAndResetPwd();
        } else if (id == mSubmitRegisterBtId) {

            registerAndResetPwd();
        } else if (id == mCloseId) {
            onBindClose();
        }

    }

    /**
     * With isOnPage at 100 this reports a login failure, otherwise a bind failure; both then
     * finish the host activity.
     */
    private void onBindClose() {
        Log.e("====", "关闭绑定手机界面");
        if (isOnPage == 100) {
            HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_LOGIN, "LOGIN CLOSE!");
            getActivity().finish();

        } else {
            HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_BIND_PHONE, "LOGIN hand_sdk_bind_cancel!");
            getActivity().finish();
        }
    }

    /**
     * Needs phone, password and code all non-empty after trimming. In TYPE_LOGIN mode it sends
     * nothing.
     */
    private void registerAndResetPwd() {
        String phone = mPhoneEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();
        String verification = mVerificationEt.getText().toString().trim();
        if (checkNull(phone) || checkNull(pwd) || checkNull(verification)) {
            // Shows the English text only when the stored language equals HmGameSdk.ENGLISH; any
            // other value falls to the localized string resource.
            switch (SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class)) {
                default:
                    Utils.showShort(getContext(), Utils.getString(Utils.getIdentifier("hand_sdk_login_enter_null", "string")));
                    break;
                case HmGameSdk.ENGLISH:
                    Utils.showShort(getContext(), "The current input is empty");
                    break;
            }

            return;
        }
        if (mType == TYPE_REGISTER) {
            mPresenter.register(mArea + phone, verification, pwd);
        } else if (mType == TYPE_RESET_PWD) {
            mPresenter.resetPwd(mArea + phone, verification, pwd);
        } else if (mType == TYPE_BIND_PHONE) {
            mPresenter.bindPhone(mArea + phone, verification, pwd);
        }
    }

    public void getVerificationCode() {
        String phone = mPhoneEt.getText().toString().trim();
        if (checkNull(phone)) {
            switch (SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class)) {
                default:
                    Utils.showShort(getContext(), Utils.getString(Utils.getIdentifier("hand_sdk_login_enter_null", "string")));
                    break;
                case HmGameSdk.ENGLISH:
                    Utils.showShort(getContext(), "The current input is empty");
                    break;
            }
            return;
        }
        // Converts the screen mode to the server's code type: register sends 3, reset sends 2, and
        // login and bind keep 1. For example, mType 2 (TYPE_REGISTER) sends 3.
        int type = TYPE_LOGIN;
        if (mType == TYPE_REGISTER) {
            type = 3;
        } else if (mType == TYPE_RESET_PWD) {
            type = 2;
        }
        // On success the countdown is started through the static showCountDown, so this instance
        // need not be known to the caller.
        mPresenter.getVerificationCode(mArea + phone, type);
    }

    private void submitLoginInfo() {
        String phone = mPhoneEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();
        // Only phone and password are checked, since login needs no verification code.
        if (checkNull(phone) || checkNull(pwd)) {
            switch (SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class)) {
                default:
                    Utils.showShort(getContext(), Utils.getString(Utils.getIdentifier("hand_sdk_login_enter_null", "string")));
                    break;
                case HmGameSdk.ENGLISH:
                    Utils.showShort(getContext(), "The current input is empty");
                    break;
            }
            return;
        }
        mPresenter.phoneLogin(mArea + phone, pwd);
    }

    private boolean checkNull(String str) {
        // Because callers trim first, input made only of spaces also counts as empty.
        return TextUtils.isEmpty(str);
    }

    /**
     * 2s点击时间
     */
    private synchronized boolean enableClick() {
        // A click passes only if more than 2000 ms have gone by since the last recorded click; the
        // initial mClickTime of 0 lets the first click through.
        long now = System.currentTimeMillis();

        if (now - mClickTime > 2000) {
            mClickTime = now;
            return true;
        }
        switch (SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class)) {
            default:
                Utils.showShort(getContext(), Utils.getString(Utils.getIdentifier("hand_sdk_login_click_frequently", "string")));
                break;
            case HmGameSdk.ENGLISH:
                Utils.showShort(getContext(), "The current click is too frequent");
                break;
        }
        // Rejected clicks also reset the clock. After a click at 0 ms, a second click at 1000 ms
        // is refused and moves the window, so the next accepted click must come after 3000 ms.
        mClickTime = now;
        return false;
    }

    @Override
    public void setPresenter(Phone.Presenter presenter) {
        // The only place mPresenter is set; until then the click handlers have no presenter to
        // call.
        this.mPresenter = presenter;
    }

    @Override
    protected void keyboardPopsDown() {
        getFocus();
    }

    @Override
    public void resetPwdSuccess() {
        // After a successful reset the screen returns to the login layout, keeping whatever text
        // is in the fields.
        mType = TYPE_LOGIN;
        check();
    }

    @Override
    public void complete() {
        // Finishes whichever host activity isOnPage names; the null check covers a fragment that
        // is no longer attached.
        if (isOnPage == 100) {

            HmLoginPhone activity = (HmLoginPhone) getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            HmLoginActivity activity = (HmLoginActivity) getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }

    /**
     * Disables the button and counts down 60 seconds, relabelling it every second, then re-enables
     * it and restores its label and background. Because it works on static fields, it acts on the
     * button of the most recently initialized fragment.
     */
    public static void showCountDown() {
        final int countDownTime = 60;
        mVerificationBt.setEnabled(false);
        mVerificationBt.setText(countDownTime + "s");
        mVerificationBt.setBackgroundResource(Utils.getIdentifier("hm_login_shape_verification_not_click_bg", "drawable"));
        mCountDownTimer = new CountDownTimer(countDownTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59400 ms left shows as "59s".
                String leftTime = millisUntilFinished / 1000 + "s";
                mVerificationBt.setText(leftTime);
            }

            @Override
            public void onFinish() {
                mVerificationBt.setEnabled(true);
                // The restored label follows the same language rule as the toasts.
                switch (SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class)) {
                    default:
                        mVerificationBt.setText(Utils.getString(Utils.getIdentifier("hand_sdk_login_get_verification_code", "string")));
                        break;
                    case HmGameSdk.ENGLISH:
                        mVerificationBt.setText("Captcha");
                        break;
                }
                mVerificationBt.setBackgroundResource(Utils.getIdentifier("hm_login_shape_verification_bg", "drawable"));
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish no longer touch the button once the fragment is
        // gone, and clears the shared reference.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

}
