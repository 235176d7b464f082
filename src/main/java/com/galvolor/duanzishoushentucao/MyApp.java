/*
 * Initialises process-wide services when the application starts. It publishes itself and its
 * application Context through static getters, configures Fresco with a bounded disk cache and
 * Java-only decoding, and prepares an xUtils database config. It then asks the user session
 * manager to register the user in the background. getInstance and getAppContext return null until
 * onCreate has run, and getDb depends on initXUtils having filled daoConfig.
 */
package com.galvolor.duanzishoushentucao;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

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
		// Assigned before anything else so that the session registration at the end of onCreate
		// receives a non-null context.
		appContext = getApplicationContext();
		instance = this;
		// The disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes, kept in a photo_fresco
		// folder under the app's internal cache directory.
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
				.setMaxCacheSize(100L * 1024 * 1024)
				.setBaseDirectoryName("photo_fresco")
				.setBaseDirectoryPathSupplier(new Supplier<File>() {
					@Override
					public File get() {
						return getCacheDir();
					}

					public File getCacheDir() {
						return getApplicationContext().getCacheDir();
					}

				}).build();
		// Java memory chunks and decoders, so images also load where Fresco's native libraries are absent.
		ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
		builder.experiment().setNativeCodeDisabled(true);
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, and downsampling lets
		// large images decode at a smaller size.
		ImagePipelineConfig config = builder.setDownsampleEnabled(true).setMainDiskCacheConfig(diskCacheConfig).setBitmapsConfig(Bitmap.Config.RGB_565).build();
		Fresco.initialize(this, config);

		initXUtils();

		com.galvolor.duanzishoushentucao.session.UserSessionManager.getInstance(appContext).registerUserAsync(null);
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
	 * Asks xUtils for a DbManager with the same daoConfig on every call, so it only works after
	 * onCreate has run initXUtils.
	 */
	public DbManager getDb() {
		dbManager = x.getDb(daoConfig);
		return dbManager;
	}

	public static Context getAppContext() {
		return appContext;
	}
}
