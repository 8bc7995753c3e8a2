package com.lorvirex.monsterhammer;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.util.Log;

/**
 * Registers the app's SharedPreferences file for Android backup and restore.
 */
public class GunFuBackup extends BackupAgentHelper {
    // The name of the SharedPreferences file
    static final String PREFS = "Cocos2dxPrefsFile";

    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "prefs";

    @Override
    public void onCreate() {
        Log.d("backup", "instantiated");
        // PREFS must match the file name the preferences are written under, or that data is not
        // included in the backup.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS);
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
