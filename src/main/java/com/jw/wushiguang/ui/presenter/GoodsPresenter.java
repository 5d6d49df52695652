/*
 * Runs three requests through the model and turns their replies into stored settings. Each reply
 * string is mapped to ResponseResult, and only code 0 is processed. For code 0 the data field is
 * decrypted with a key pair derived from the stored token and then parsed. The results go to
 * different places: lookup lists go to PreferencesManager, the address list is stored as text, and
 * named config entries go to SysManager or PreferencesManager or trigger view callbacks. Because
 * the model observes on the main thread, all of this, including the mView calls, runs on the UI
 * thread.
 */
package com.jw.wushiguang.ui.presenter;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jw.wushiguang.addressselected.bean.Province;
import com.jw.wushiguang.api.SysManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.AllParams;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.contract.GoodsContract;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsPresenter extends GoodsContract.Presenter {

    /**
     * Fetches the lookup tables (job, income, education, nation, relation, bankcode) and caches
     * each one in preferences as a JSON string.
     */
    @Override
    public void getCodeinfoRequest(String value, String value2) {
        mModel.getCodeinfo(value, value2).subscribe(new RxSubscriber<String>(mContext, true) {
            @Override
            protected void _onNext(String data) {
                Logger.d("222" + data);
                ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                int code = responseResult.getCode();
                switch (code) {
                    case 0:
                        // The key pair is derived from the token saved in preferences at the
                        // moment the reply arrives. Element 0 and element 1 go on either side of
                        // the cipher text in decrypt.
                        String[] strings = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                        try {
                            String dec = EncryptDecrypt.decrypt(strings[0], responseResult.getData(), strings[1]);
                            AllParams allParams = GsonUtil.jsonToBean(dec, AllParams.class);
                            // Each getter result is re-serialized with Gson and stored as text, so
                            // readers must parse it back. A failed decrypt or parse jumps to the
                            // catch before any of the six writes happens.
                            PreferencesManager.getInstance(App.getAppContext()).setJob(new Gson().toJson(allParams.getJob()));
                            PreferencesManager.getInstance(App.getAppContext()).setIncome(new Gson().toJson(allParams.getIncome()));
                            PreferencesManager.getInstance(App.getAppContext()).setEducation(new Gson().toJson(allParams.getEducation()));
                            PreferencesManager.getInstance(App.getAppContext()).setNation(new Gson().toJson(allParams.getNation()));
                            PreferencesManager.getInstance(App.getAppContext()).setRation(new Gson().toJson(allParams.getRelation()));
                            PreferencesManager.getInstance(App.getAppContext()).setBankcode(new Gson().toJson(allParams.getBankcode()));
                            Logger.d("jiemi888" + dec);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Code 2 is ignored, with no log or toast, in all three handlers.
                    case 2:
                        break;
                    // Only this request shows the server message for other codes; the area and
                    // config handlers just log them.
                    default:
                        Logger.d("其他---");
                        UIHelper.shoToastMessage(responseResult.getMsg());
                        break;
                }
            }

            // Network errors are dropped here without any feedback to the user.
            @Override
            protected void _onError(String message) {
            }
        });
    }

    @Override
    public void getAreainfoRequest(String value, String value2) {
        // Fetches the province list, decrypts it and stores the decrypted text as the address
        // cache.
        mModel.getAreainfoData(value, value2).subscribe(new RxSubscriber<String>(mContext, true) {
            @Override
            protected void _onNext(String data) {
                ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                int code = responseResult.getCode();
                switch (code) {
                    case 0:
                        String[] strings = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                        try {
                            String dec = EncryptDecrypt.decrypt(strings[0], responseResult.getData(), strings[1]);
                            Logger.d("getAreainfoRequest---" + dec);
                            // The parsed list is discarded, so the call serves as a check. A
                            // payload that fastjson cannot read as Province objects throws into
                            // the catch, and setAddress is never called.
                            JSON.parseArray(dec, Province.class);
                            PreferencesManager.getInstance(App.getAppContext()).setAddress(dec);
                            Logger.d("addd888" + PreferencesManager.getInstance().getAddress());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        break;
                    default:
                        Logger.d("其他---");
                        break;
                }
            }

            @Override
            protected void _onError(String message) {
            }
        });
    }

    @Override
    public void getSystemconfig(String value, String value2) {
        // Walks the named config entries and routes each value to SysManager, PreferencesManager
        // or a view callback. The entries are checked with separate ifs, so each entry is tested
        // against every name.
        mModel.getSystemconfig(value, value2).subscribe(new RxSubscriber<String>(mContext, true) {
            @Override
            protected void _onNext(String data) {
                ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                int code = responseResult.getCode();
                switch (code) {
                    case 0:
                        String[] strings = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                        try {
                            String dec = EncryptDecrypt.decrypt(strings[0], responseResult.getData(), strings[1]);
                            // the decrypted config holds cloud keys, so it is not logged
                            Logger.d("getSystemconfig---");
                            // The decrypted text must be a JSON array of objects, each holding
                            // name and values strings.
                            JSONArray jsonArray = new JSONArray(dec);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString throws if an entry lacks name, which leaves the whole
                                // loop through the catch and skips every later entry. An entry
                                // with an unrecognized name just falls through all the checks.
                                JSONObject json_data = (JSONObject) jsonArray.opt(i);
                                if (json_data.getString("name").equals("BAIDU_CLOUD_AK_KEY")) {
                                    SysManager.getInstance().setBAIDU_CLOUD_AK_KEY(json_data.getString("values"));
                                }
                                if (json_data.getString("name").equals("BAIDU_CLOUD_SK_KEY")) {
                                    SysManager.getInstance().setBAIDU_CLOUD_SK_KEY(json_data.getString("values"));
                                }
                                if (json_data.getString("name").equals("ADDRESS_BOOK_COUNTS")) {
                                    SysManager.getInstance().setADDRESS_BOOK_COUNTS(json_data.getString("values"));
                                }
                                if (json_data.getString("name").equals("CACHE_VERSION")) {
                                    // On the first run the stored version is empty, so the server
                                    // value is saved silently. After that, a different value is
                                    // saved and the view is told with 2. Example: with 3 stored, a
                                    // server value of 4 saves 4 and sends 2, while a server value
                                    // of 3 does nothing.
                                    String version = PreferencesManager.getInstance(App.getAppContext()).getCacheVersion();
                                    if (version.equals("")) {
                                        PreferencesManager.getInstance(App.getAppContext()).setCacheVersion(json_data.getString("values"));
                                    } else if (!json_data.getString("values").equals(version)) {//判断是否更新了缓存
                                        PreferencesManager.getInstance(App.getAppContext()).setCacheVersion(json_data.getString("values"));
                                        mView.returnSystemconfigData(2);
                                    }
                                }
                                if (json_data.getString("name").equals("USER_LINKMAN_COUNTS")) {
                                    SysManager.getInstance().setUSER_LINKMAN_COUNTS(json_data.getString("values"));
                                }
                                if (json_data.getString("name").equals("ANDROID_VERSION")) {
                                    // Versions compare as floats, not as text. Server 1.2 against
                                    // app 1.1 sends 1 to the view, while server 1.10 parses as 1.1
                                    // and is not above 1.9. A value that is not a number throws
                                    // and ends the loop.
                                    float appversion_get = Float.parseFloat(json_data.getString("values"));   //服务器给的version
                                    float appversion = Float.parseFloat(UIHelper.getVersionCode(mContext));     //软件本身version
                                    // The channel name is only logged here.
                                    String channelName = UIHelper.getChannelName(mContext);     //渠道
                                    Logger.d(channelName + appversion_get + "+++" + appversion);
                                    if (appversion_get > appversion) {
                                        mView.returnSystemconfigData(1);
                                    }
                                }
                                // The review flags, both the general one and those for each store
                                // channel, are kept as raw strings without parsing.
                                if (json_data.getString("name").equals("ANDROID_REVIEW")) {
                                    PreferencesManager.getInstance(App.getAppContext()).setAuditPattern(json_data.getString("values"));
                                }
//                                腾讯
                                if (json_data.getString("name").equals("ANDROID_REVIEW_YYB")) {
                                    PreferencesManager.getInstance(App.getAppContext()).setTencent(json_data.getString("values"));
                                }
//                                华为
                                if (json_data.getString("name").equals("ANDROID_REVIEW_HUAWEI")) {
                                    PreferencesManager.getInstance(App.getAppContext()).setHuawei(json_data.getString("values"));
                                }
//                                小米
                                if (json_data.getString("name").equals("ANDROID_REVIEW_XIAOMI")) {
                                    PreferencesManager.getInstance(App.getAppContext()).setXiaomi(json_data.getString("values"));
                                }
//                                oppo
                                if (json_data.getString("name").equals("ANDROID_REVIEW_OPPO")) {
                                    PreferencesManager.getInstance(App.getAppContext()).setOppo(json_data.getString("values"));
                                }
//                                百度
                                if (json_data.getString("name").equals("ANDROID_REVIEW_BAIDU")) {
                                    PreferencesManager.getInstance(App.getAppContext()).setBaidu(json_data.getString("values"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        break;
                    default:
                        Logger.d("其他---");
                        break;
                }
            }

            @Override
            protected void _onError(String message) {
                // Unlike the other two requests, errors here reach the user as a toast.
                UIHelper.shoToastMessage(message);
            }
        });
    }

}
