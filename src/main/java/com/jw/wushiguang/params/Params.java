/*
 * Builds the request data for the app's API calls. Three header builders return plain JSON: device
 * fields come from App's static values, and token and user fields are read from
 * PreferencesManager. Most other builders put their arguments into a HashMap, serialize it with
 * fastjson and pass the text to encrypt. encrypt derives two keys from the stored token and
 * encrypts with EncryptDecrypt. The two contact builders serialize a list instead of a map, and
 * recordBalance joins key=value pairs and uses EncryptDecrypt.encrypt2 without those keys. The
 * class keeps no state of its own, so the token, user id and App values are read as they stand at
 * call time.
 */
package com.jw.wushiguang.params;

import com.alibaba.fastjson.JSON;
import com.jw.wushiguang.api.LoginManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.AreaInfo;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Params {

    /**
     * Reads the stored token on every call and passes it to KeyUtil.getKey, then uses the first
     * two array entries as keys. An array shorter than two throws ArrayIndexOutOfBoundsException
     * here, outside the try. Exceptions raised inside EncryptDecrypt.encrypt are printed and
     * swallowed, and the caller gets the empty string that encryptParams starts with.
     */
    public static String encrypt(String params) {
        String[] keys =KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
        String key1 = keys[0];
        String key2 = keys[1];
        String encryptParams = "";
        try {
            // key1 goes before the plaintext and key2 after it, in the argument order
            // EncryptDecrypt.encrypt takes them.
            encryptParams = EncryptDecrypt.encrypt(key1, params, key2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptParams;
    }

    /**
     * Returns unencrypted JSON. token, user_id and login_token are fixed placeholders here
     * whatever is stored, so only the device and app fields vary.
     */
    public static String tokenHeadParams() {
        Map params = new HashMap<>();
        params.put("osversion", App.osversion);
        params.put("deviceToken", App.deviceToken);
        params.put("from", "android");
        params.put("appversion", App.appversion);
        params.put("currentDevice", App.currentDevice);
        params.put("token", "");
        params.put("user_id", "0");
        params.put("login_token", "");
        return JSON.toJSONString(params);
    }

    /**
     * Same fields as tokenHeadParams except token, which is the stored one. user_id stays "0" and
     * login_token stays empty even when a user id is saved.
     */
    public static String afterTokenHeadParams() {
        Map params = new HashMap<>();
        params.put("osversion", App.osversion);
        params.put("deviceToken", App.deviceToken);
        params.put("from", "android");
        params.put("appversion", App.appversion);
        params.put("currentDevice", App.currentDevice);
        params.put("token", PreferencesManager.getInstance(App.getAppContext()).getToken());
        params.put("user_id", "0");
        params.put("login_token", "");
        return JSON.toJSONString(params);
    }

    /**
     * Full header: the stored token, plus the saved user id and login token when a user id exists.
     */
    public static String normalHeadParams() {
        Map params = new HashMap<>();
        params.put("osversion", App.osversion);
        params.put("deviceToken", App.deviceToken);
        params.put("from", "android");
        params.put("appversion", App.appversion);
        params.put("currentDevice", App.currentDevice);
        params.put("token", PreferencesManager.getInstance(App.getAppContext()).getToken());
        // equals is called on the returned id, so getUserID must not return null here. An empty id
        // gives user_id "0" and an empty login_token, the same placeholders as the other headers.
        // A stored id such as "1024" is sent together with the stored login token instead.
        if (PreferencesManager.getInstance(App.getAppContext()).getUserID().equals("")) {
        	params.put("user_id", "0");
            params.put("login_token", "");
        } else {
        	params.put("user_id", PreferencesManager.getInstance(App.getAppContext()).getUserID());
            params.put("login_token", PreferencesManager.getInstance(App.getAppContext()).getLoginToken());
        }
        return JSON.toJSONString(params);
    }

    /**
     * type is put as an Integer, so fastjson writes it as a JSON number: type 2 becomes "type":2,
     * not "type":"2".
     */
    public static String msmParams(String username, int type) {
        Map params = new HashMap<>();
        params.put("phone", username);
        params.put("type", type);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * Both password fields are sent as given, and no comparison is made here. Under fastjson's
     * default settings a null value, such as an absent recommend_id, is left out of the JSON
     * rather than written as null.
     */
    public static String registerParams(String phone, String password1, String password2, String code,String recommend_id) {
        Map registerParams = new HashMap<>();
        registerParams.put("phone", phone);
        registerParams.put("password1", password1);
        registerParams.put("password2",password2);
        registerParams.put("code",code);
        registerParams.put("recommend_id",recommend_id);
        String strParams = JSON.toJSONString(registerParams);
        return encrypt(strParams);
    }

    /**
     * Same body as registerParams, without recommend_id.
     */
    public static String resetpwdParams(String phone, String password1, String password2, String code) {
        Map registerParams = new HashMap<>();
        registerParams.put("phone", phone);
        registerParams.put("password1", password1);
        registerParams.put("password2",password2);
        registerParams.put("code",code);
        String strParams = JSON.toJSONString(registerParams);
        return encrypt(strParams);
    }

    public static String loginParams(String phone, String password) {
        Map loginParams = new HashMap<>();
        loginParams.put("phone", phone);
        loginParams.put("password", password);
        String strParams = JSON.toJSONString(loginParams);
        return encrypt(strParams);
    }

    /**
     * user_id comes from LoginManager, a different source from normalHeadParams, which reads
     * PreferencesManager.
     */
    public static String logoutParams() {
        Map loginParams = new HashMap<>();
        loginParams.put("user_id", LoginManager.getInstance().getUser_id());
        String strParams = JSON.toJSONString(loginParams);
        return encrypt(strParams);
    }

    /**
     * An empty map serializes to "{}", so the request still carries an encrypted body with no
     * fields.
     */
    public static String getBaseInfoParams() {
        Map baseInfoParams = new HashMap<>();
        String strParams = JSON.toJSONString(baseInfoParams);
        return encrypt(strParams);
    }
    
    /**
     * area is an int id and is written as a JSON number; the other three fields are strings.
     */
    public static String setbasicinfoParams(String realname,String cardno,int area,String address) {
    	Map baseInfoParams = new HashMap<>();
    	baseInfoParams.put("realname", realname);
    	baseInfoParams.put("cardno", cardno);
    	baseInfoParams.put("area", area);
    	baseInfoParams.put("address", address);
        String strParams = JSON.toJSONString(baseInfoParams);
        return encrypt(strParams);
    }
    
    /**
     * All seven values are strings and are passed through unchanged, in whatever form the caller
     * supplies them.
     */
    public static String realstatusParams(String card_front,String card_reverse,String card_hand,String nation,
    		String register_address,String cardno,String id_expiration) {
    	Map baseInfoParams = new HashMap<>();
    	baseInfoParams.put("card_front", card_front);
    	baseInfoParams.put("card_reverse", card_reverse);
    	baseInfoParams.put("card_hand", card_hand);
    	baseInfoParams.put("nation", nation);
    	baseInfoParams.put("register_address", register_address);
    	baseInfoParams.put("cardno", cardno);
    	baseInfoParams.put("id_expiration", id_expiration);
        String strParams = JSON.toJSONString(baseInfoParams);
        return encrypt(strParams);
    }
    
    /**
     * Sends an encrypted "{}", like getBaseInfoParams.
     */
    public static String verify_listParams() {
        Map baseInfoParams = new HashMap<>();
        String strParams = JSON.toJSONString(baseInfoParams);
        return encrypt(strParams);
    }
    /**
     * channel_no is the only field.
     */
    public static String verify_list_reviewParams(String channel_no) {
        Map baseInfoParams = new HashMap<>();
        baseInfoParams.put("channel_no", channel_no);
        String strParams = JSON.toJSONString(baseInfoParams);
        return encrypt(strParams);
    }

    /**
     * realstatus is not a parameter: it is read from PreferencesManager at call time, so it
     * reflects whatever was last saved there.
     */
    public static String modifyBaseInfoParams(String realname, String cardno, int job, int income) {
        Map baseInfoParams = new HashMap<>();
        baseInfoParams.put("user_id", LoginManager.getInstance().getUser_id());
        baseInfoParams.put("realname", realname);
        baseInfoParams.put("cardno", cardno);
        baseInfoParams.put("job", job);
        baseInfoParams.put("income", income);
        baseInfoParams.put("realstatus", PreferencesManager.getInstance(App.getAppContext()).getRealstatus());
        String strParams = JSON.toJSONString(baseInfoParams);
        return encrypt(strParams);
    }

    /**
     * The four result fields are sent as strings; recordBalance1 sends the same four alongside the
     * user and identity fields.
     */
    public static String send_logParams(String resultCode, String isFee, String tradeNo, String resultDesc) {
        Map params = new HashMap<>();
        params.put("resultCode", resultCode);
        params.put("isFee", isFee);
        params.put("tradeNo", tradeNo);
        params.put("resultDesc", resultDesc);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * The only field is the LoginManager user_id.
     */
    public static String getPersonalInfoParams() {
        Map personalInfoParams = new HashMap<>();
        personalInfoParams.put("user_id", LoginManager.getInstance().getUser_id());
        String strParams = JSON.toJSONString(personalInfoParams);
        return encrypt(strParams);
    }

    /**
     * education, nation and area are int ids written as JSON numbers; address, register_address,
     * qq and email are strings.
     */
    public static String modiftPersonalInfoParams(int education, int nation, int area, String address, String register_address, String qq, String email) {
        Map personalInfoParams = new HashMap<>();
        personalInfoParams.put("education", education);
        personalInfoParams.put("nation", nation);
        personalInfoParams.put("area", area);
        personalInfoParams.put("address", address);
        personalInfoParams.put("register_address", register_address);
        personalInfoParams.put("qq", qq);
        personalInfoParams.put("email", email);
        String strParams = JSON.toJSONString(personalInfoParams);
        return encrypt(strParams);
    }

    /**
     * Encrypted "{}" body.
     */
    public static String getContactParams() {
        Map contactParams = new HashMap<>();
        String strParams = JSON.toJSONString(contactParams);
        return encrypt(strParams);
    }

    /**
     * The list is serialized directly, so the encrypted text is a JSON array such as
     * [{...},{...}], not an object. An empty list gives "[]".
     */
    public static String setlinkmanParams(List<Map> data) {
        String strParams = JSON.toJSONString(data);
        return encrypt(strParams);
    }

    /**
     * Gives the same output as setlinkmanParams for the same list.
     */
    public static String submitContactParams(List<Map> data) {
        String strParams = JSON.toJSONString(data);
        return encrypt(strParams);
    }

    /**
     * order_id is a String here, so it is written quoted, unlike the int order_id of
     * getOrderDetailParams.
     */
    public static String cardinfoParams(String order_id) {
        Map params = new HashMap<>();
        params.put("order_id", order_id);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * money is an int, so only whole amounts can be expressed; aplyRepayParams takes a float
     * instead.
     */
    public static String applyrepayParams(String order_id,int money) {
        Map params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("money", money);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    public static String queryrepayresultParams(String logNo) {
        return null;
    }

    /**
     * goodId and rateId go out under the keys goods_id and rate_id.
     */
    public static String createorderParams(int goodId, int rateId) {
        Map params = new HashMap<>();
        params.put("goods_id", goodId);
        params.put("rate_id", rateId);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * orderId is an int and becomes a JSON number under order_id.
     */
    public static String contractsignParams(int orderId) {
        Map params = new HashMap<>();
        params.put("order_id", orderId);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * name and address are the free-text fields; job, income and area are int ids.
     */
    public static String verifyprofessionParams(int job, int income, String name, int area, String address) {
        Map professionParams = new HashMap<>();
        professionParams.put("job", job);
        professionParams.put("income", income);
        professionParams.put("name", name);
        professionParams.put("area", area);
        professionParams.put("address", address);
        String strParams = JSON.toJSONString(professionParams);
        return encrypt(strParams);
    }

    /**
     * The only field is the LoginManager user_id.
     */
    public static String getCardParams() {
        Map params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getUser_id());
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * bankId is sent as bank_id, a JSON number, while bankcode and bankcard are strings.
     */
    public static String bindCardParams(String bankcode,String bankcard,int bankId) {
        Map params = new HashMap<>();
        params.put("bankcode", bankcode);
        params.put("bankcard", bankcard);
        params.put("bank_id",bankId);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * Same body as getCardParams: only the LoginManager user_id.
     */
    public static String productInfoParams(){
        Map params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getUser_id());
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }
    
    /**
     * Same single user_id body.
     */
    public static String unFinishOrderParams(){
        Map params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getUser_id());
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * rate_id is a String here and is written quoted, whereas createorderParams and
     * confirmOrderParams send it as a number.
     */
    public static String applyborrowParams(String rate_id) {
        Map params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getUser_id());
        params.put("rate_id", rate_id);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * borrowinfoParams, submitborrowParams and cancelborrowParams build identical bodies of
     * user_id and contract_id, so the body alone does not tell the three requests apart.
     */
    public static String borrowinfoParams(String contract_id) {
        Map params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getUser_id());
        params.put("contract_id", contract_id);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    public static String submitborrowParams(String contract_id) {
        Map params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getUser_id());
        params.put("contract_id", contract_id);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    public static String cancelborrowParams(String contract_id) {
        Map params = new HashMap<>();
        params.put("user_id", LoginManager.getInstance().getUser_id());
        params.put("contract_id", contract_id);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    /**
     * The key is contractid without an underscore, unlike the contract_id of the borrow builders.
     */
    public static String showcontractParams(String contractid) {
        Map params = new HashMap<>();
        params.put("contractid", contractid);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }

    //商品列表
    public static String goodslistParams() {
        // Encrypted "{}" body.
        Map codeParams = new HashMap<>();
        String strParams = JSON.toJSONString(codeParams);
        return encrypt(strParams);
    }
    
    /**
     * Empty body, identical in output to goodslistParams.
     */
    public static String emptyParams() {
        Map codeParams = new HashMap<>();
        String strParams = JSON.toJSONString(codeParams);
        return encrypt(strParams);
    }
    

    //用户必还卡金额变动列表
    public static String accountcashlogParams(String page) {
        // page is passed as a String and so is written quoted, for example "1".
        Map codeParams = new HashMap<>();
        codeParams.put("page", page);
        String strParams = JSON.toJSONString(codeParams);
        return encrypt(strParams);
    }


    //商品详情
    public static String goodsinfoParams(String goods_id) {
        // goods_id is a String here; goodsDetailParams sends the same key as a number.
        Map codeParams = new HashMap<>();
        codeParams.put("goods_id", goods_id);
        String strParams = JSON.toJSONString(codeParams);
        return encrypt(strParams);
    }

    //人脸识别上传图片地址
    public static String facesuccessParams(String head_img) {
        // head_img is the only field.
        Map codeParams = new HashMap<>();
        codeParams.put("head_img", head_img);
        String strParams = JSON.toJSONString(codeParams);
        return encrypt(strParams);
    }

    //验证码
    public static String codeinfoParams(String type) {
        // type is a String and is written quoted, while msmParams and systemConfigParams send type
        // as a number.
        Map codeParams = new HashMap<>();
        codeParams.put("type", type);
        String strParams = JSON.toJSONString(codeParams);
        return encrypt(strParams);
    }

    public static String systemConfigParams(int type) {
        // type is an int and becomes a JSON number.
        Map configParams = new HashMap<>();
        configParams.put("type", type);
        String strParams = JSON.toJSONString(configParams);
        return encrypt(strParams);
    }


    //申请提现
    public static String applycashParams(int money) {
        // money is an int, written as a whole-number JSON value.
        Map configParams = new HashMap<>();
        configParams.put("money", money);
        String strParams = JSON.toJSONString(configParams);
        return encrypt(strParams);
    }
    
    //获取地区
    public static String systemAreasParams() {
        // The only field is the LoginManager user_id.
        Map areasParams = new HashMap<>();
        areasParams.put("user_id",LoginManager.getInstance().getUser_id());
        String strParams = JSON.toJSONString(areasParams);
        return encrypt(strParams);
    }
    
    //获取手机报告
    public static String authphone(String password) {
        // The password is placed in the plaintext JSON together with user_id before encryption.
        Map params = new HashMap<>();
        params.put("user_id",LoginManager.getInstance().getUser_id());
        params.put("password", password);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }
    
    //验证短信验证码
    public static String authcode(String task_id, String sms_code, String auth_code,String task_stage) {
        // All four task values are strings and are sent with the LoginManager user_id.
        Map params = new HashMap<>();
        params.put("user_id",LoginManager.getInstance().getUser_id());
        params.put("task_id", task_id);
        params.put("sms_code", sms_code);
        params.put("auth_code", auth_code);
        params.put("task_stage", task_stage);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }
    
    //刷新验证码
    public static String refreshcode(String task_id) {
        // Sends a task_id, as authcode does, along with user_id.
        Map params = new HashMap<>();
        params.put("user_id",LoginManager.getInstance().getUser_id());
        params.put("task_id", task_id);
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }
    
    /**
     * The only field is the LoginManager user_id.
     */
    public static String authresult() {
        Map params = new HashMap<>();
        params.put("user_id",LoginManager.getInstance().getUser_id());
        String strParams = JSON.toJSONString(params);
        return encrypt(strParams);
    }
    
    public static String queryBalance() {
        Map params = new HashMap<>();
        params.put("user_id",LoginManager.getInstance().getUser_id());
        String strParams = JSON.toJSONString(params);
        // The plaintext JSON is logged before encryption, so it appears readable in the Logger
        // output.
        Logger.d("params--------------"+strParams);
        return encrypt(strParams);
    }

    //记录信用分
    public static String recordBalance1(String realname,String cardno,
				    		String resultCode,
				    		String isFee,
				    		String tradeNo,
				    		String resultDesc) {
        // The seven fields are sent as one encrypted JSON object. The log line below prints only
        // resultCode and tradeNo, not the name or card number.
        Map params = new HashMap<>();
        params.put("user_id",LoginManager.getInstance().getUser_id());
        params.put("realname", realname);
        params.put("cardno", cardno);
        params.put("resultCode", resultCode);
        params.put("isFee", isFee);
        params.put("tradeNo", tradeNo);
        params.put("resultDesc", resultDesc);
        String strParams = JSON.toJSONString(params);
        Logger.d("params--------------resultCode="+resultCode+" tradeNo="+tradeNo);
        return encrypt(strParams);
    }
    
    //记录信用分
	public static String recordBalance(String realName, String idNumber, String resultCode, String isFee, String tradeNo, String resultDesc) {
		// This body is a form-style string, not JSON. Pairs are joined with & in the order shown,
		// starting with the constant productId, and values are inserted as they are. For example,
		// realName "A", idNumber "B" and the rest empty give
		// productId=YJ01&realName=A&idNumber=B&resultCode=&isFee=&tradeNo=&resultDesc=. String
		// concatenation turns a null argument into the text null.
		String params = "productId=YJ01&realName="+realName+"&idNumber="+idNumber+"&resultCode="+resultCode+"&isFee="+isFee+"&tradeNo="+tradeNo+"&resultDesc="+resultDesc;

		Logger.d("params---resultCode="+resultCode+"&tradeNo="+tradeNo);
		String strParams = "";
        try {
        	// encrypt2 takes only the text, so this body does not depend on the stored token. On
        	// failure strParams stays empty and the empty string is returned.
        	strParams = EncryptDecrypt.encrypt2(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return strParams;
	}

    //获取身份信息
    public static String getCheckcardnoParams(String cardno) {
        // cardno is sent with the LoginManager user_id.
        Map personalInfoParams = new HashMap<>();
        personalInfoParams.put("user_id", LoginManager.getInstance().getUser_id());
        personalInfoParams.put("cardno",cardno);
        String strParams = JSON.toJSONString(personalInfoParams);
        return encrypt(strParams);
    }
	
	/**
	 * 获取商品详情
	 */

	public static String goodsDetailParams(int goodsId) {
		// goodsId is an int, written as a number under goods_id.
		Map map=new HashMap();
		map.put("goods_id",goodsId);
		String params= JSON.toJSONString(map);
		return encrypt(params);
	}


	/**
	 *  验证库存
	 */
	public static String inventoryParams(int goodsId, int provinceId, int city_id, int county_id) {
		// is_int is 1 in this overload and 0 in the string one. Each id is turned into its decimal
		// text, so provinceId 11 gives province "11". The AreaInfo object is nested under
		// area_info as a JSON object.
		Map map=new HashMap();
		map.put("goods_id",goodsId);
		map.put("is_int",1);
		AreaInfo info = new AreaInfo();
		info.setProvince(""+provinceId);
		info.setCity(""+city_id);
		map.put("area_info",info);
		String params= JSON.toJSONString(map);
		return encrypt(params);
	}

	/**
	 * 验证库存
	 */
	public static String inventoryParams(int goodsId, String adminArea, String locality) {
		// Sets is_int to 0 and puts the given strings straight into AreaInfo, where the int
		// overload puts the ids' digit text.
		Map map=new HashMap();
		map.put("goods_id",goodsId);
		map.put("is_int",0);
		AreaInfo info = new AreaInfo();
		info.setProvince(adminArea);
		info.setCity(locality);
		map.put("area_info",info);
		String params= JSON.toJSONString(map);
		return encrypt(params);
	}
	/**
	 *添加地址
	 */
	public static String addAddressParams(int addressId, String consignee, String mobile, int areaId, String detailedAddress, int isDefault) {
		// Argument names differ from the keys: mobile goes out as phone, areaId as area and
		// detailedAddress as address. address_id and is_default are ints written as numbers.
		Map map=new HashMap();
		map.put("address_id",addressId);
		map.put("consignee",consignee);
		map.put("phone",mobile);
		map.put("area",areaId);
		map.put("address",detailedAddress);
		map.put("is_default",isDefault);
		String params= JSON.toJSONString(map);
		return encrypt(params);
	}

	/**
	 * 确认订单申请借款
	 */

	public static String confirmOrderParams(int goods_id, int rateId, int address_id) {
		// Three int ids, each written as a JSON number.
		Map map=new HashMap();
		map.put("goods_id",goods_id);
		map.put("rate_id",rateId);
		map.put("address_id", address_id);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}
	/**
	 * 获取借款总额
	 */
	public static String totalRepaymentParams(int borrow_id) {
		// borrow_id is the only field.
		Map map=new HashMap();
		map.put("borrow_id",borrow_id);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}
	public static String getOrderDetailParams(int order_id) {
		// order_id is an int here.
		Map map=new HashMap();
		map.put("order_id",order_id);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	/**
	 * 删除地址
	 */

	public static String deleteAddressParams(int address_id) {
		// address_id is the only field, written as a number.
		Map map=new HashMap();
		map.put("address_id",address_id);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	/**
	 * 获取物流信息
	 */

	public static String getLogisticsParams(int orderId) {
		// orderId is sent under order_id.
		Map map=new HashMap();
		map.put("order_id",orderId);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}
	public static String confirmReceiveParams(int order_id) {
		// Same order_id body as getOrderDetailParams and getLogisticsParams.
		Map map=new HashMap();
		map.put("order_id",order_id);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String getBuybackInfoParams(int orderId) {
		// Same single int order_id body.
		Map map=new HashMap();
		map.put("order_id",orderId);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String orderResellParams(int orderId, int buyerId) {
		// Both ids are ints and are written as numbers.
		Map map=new HashMap();
		map.put("order_id",orderId);
		map.put("buyer_id",buyerId);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String resellOrderDetail(int resellId) {
		// resell_id is the only field.
		Map map=new HashMap();
		map.put("resell_id",resellId);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String confirmResellParams(int resellId, int express_id, String billNumber) {
		// billNumber goes out as the string express_sn, beside the int resell_id and express_id.
		Map map=new HashMap();
		map.put("resell_id",resellId);
		map.put("express_id",express_id);
		map.put("express_sn",billNumber);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String getResellLogisticsParams(int orderId) {
		// The parameter named orderId is sent under the key resell_id, not order_id.
		Map map=new HashMap();
		map.put("resell_id",orderId);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String aplyRepayParams(int borrow_id,float money) {
		// money is a float, unlike the int money of applyrepayParams, so fractional amounts can be
		// sent.
		Map map=new HashMap();
		map.put("borrow_id",borrow_id);
		map.put("money",money);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String signResellProcotolParams(int resellId) {
		// resell_id is the only field.
		Map map=new HashMap();
		map.put("resell_id",resellId);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String withdrawParams(float money, int bankId) {
		// money is a float; bankId is sent as bank_id.
		Map map=new HashMap();
		map.put("money",money);
		map.put("bank_id",bankId);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String queryRepayResultParams(int borrow_id) {
		// borrow_id is the only field, written as a number.
		Map map=new HashMap();
		map.put("borrow_id",borrow_id);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String addBankCardParams(int bankId, String cardNumber, String bankCodeKey, String mobile) {
		// bankCodeKey is sent as bankcode and mobile as phone. bank_id and bankcard use the same
		// keys as bindCardParams.
		Map map=new HashMap();
		map.put("bank_id",bankId);
		map.put("bankcard",cardNumber);
		map.put("bankcode",bankCodeKey);
		map.put("phone",mobile);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String queryProductLimit(int period) {
		// period is sent under period_id.
		Map map=new HashMap();
		map.put("period_id",period);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String snapUpLimitParams(int period_id,int rate_id, int purposeId) {
		// purposeId is sent under loan_used, beside period_id and rate_id.
		Map map=new HashMap();
		map.put("period_id",period_id);
		map.put("rate_id",rate_id);
		map.put("loan_used",purposeId);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}

	public static String resignedParams(int borrow_id) {
		// borrow_id is the only field.
		Map map=new HashMap();
		map.put("borrow_id",borrow_id);
		String params=JSON.toJSONString(map);
		return encrypt(params);
	}


}
