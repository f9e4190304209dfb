/*
 * Application subclass that, at startup, stores itself as a process-wide static context and fills
 * the shared directory paths in Constants from the app's private files directory.
 */
package com.rd.android.core;

import android.app.Application;
import android.content.Context;

import com.rd.android.core.utils.Constants;

import java.io.File;
import java.io.IOException;

public class CoreApp extends Application {
    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();

        CoreApp.sAppContext = this;

        Constants.APP_PRIVATE_DIR = getFilesDir().getAbsolutePath() + File.separator;
				
		Constants.APP_PRIVATE_CONTENT_DIR	= Constants.APP_PRIVATE_DIR;
		File file_content_dir = new File(Constants.APP_PRIVATE_CONTENT_DIR);
		
		if(!file_content_dir.exists()) {
			try {
				file_content_dir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return CoreApp.sAppContext;
    }
}
