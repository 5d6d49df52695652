/*
 * Checks that request bodies built by Params can be read back with the keys KeyUtil derives from
 * the stored token. With a known token stored, the login body decrypts to JSON holding the phone
 * and the password. After the token changes, the same parameters produce a different body.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;

/** The request scheme: bodies are AES-encrypted with keys that KeyUtil derives from the stored token. */
public class ParamsEncryptionTest extends AppTestCase {

    @Test
    public void bodyEncryptedWithTheStoredTokenDecryptsWithItsKeysOnly() throws Exception {
        String token = "0123456789abcdef0123456789abcdef";
        PreferencesManager.getInstance(App.getAppContext()).setToken(token);

        String body = Params.loginParams("13800000000", "secret1");

        // Both values that decrypt takes around the ciphertext come from this same token.
        String[] keys = KeyUtil.getKey(token);
        JSONObject plain = JSON.parseObject(EncryptDecrypt.decrypt(keys[0], body, keys[1]));
        assertEquals("13800000000", plain.getString("phone"));
        assertEquals("secret1", plain.getString("password"));

        PreferencesManager.getInstance(App.getAppContext()).setToken("fedcba9876543210fedcba9876543210");
        // The body depends on the token stored when it is built, not only on the parameters.
        assertNotEquals(body, Params.loginParams("13800000000", "secret1"));
    }
}
