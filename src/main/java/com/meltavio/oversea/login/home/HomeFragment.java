/*
 * Shows the login home screen and turns button taps into login actions. init builds a
 * HomePresenter over a HomeModel, resolves views by name and routes every button to onClick.
 * onClick throttles taps to one per two seconds, then calls the presenter, opens the phone screen
 * or cancels. A cancel, from the close button or onBack, is reported straight to HmHandler's
 * global login callback, then the hosting HmLoginActivity is finished. Activity results forwarded
 * by that activity are passed on to the presenter.
 */
package com.meltavio.oversea.login.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.meltavio.oversea.base.BaseFragment;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.login.HmLoginActivity;
import com.meltavio.oversea.login.phone.PhoneFragment;
import com.meltavio.oversea.record.UserRecord;
import com.meltavio.oversea.utils.FragmentUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

/**
 * Description：登录首页
 */
public class HomeFragment extends BaseFragment implements Home.View, View.OnClickListener {
    public static final String HOME_FRAGMENT_TAG = "HomeFragment";
    private Home.Presenter mPresenter;
    /**
     * Time of the last tap, whether it was accepted or rejected; it starts at 0, so the first tap
     * always passes.
     */
    private long mClickTime;
    private int mCloseId;
    private int mFacebookId;
    private Button mFacebookBt;
    private ImageView mCloseIv;
    private int mGoogleId;
    private Button mGoogleBt;
    private int mTouristId;
    private Button mTouristBt;
    private int mPhoneId;
    private Button mPhoneBt;
    private int mSmallGoogleId;
    private Button mSmallGoogleBt;
    private int mSmallTouristId;
    private Button mSmallTouristBt;
    private int mNotPhoneGroupId;
    private int mPhoneGroupId;

    @Override
    public int getLayoutId() {
        return Utils.getIdentifier("hm_login_home_fragment", "layout");
    }

    @Override
    public void init(android.view.View view) {
        // mPresenter is not assigned here; it is set only through setPresenter, which onClick
        // relies on having happened.
        new HomePresenter(this, new HomeModel());
        mCloseId = Utils.getIdentifier("hm_login_home_close", "id");
        mFacebookId = Utils.getIdentifier("hm_login_home_fb_bt", "id");
        mGoogleId = Utils.getIdentifier("hm_login_home_big_google_bt", "id");
        mTouristId = Utils.getIdentifier("hm_login_home_big_tourist_bt", "id");
        mPhoneId = Utils.getIdentifier("hm_login_home_phone_bt", "id");
        mSmallGoogleId = Utils.getIdentifier("hm_login_home_google_bt", "id");
        mSmallTouristId = Utils.getIdentifier("hm_login_home_tourist_bt", "id");
        mNotPhoneGroupId = Utils.getIdentifier("hm_login_home_not_phone_group", "id");
        mPhoneGroupId = Utils.getIdentifier("hm_login_home_phone_group", "id");

        mCloseIv = (ImageView) view.findViewById(mCloseId);
        mFacebookBt = (Button) view.findViewById(mFacebookId);
        mGoogleBt = (Button) view.findViewById(mGoogleId);
        mTouristBt = (Button) view.findViewById(mTouristId);
        mPhoneBt = (Button) view.findViewById(mPhoneId);
        mSmallGoogleBt = (Button) view.findViewById(mSmallGoogleId);
        mSmallTouristBt = (Button) view.findViewById(mSmallTouristId);
        checkShowType();

        mCloseIv.setOnClickListener(this);
        mFacebookBt.setOnClickListener(this);
        mGoogleBt.setOnClickListener(this);
        mTouristBt.setOnClickListener(this);
        mPhoneBt.setOnClickListener(this);
        mSmallGoogleBt.setOnClickListener(this);
        mSmallTouristBt.setOnClickListener(this);
    }

    @Override
    public void onBack() {
        String lang = SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class);
        // English gets fixed text, while Traditional Chinese and every other language use the
        // localized string resource.
        switch (lang) {
            case HmGameSdk.TRADITIONAL_CHINESE:
                loginFail(Utils.getString(Utils.getIdentifier("hand_sdk_login_cancel", "string")));
                break;
            case HmGameSdk.ENGLISH:
                loginFail("cancel login");
                break;
            default:
                loginFail(Utils.getString(Utils.getIdentifier("hand_sdk_login_cancel", "string")));
                break;
        }
        // The failure is reported before the activity closes, so the callback always sees the
        // cancel first.
        finish();
    }

    @Override
    public void onClick(android.view.View v) {
        if (!enableClick()) {
            return;
        }
        int id = v.getId();
        // The big and small Google buttons lead to the same call, as do the two tourist buttons.
        if (id == mGoogleId || id == mSmallGoogleId) {
            mPresenter.googleLogin(getActivity());
            UserRecord.recordlaunchlogin(103);
        } else if (id == mFacebookId) {
            mPresenter.fbLogin(getActivity());
            UserRecord.recordlaunchlogin(104);
        } else if (id == mTouristId || id == mSmallTouristId) {
            mPresenter.touristLogin(getActivity());
            UserRecord.recordlaunchlogin(101);
        } else if (id == mPhoneId) {
            startPhoneFragment();
            UserRecord.recordlaunchlogin(102);
        } else if (id == mCloseId) {
            String lang = SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class);
            switch (lang) {
                case HmGameSdk.TRADITIONAL_CHINESE:
                    loginFail(Utils.getString(Utils.getIdentifier("hand_sdk_login_cancel", "string")));
                    break;
                case HmGameSdk.ENGLISH:
                    loginFail("cancel login");
                    break;
                default:
                    loginFail(Utils.getString(Utils.getIdentifier("hand_sdk_login_cancel", "string")));
                    break;
            }
            finish();
        }
    }

    //登录方式的显示目前不做切换
    private void checkShowType() {
    }

    //两次点击间隔不足2秒时拦截并提示
    private synchronized boolean enableClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // The gap must exceed 2000 ms, so a tap exactly two seconds after the last is still
        // rejected.
        if (currentTimeMillis - mClickTime > 2000) {
            mClickTime = currentTimeMillis;
            return true;
        }
        String lang = SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class);
        switch (lang) {
            case HmGameSdk.TRADITIONAL_CHINESE:
                Utils.showShort(getContext(), Utils.getString(Utils.getIdentifier("hand_sdk_login_click_frequently", "string")));
                break;
            case HmGameSdk.ENGLISH:
                Utils.showShort(getContext(), "The current click is too frequent");
                break;
            default:
                Utils.showShort(getContext(), Utils.getString(Utils.getIdentifier("hand_sdk_login_click_frequently", "string")));
                break;
        }
        // Rejected taps also reset the timer: accepted at 10000 and tapped again at 11500, the
        // next tap must come after 13500.
        mClickTime = currentTimeMillis;
        return false;
    }

    private void startPhoneFragment() {
        // Home is hidden, not removed, so it stays the activity's homeFragment and keeps receiving
        // forwarded results.
        FragmentUtils.hide(getFragmentManager(), this);
        // Opens the phone screen in login mode in the activity's shared container.
        FragmentUtils.addFragmentToActivity(getFragmentManager(), PhoneFragment.getInstance(HmLoginActivity.START_LOGIN, 101),
                Utils.getIdentifier("hm_login_fl", "id"));
    }

    @Override
    public void setPresenter(Home.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("====", "Fragment onActivityResult: ");
        // Every result is handed on whatever its request code; the presenter decides which ones it
        // uses.
        mPresenter.onActivityForResult(requestCode, resultCode, data);
    }

    private void finish() {
        // Assumes the host is HmLoginActivity; once the fragment is detached, getActivity() is
        // null and nothing happens.
        HmLoginActivity activity = (HmLoginActivity) getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void complete() {
        // Only closes the screen; no success callback is sent from here.
        finish();
    }

    @Override
    public void loginFail(String msg) {
        // Goes straight to the global callback instead of through the presenter.
        HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_LOGIN, msg);
    }
}
