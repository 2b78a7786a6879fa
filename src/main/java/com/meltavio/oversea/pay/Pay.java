/*
 * Contract tying the payment screen to its logic. The Model issues the two server calls and
 * reports to BaseObserver instances. The View only needs to be able to close itself. The Presenter
 * runs order creation, purchase verification and the final success or failure report.
 */
package com.meltavio.oversea.pay;

import android.app.Activity;
import android.content.Context;

import com.meltavio.oversea.base.BaseView;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.result.ResultAddOrderBody;
import com.meltavio.oversea.bean.result.ResultVerifyOrderBody;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.sx.http.okhttp3.RequestBody;

public interface Pay {

    interface Model {

        void addOrder(RequestBody requestBody, BaseObserver<BaseResponse<ResultAddOrderBody>> observer);

        void googlePay(RequestBody requestBody, BaseObserver<BaseResponse<ResultVerifyOrderBody>> observer);


    }

    interface View extends BaseView<Presenter> {
        void finishActivity();
    }

    interface Presenter {
        void googlePay(Activity activity, HmPayInfo payInfo);


        /**
         * In PayPresenter, supplyAgain, purchaseData and purchaseSign build the request;
         * purchaseToken is consumed afterwards; cost and transactionId go to callbacks and
         * analytics.
         */
        void verifyGooglePay(int supplyAgain, String purchaseData, String purchaseSign, String purchaseToken, String cost, Context context, String transactionId);

        void paySuccess(String cost, String transactionId);

        void payFail(String errCode);
    }
}
