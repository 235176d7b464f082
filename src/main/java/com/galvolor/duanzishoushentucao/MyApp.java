package com.galvolor.duanzishoushentucao;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.b;
import com.facebook.common.internal.i;
import com.facebook.drawee.backends.pipeline.c;
import com.facebook.imagepipeline.c.h;
import com.galvolor.duanzishoushentucao.bean.UserBean;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApp extends Application {
	private static MyApp instance = null;
	private static Context appContext;
	private DbManager dbManager;
	private DbManager.DaoConfig daoConfig;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		appContext = getApplicationContext();
		// getInstance() returns null until onCreate reaches this line.
		instance = this;
		// The 100L literal keeps the product in long arithmetic: 100 * 1024 * 1024 = 104,857,600.
		b diskCacheConfig = b.a(this)
				.a(100L * 1024 * 1024)
				.a("photo_fresco")
				.a(new i() {
					@Override
					public File b() {
						return getCacheDir();
					}

					// Unqualified getCacheDir() calls inside this anonymous class resolve to this
					// method, which then uses the application context's cache directory.
					public File getCacheDir() {
						return getApplicationContext().getCacheDir();
					}

				}).a();
		h config = h.a(this).a(true).a(diskCacheConfig).a(Bitmap.Config.RGB_565).a();
		c.a(this, config);

		initXUtils();

		com.galvolor.duanzishoushentucao.session.UserSessionManager.getInstance(appContext).registerUserAsync((UserBean) null);
	}

	private void initXUtils() {
		x.Ext.init(this);

		x.Ext.setDebug(false);
		daoConfig = new DbManager.DaoConfig();
		daoConfig.setDbName("xzData")
				.setDbVersion(1)
				.setDbDir(getExternalCacheDir())
				.setAllowTransaction(true);
	}

	/**
	 * Each call asks xUtils again with daoConfig and overwrites dbManager; daoConfig is only built
	 * in initXUtils.
	 */
	public DbManager getDb() {
		dbManager = x.getDb(daoConfig);
		return dbManager;
	}

	public static Context getAppContext() {
		return appContext;
	}
}
