package com.jw.wushiguang.api;

import com.jw.wushiguang.app.App;
import com.jw.wushiguang.utils.PreferencesManager;

/** The logged-in user, as PreferencesManager keeps it (an empty id means no one is logged in). */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public String getUser_id() {
        return PreferencesManager.getInstance(App.getAppContext()).getUserID();
    }
}
