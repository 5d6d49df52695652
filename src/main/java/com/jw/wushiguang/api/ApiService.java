package com.jw.wushiguang.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The shop server's calls. Every call posts two form fields: {@code head}, the plain header JSON of
 * {@code Params.*HeadParams()}, and {@code params}, the body that {@code Params.encrypt} made; the reply is
 * the raw ResponseResult JSON. Each call has the path {@code user/<name>} under {@link ApiManage}'s base URL.
 */
public interface ApiService {

    /** A new token; answered with the token itself as plain data (see TokenManager). */
    @FormUrlEncoded
    @POST("user/gettoken")
    Observable<String> gettoken(@Field("head") String head, @Field("params") String params);

    /** A verification step whose path the caller gives, e.g. {@code "user/" + verify_code}. */
    @FormUrlEncoded
    @POST
    Observable<String> currency(@Url String url, @Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/accountcashlog")
    Observable<String> accountcashlog(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/accountinfo")
    Observable<String> accountinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/addAddress")
    Observable<String> addAddress(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/addBankCard")
    Observable<String> addBankCard(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/applyRepay")
    Observable<String> applyRepay(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/applyamount")
    Observable<String> applyamount(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/applycash")
    Observable<String> applycash(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/applyrepayh5")
    Observable<String> applyrepayh5(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/appverison")
    Observable<String> appverison(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/authphone")
    Observable<String> authphone(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/authresult")
    Observable<String> authresult(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/bankinfo")
    Observable<String> bankinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/billinfo")
    Observable<String> billinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/bindbank")
    Observable<String> bindbank(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/cardinfo")
    Observable<String> cardinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/codeinfo")
    Observable<String> codeinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/confirmOrder")
    Observable<String> confirmOrder(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/confirmReceive")
    Observable<String> confirmReceive(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/confirmResell")
    Observable<String> confirmResell(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/contractsign")
    Observable<String> contractsign(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/createorder")
    Observable<String> createorder(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/currentamount")
    Observable<String> currentamount(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/deleteAddress")
    Observable<String> deleteAddress(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/education")
    Observable<String> education(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/educationresult")
    Observable<String> educationresult(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/exchangegoods")
    Observable<String> exchangegoods(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/exchangeorder")
    Observable<String> exchangeorder(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/facesuccess")
    Observable<String> facesuccess(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getAddressList")
    Observable<String> getAddressList(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getAreainfo")
    Observable<String> getAreainfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getBalance")
    Observable<String> getBalance(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getBankCard")
    Observable<String> getBankCard(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getBankCardInfo")
    Observable<String> getBankCardInfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getBuybackInfo")
    Observable<String> getBuybackInfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getBuybackOrderRecord")
    Observable<String> getBuybackOrderRecord(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getBuybackProduct")
    Observable<String> getBuybackProduct(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getCurrentRepayment")
    Observable<String> getCurrentRepayment(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getGoodsInfo")
    Observable<String> getGoodsInfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getGoodslist")
    Observable<String> getGoodslist(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getHomePageGoods")
    Observable<String> getHomePageGoods(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getInventory")
    Observable<String> getInventory(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getInvitationCode")
    Observable<String> getInvitationCode(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getLimit")
    Observable<String> getLimit(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getLogisticsCompany")
    Observable<String> getLogisticsCompany(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getLogisticsDetail")
    Observable<String> getLogisticsDetail(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getMsm")
    Observable<String> getMsm(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getOrderDetail")
    Observable<String> getOrderDetail(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getOrders")
    Observable<String> getOrders(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getPeopleInfo")
    Observable<String> getPeopleInfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getPersonaBaselInfo")
    Observable<String> getPersonaBaselInfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getProductLimit")
    Observable<String> getProductLimit(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getResellLogisticsDetail")
    Observable<String> getResellLogisticsDetail(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getResellOrderDetail")
    Observable<String> getResellOrderDetail(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getSystemconfig")
    Observable<String> getSystemconfig(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getTotalRepayment")
    Observable<String> getTotalRepayment(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getUserInfo")
    Observable<String> getUserInfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/getWhiteBarInfo")
    Observable<String> getWhiteBarInfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/jobinfo")
    Observable<String> jobinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/login")
    Observable<String> login(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/loginout")
    Observable<String> loginout(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/orderResell")
    Observable<String> orderResell(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/orderlist")
    Observable<String> orderlist(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/peopleinfo")
    Observable<String> peopleinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/queryRepayResult")
    Observable<String> queryRepayResult(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/query_balance")
    Observable<String> query_balance(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/queryrepayresult")
    Observable<String> queryrepayresult(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/realstatus")
    Observable<String> realstatus(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/recommendcode")
    Observable<String> recommendcode(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/recommendlog")
    Observable<String> recommendlog(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/register")
    Observable<String> register(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/repeal")
    Observable<String> repeal(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/resellcard")
    Observable<String> resellcard(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/resetpwd")
    Observable<String> resetpwd(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/resigned")
    Observable<String> resigned(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/send_log")
    Observable<String> send_log(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/setbasicinfo")
    Observable<String> setbasicinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/setjobinfo")
    Observable<String> setjobinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/setpeopleinfo")
    Observable<String> setpeopleinfo(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/showcontract")
    Observable<String> showcontract(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/signResellProcotol")
    Observable<String> signResellProcotol(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/signed")
    Observable<String> signed(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/signresell")
    Observable<String> signresell(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/snapUpLimit")
    Observable<String> snapUpLimit(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/uploadtoken")
    Observable<String> uploadtoken(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/usecard")
    Observable<String> usecard(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/verify_list_review")
    Observable<String> verify_list_review(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/withdraw")
    Observable<String> withdraw(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/withdrawRecords")
    Observable<String> withdrawRecords(@Field("head") String head, @Field("params") String params);

    @FormUrlEncoded
    @POST("user/zhimafen")
    Observable<String> zhimafen(@Field("head") String head, @Field("params") String params);
}
