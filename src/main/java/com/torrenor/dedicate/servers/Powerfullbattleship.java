/*
 * Application subclass that keeps a static reference to itself and sets up process-wide services.
 * Multidex is installed at attach time, and the ads SDK and shared ImageLoader are set up in
 * onCreate. It also caches one set of rounded image display options and holds an error message
 * that any caller can set and read.
 */
package com.torrenor.dedicate.servers;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torrenor.dedicate.servers.utils.Preferences;

public class Powerfullbattleship extends Application {

	public static Powerfullbattleship application;

	private ImageLoader imageLoader;

	private String errorMessage;


	private DisplayImageOptions adapterImageOptions1;

	public Powerfullbattleship() {

		// Publishing the instance in the constructor lets the static accessors return it as soon
		// as the framework creates the application, before onCreate.
		application = this;
	}

	public static Powerfullbattleship getApp() {
		if (application == null) {
			application = new Powerfullbattleship();
		}
		return application;
	}

	public static Context getAppContext() {
		if (application == null) {
			application = new Powerfullbattleship();
		}

		return application;
	}

	public static synchronized Powerfullbattleship getInstance() {
		return application;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
		// be loaded.
		MultiDex.install(this);
	}

	public DisplayImageOptions getAdapterImageOptions(int drawable) {
		// Built only once: the drawable passed on the first call becomes the stub, empty-URI and
		// failure image for every later caller, whatever drawable they pass.
		if (adapterImageOptions1 == null)
			adapterImageOptions1 = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(4))
					.showStubImage(drawable).showImageForEmptyUri(drawable)
					.showImageOnFail(drawable).cacheInMemory(true)
					.cacheOnDisc(true).build();
		return adapterImageOptions1;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public void onCreate() {
		super.onCreate();


		MobileAds.initialize(this, Preferences.getAI());


		application = this;
		// The shared loader must be initialised with this configuration before any display call
		// uses it.
		imageLoader = ImageLoader.getInstance();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();

		imageLoader.init(config);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void setErrorMessage(final String message) {
		this.errorMessage = message;
	}
}
