/*
 * Keeps app settings and user data in one private SharedPreferences file, reached through a
 * process-wide singleton. Either initializeInstance or getInstance(Context) has to run first, and
 * the instance is built from the first context given. getInstance() without arguments then returns
 * that instance, and it throws IllegalStateException if neither has run. Each value has a private
 * key, made of the file name plus a suffix, and a getter/setter pair. Getters return a fixed
 * default when the key is absent, and every write, including remove and clear, ends in commit(),
 * which saves synchronously on the calling thread.
 */
package com.jw.wushiguang.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lint's uncommitted-editor warning is suppressed; every edit() chain in the class does end in
 * commit().
 */
@SuppressLint("CommitPrefEdits")
public class PreferencesManager {

  /**
   * This is both the preferences file name and the prefix of every key, so changing it leaves all
   * saved values behind in the old file.
   */
  private static final String PREF_NAME = "com.jw.wushiguang";

  /**
   * Shared across the process and assigned only inside the synchronized factory methods, so
   * concurrent first calls still create just one instance.
   */
  private static PreferencesManager sInstance;

  /**
   * key
   */

  private static final String KEY_ISFORMAL = PREF_NAME + ".first";
  
  private static final String KEY_ISFORMAL_FOR_LIMIT = PREF_NAME + ".apply_limit"; 
  
  /**
   * Stores the flag read by isFormal and written by setIsFormal.
   */
  private static final String KEY_ISFORMAL_FOR_XIAOMI = PREF_NAME +".isFormal";
  
  /**
   * Stores the flag read by isXiaoMiFormal and written by setXiaoMiFormal.
   */
  private static final String KEY_ISXM = PREF_NAME +".isXiaoMiFormal";

  private static final String KEY_GOODSID = PREF_NAME +".goodsId";
  
  private static final String KEY_VERIFY_STATUS = PREF_NAME +".verify_status";
  
  private static final String KEY_BORROW_ID = PREF_NAME +".borrow_id";
  
  private static final String KEY_TIXIAN_RESULT = PREF_NAME +".tixian_result";
  
  private static final String KEY_PERSONAL_BALANCE = PREF_NAME +".personal_balance";
  
  private static final String KEY_APP_ADS_LINK_REJECT = PREF_NAME+".APP_ADS_LINK_FOR_REJECT";
  
    /**
     * Renaming any key suffix makes values saved under the old key unreachable. A key must also be
     * read with the same type it was written with, or SharedPreferences throws ClassCastException.
     */
    private static final String KEY_CHACHE_VERSION = PREF_NAME + ".cacheVersion";
    
    private static final String KEY_FACETIMES = PREF_NAME + ".facetimes";
    
    private static final String KEY_DATA = PREF_NAME + ".data";
    
    private static final String KEY_TENCENT = PREF_NAME + ".tencent";
    
    private static final String KEY_XIAOMI = PREF_NAME + ".xiaomi";
    
    private static final String KEY_OPPO = PREF_NAME + ".oppo";
    
    private static final String KEY_HUAWEI = PREF_NAME + ".huawei";
    
    private static final String KEY_BAIDU = PREF_NAME + ".baidu";
	
	private static final String KEY_AUDITPATTERN = PREF_NAME + ".auditPattern";

	// 认证状态
	private static final String KEY_REALSTATUS = PREF_NAME + ".realstatus";

	// 动态显示额度
	private static final String KEY_AMOUNT_USE = PREF_NAME + ".amount_use";

	//判断哪一步认证
	private static final String KEY_CURRENT_VERIFY = PREF_NAME + ".current_verify";
	
	//是否锁定
	private static final String KEY_ISLOCK = PREF_NAME + ".isLock";
	
	private static final String KEY_ADDRESS = PREF_NAME + ".address";
	
	private static final String KEY_JOB = PREF_NAME + ".job";
	
	private static final String KEY_EDUCATION = PREF_NAME + ".education";
	
	private static final String KEY_CONTACT = PREF_NAME + ".contact";
	
	private static final String KEY_NATION = PREF_NAME+".nation";

	private static final String KEY_RELATION = PREF_NAME+".relation";
	
	private static final String KEY_BANKCODE = PREF_NAME + ".bankcode";
	
	private static final String KEY_LOAN_PURPOSE = PREF_NAME + ".loan_purpose";
	
	private static final String KEY_INCOME = PREF_NAME + ".income";
	
	private static final String KEY_NAME = PREF_NAME + ".name";
	
	private static final String KEY_IDCARD = PREF_NAME + ".iDCard";
	
  private static final String KEY_USERID = PREF_NAME + ".userid";

  private static final String KEY_LOGINTOKEN = PREF_NAME + ".loginToken";

  private static final String KEY_TOKEN = PREF_NAME + ".token";

  private static final String KEY_PHONE = PREF_NAME + ".phone";

  private static final String KEY_PSWD = PREF_NAME + ".password";
 
  
  /**
   * SharedPreferences
   */
  private final SharedPreferences mPref;

  /**
   * Constructor
   * 
   * @param context the context passed by Application object
   */
  private PreferencesManager(Context context) {
    // Only the SharedPreferences object is kept; the context itself is not held.
    mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Initialize this instance.
   * 
   * @param context the context passed by Application object
   */
  public static synchronized void initializeInstance(Context context) {
    // Once an instance exists, a later call with a different context is ignored.
    if (sInstance == null) {
      sInstance = new PreferencesManager(context);
    }
  }

  /**
   * Get singleton instance of PreferencesManager.
   * 
   * @param context the context passed by Application object
   * @return instance of PreferencesManager
   */
  public static synchronized PreferencesManager getInstance(Context context) {
    // Creates the instance lazily, the same way initializeInstance does, so callers that have a
    // context need no separate initialization step.
    if (sInstance == null) {
      sInstance = new PreferencesManager(context);
    }
    return sInstance;
  }

  /**
   * Remove key/value pair.
   * 
   * @param key the name of the preference to remove
   */
  public void remove(String key) {
    // Expects the full stored key, such as "com.jw.wushiguang.phone", because the key constants
    // are private and no suffix is added here.
    mPref.edit().remove(key).commit();
  }

  /**
   * Clear the current preferences.
   * 
   * @return true if success, false otherwise
   */
  public boolean clear() {
    // Erases every key in the file at once, including login data. Afterwards every getter returns
    // its default, so isFirstInstall reads true again.
    return mPref.edit().clear().commit();
  }

 
  public String getCacheVersion() {
    return mPref.getString(KEY_CHACHE_VERSION, "");
  }

  public void setCacheVersion(String cacheVersion) {
    // commit() blocks until the write finishes. Its boolean result is dropped by every setter;
    // only clear() passes it back to the caller.
    mPref.edit().putString(KEY_CHACHE_VERSION, cacheVersion).commit();
  }

  public int getFacetimes() {
    // Reads 0 when never set.
    return mPref.getInt(KEY_FACETIMES, 0);
  }

  public void setFacetimes(int facetimes) {
    mPref.edit().putInt(KEY_FACETIMES, facetimes).commit();
  }
  
  public String getData() {
    return mPref.getString(KEY_DATA, "");
  }

  public void setData(String data) {
    mPref.edit().putString(KEY_DATA, data).commit();
  }
  
  public String getTencent() {
    return mPref.getString(KEY_TENCENT, "");
  }

  public void setTencent(String tencent) {
    mPref.edit().putString(KEY_TENCENT, tencent).commit();
  }
  
  public String getHuawei() {
    return mPref.getString(KEY_HUAWEI, "");
  }

  public void setHuawei(String huawei) {
    mPref.edit().putString(KEY_HUAWEI, huawei).commit();
  }
  
  public String getXiaomi() {
    return mPref.getString(KEY_XIAOMI, "");
  }

  public void setXiaomi(String xiaomi) {
    mPref.edit().putString(KEY_XIAOMI, xiaomi).commit();
  }
  
  public String getOppo() {
    return mPref.getString(KEY_OPPO, "");
  }

  public void setOppo(String oppo) {
    mPref.edit().putString(KEY_OPPO, oppo).commit();
  }
  
  public String getBaidu() {
    return mPref.getString(KEY_BAIDU, "");
  }

  public void setBaidu(String baidu) {
    mPref.edit().putString(KEY_BAIDU, baidu).commit();
  }
  
  public String getAuditPattern() {
      return mPref.getString(KEY_AUDITPATTERN, "");
  }
  public void setAuditPattern(String auditPattern) {
      mPref.edit().putString(KEY_AUDITPATTERN, auditPattern).commit();
  }
  /**
   * 获取认证状态
   * @return
   */
	public String getRealstatus() {
		// An unsaved status reads as the string "0", not as an empty string.
		return mPref.getString(KEY_REALSTATUS, "0");
	}

	/**
	 * 设置认证状态
	 * @param realstatus
	 */
	public void setRealstatus(String realstatus) {
		mPref.edit().putString(KEY_REALSTATUS, realstatus).commit();
	}
	
	/**
	 * 获取动态显示额度
	 * @return
	 */
	public String getAmount_use() {
		// The amount is kept as formatted text, and an unsaved one reads "0.00".
		return mPref.getString(KEY_AMOUNT_USE, "0.00");
	}

	/**
	 * 设置动态显示额度
	 * @param amount_use
	 */
	public void setAmount_use(String amount_use) {
		mPref.edit().putString(KEY_AMOUNT_USE, amount_use).commit();
	}
	
	/**
	 * 获取认证步骤
	 * @return
	 */
	public String getCurrent_verify() {
		return mPref.getString(KEY_CURRENT_VERIFY, "");
	}

	/**
	 * 设置认证步骤
	 * @param verify
	 */
	public void setCurrent_verify(String verify) {
		mPref.edit().putString(KEY_CURRENT_VERIFY, verify).commit();
	}
	
	
	/**
	 * 获取锁定状态
	 * @return
	 */
	public String getIsLock() {
		return mPref.getString(KEY_ISLOCK, "");
	}

	/**
	 * 设置锁定状态
	 * @param islock
	 */
	public void setIsLock(String islock) {
		mPref.edit().putString(KEY_ISLOCK, islock).commit();
	}
	
	/**
	 * 获取家庭住址
	 * @return
	 */
	public String getAddress() {
		return mPref.getString(KEY_ADDRESS, "");
	}

	/**
	 * 设置家庭住址
	 * @param address
	 */
	public void setAddress(String address) {
		mPref.edit().putString(KEY_ADDRESS, address).commit();
	}
	
	/**
	 * 获取工作
	 * @return
	 */
	public String getJod() {
		// Reads the value written by setJob.
		return mPref.getString(KEY_JOB, "");
	}

	/**
	 * 设置工作
	 * @param job
	 */
	public void setJob(String job) {
		mPref.edit().putString(KEY_JOB, job).commit();
	}
	
	/**
	 * 获取学历
	 * @return
	 */
	public String getEducation() {
		return mPref.getString(KEY_EDUCATION, "");
	}

	/**
	 * 设置学历
	 * @param education
	 */
	public void setEducation(String education) {
		mPref.edit().putString(KEY_EDUCATION, education).commit();
	}
	
	/**
	 * 获取联系人
	 * @return
	 */
	public String getContact() {
		return mPref.getString(KEY_CONTACT, "");
	}
	/**
	 * 设置联系人
	 * @param contact
	 */
	public void setContact(String contact) {
		mPref.edit().putString(KEY_CONTACT, contact).commit();
	}
	
	public String getNation() {
		return mPref.getString(KEY_NATION, "");
	}
	public void setNation(String nation) {
		mPref.edit().putString(KEY_NATION, nation).commit();
	}
	public String getRelation() {
		return mPref.getString(KEY_RELATION, "");
	}
	public void setRation(String relation) {
		// Writes the value that getRelation reads.
		mPref.edit().putString(KEY_RELATION, relation).commit();
	}
	public String getBankcode() {
		return mPref.getString(KEY_BANKCODE, "");
	}
	public void setBankcode(String bankcode) {
		mPref.edit().putString(KEY_BANKCODE, bankcode).commit();
	}
	
	/**
	 * 获取借款目的
	 * @return
	 */
	public String getLoanPurpose() {
		return mPref.getString(KEY_LOAN_PURPOSE, "");
	}

	/**
	 * 设置借款目的
	 * @param purpose
	 */
	public void setLoanPurpose(String purpose) {
		mPref.edit().putString(KEY_LOAN_PURPOSE, purpose).commit();
	}
	
	/**
	 * 获取收入
	 * @return
	 */
	public String getIncome() {
		return mPref.getString(KEY_INCOME, "");
	}

	/**
	 * 设置收入
	 * @param income
	 */
	public void setIncome(String income) {
		mPref.edit().putString(KEY_INCOME, income).commit();
	}
	
	/**
	 * 获取姓名
	 * @return
	 */
	public String getName() {
		return mPref.getString(KEY_NAME, "");
	}

	/**
	 * 设置姓名
	 * @param name
	 */
	public void setName(String name) {
		mPref.edit().putString(KEY_NAME, name).commit();
	}
	
	/**
	 * 获取身份证
	 * @return
	 */
	public String getIDCard() {
		return mPref.getString(KEY_IDCARD, "");
	}

	/**
	 * 设置身份证
	 * @param iDCard
	 */
	public void setIDCard(String iDCard) {
		mPref.edit().putString(KEY_IDCARD, iDCard).commit();
	}
	
	public String getUserID() {
    return mPref.getString(KEY_USERID, "");
  }

  public void setUserID(String userid) {
    mPref.edit().putString(KEY_USERID, userid).commit();
  }
  public String getLoginToken() {
    return mPref.getString(KEY_LOGINTOKEN, "");
  }

  public void setLoginToken(String loginToken) {
    mPref.edit().putString(KEY_LOGINTOKEN, loginToken).commit();
  }

  public String getToken() {
    // Unlike most string getters here, an unsaved token returns a fixed non-empty default, so an
    // empty-string check cannot detect a missing token.
    return mPref.getString(KEY_TOKEN, "DEFAULT_TOKEN_PLACEHOLDER");
  }

  public void setToken(String token) {
    mPref.edit().putString(KEY_TOKEN, token).commit();
  }

  public String getPhone() {
    return mPref.getString(KEY_PHONE, "");
  }

  public void setPhone(String phone) {
    mPref.edit().putString(KEY_PHONE, phone).commit();
  }

  public String getPassword() {
    return mPref.getString(KEY_PSWD, "");
  }

  public void setPassword(String pswd) {
    mPref.edit().putString(KEY_PSWD, pswd).commit();
  }


  /**
   * Meant for callers without a context. An earlier initializeInstance or getInstance(Context)
   * call is required, or this throws.
   */
  public static synchronized PreferencesManager getInstance() {
    if (sInstance == null) {
      throw new IllegalStateException(PreferencesManager.class.getSimpleName()
          + " is not initialized, call initializeInstance(..) method first.");
    }
    return sInstance;
  }

  /**
   * 是否首次启动App
   * @return
   */
  public boolean isFirstInstall() {
    // Reads true until setFirstInstall(false) is written, and true again after clear().
    return mPref.getBoolean(KEY_ISFORMAL, true);
  }

  public void setFirstInstall(boolean first) {
    mPref.edit().putBoolean(KEY_ISFORMAL, first).commit();
  }
  
  public void setGoodsId(int goodsId) {
    mPref.edit().putInt(KEY_GOODSID, goodsId).commit();
  }
  
  public int getGoodsId(){
    // Reads 0 when no goods id has been stored.
    return mPref.getInt(KEY_GOODSID, 0);
  }
  
  public String getVerifyStatus() {
    return mPref.getString(KEY_VERIFY_STATUS, "");
  }

  public void setVerifyStatus(String str_status) {
    mPref.edit().putString(KEY_VERIFY_STATUS, str_status).commit();
  }
  
  public int getBorrow_id(){
    // Reads 0 when no borrow id has been stored.
    return mPref.getInt(KEY_BORROW_ID, 0);
  }
  
  public void setBorrow_id(int borrow_id) {
    mPref.edit().putInt(KEY_BORROW_ID, borrow_id).commit();
  }
  
  public boolean getTiXianResult(){
    // Reads false until a result has been saved.
    return mPref.getBoolean(KEY_TIXIAN_RESULT, false);
  }
  
  public void setTiXianResult(boolean result) {
    mPref.edit().putBoolean(KEY_TIXIAN_RESULT, result).commit();
  }
  
  public void setPersonalBalance(String balance){
    mPref.edit().putString(KEY_PERSONAL_BALANCE, balance).commit();  
  }
  
  public String getPersonalBalance(){
    // The balance is kept as text and reads "0.00" when unsaved.
    return mPref.getString(KEY_PERSONAL_BALANCE, "0.00");
  }

    public void setApplyLimit(boolean b) {
        mPref.edit().putBoolean(KEY_ISFORMAL_FOR_LIMIT, b).commit();  
    }
    
    public boolean getApplyLimit() {
        // Reads false until setApplyLimit(true) is written.
        return mPref.getBoolean(KEY_ISFORMAL_FOR_LIMIT, false);  
    }
    
    /**
     * 是否正式
     */
    public void setIsFormal(boolean is) {
    	mPref.edit().putBoolean(KEY_ISFORMAL_FOR_XIAOMI, is).commit();
    }
    
    public boolean isFormal() {
    	// Reads false until setIsFormal(true) is written.
    	boolean isFormal = mPref.getBoolean(KEY_ISFORMAL_FOR_XIAOMI, false);  
    	return isFormal;
    }

    /**
     * 是否小米
     */
	public void setXiaoMiFormal(boolean is) {
    	mPref.edit().putBoolean(KEY_ISXM, is).commit();
    }
    
    public boolean isXiaoMiFormal() {
    	// Reads false until setXiaoMiFormal(true) is written.
    	boolean isFormal = mPref.getBoolean(KEY_ISXM, false);  
    	return isFormal;
    }
    
    public void setAPP_ADS_LINK_FOR_REJECT(String values){
        mPref.edit().putString(KEY_APP_ADS_LINK_REJECT, values).commit();  
    }
    
    public String getAPP_ADS_LINK_FOR_REJECT(){
        // Reads an empty string when nothing has been saved.
        return mPref.getString(KEY_APP_ADS_LINK_REJECT, "");  
    }

}
