package com.jm.co.shallwead.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jm.co.shallwead.sdk.core.SdkCore;
import com.jm.co.shallwead.sdk.logging.Logger;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * 광고 배너를 넣기 위한 클래스 입니다.<br>
 * 배너광고는 이 클래스의 View로 넣어집니다.<br>
 * 레이아웃에 이 클래스를 추가하면 됩니다.
 *
 */
public class ShallWeAdBanner extends FrameLayout implements ShallWeAdBannerListener {

	/**
	 * 현재 배너에 표면에 붙어있는 광고뷰.
	 *
	 */
	/* package */View deployedView = null;

	/**
	 * 새 광고 뷰로 교체될 때 제거될 이전 광고 뷰.
	 *
	 */
	/* package */View previousView = null;

	/**
	 * 광고 배포 시도 횟수.
	 *
	 */
	/* package */int deployCount = 0;

	/**
	 * 로드된 광고 뷰를 배너에 붙이는 Runnable.
	 *
	 */
	/* package */Runnable deployRunnable = new BannerDeployRunnable(ShallWeAdBanner.this);

	/**
	 * 광고 배포 쓰레드.
	 *
	 */
	/* package */Thread deployThread = null;

	/**
	 * 광고 배포가 진행 중인지 여부.
	 *
	 */
	/* package */boolean isDeployed = false;

	private EditorInfo keyboardInfo = null;

	private ShallWeAdBannerListener bannerListener = null;

	public ShallWeAdBanner(final Context context) {
		this(context, null);
	}

	public ShallWeAdBanner(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		try {
			if (!this.isInEditMode()) {
				ShallWeAd.initialize(getContext());
			}
		} catch (final Throwable t) {
			Logger.error(t);
		}
	}

	/**
	 * Stop deploy thread.
	 *
	 */
	private void stopDeployThread() {
		// Interrupting only sets a flag. BannerDeployThread checks isInterrupted() between steps
		// and returns.
		if (null != deployThread) {
			deployThread.interrupt();
			deployThread = null;
		}

		if (null != SdkCore.getHandler()) {
			// Also drops a deploy that was posted but has not run yet.
			SdkCore.getHandler().removeCallbacks(deployRunnable);
		}
	}

	private void updateContext(final Context newContext, final boolean goodParentSite) {
		try {
			// Redeploys when the context changed or no deploy is running. goodParentSite decides
			// whether this check uses up a hide count.
			if (getContext() != newContext || isDeployed == false) {
				if (!isShowable(goodParentSite)) {
					onShowBannerResult(false);
					destroy();
				} else {
					log("setNewContext");
					deployBanner();
				}
			}
		} catch (final Throwable t) {
			Logger.error(t);
		}

	}

	/**
	 * @param Normal true이면 숨기기 카운트가 남아 있을 때 하나 줄임
	 * @return true, if is showable
	 */
	static private boolean isShowable(final boolean Normal) {
		log("isShowable ");

		try {
			GlobalPrefs prefs = GlobalPrefs.acquire();

			log("isShowable " + prefs.mKeyboard.mHideCountIndex);
			// A positive hide count hides the banner. With Normal set, each check uses up one, so
			// a count of 2 hides the next two such checks.
			if (prefs.mKeyboard.mHideCountIndex > 0) {
				if (Normal) {
					prefs.mKeyboard.mHideCountIndex--;
				}

				log("isShowable return false");
				return false;
			}
		} catch (Throwable t) {
			// Falls through to showable when the prefs cannot be read.
			Logger.error(t);
		} finally {
			GlobalPrefs.release();
		}

		log("isShowable return true");
		return true;
	}

	final void startDeployThread() {
		// Stops any running deploy first, so each banner has at most one deploy thread.
		stopDeployThread();

		deployThread = new BannerDeployThread(ShallWeAdBanner.this);
		deployThread.setPriority(Thread.MAX_PRIORITY);
		deployThread.start();
	}

	static void log(final String s) {
		Logger.debug("ShallWeAdBanner] " + s);
	}

	/**
	 * 배너를 초기화하고 광고 배포 쓰레드를 시작합니다.
	 *
	 */
	private void deployBanner() {
		// Set before anything else, so updateContext does not start another deploy while this one
		// runs.
		isDeployed = true;

		stopDeployThread();

		removeAllViews();
		// Resetting the count lets the first load in the new thread skip the 3 s delay.
		deployCount = 0;

		if (!isShowable(true)) {
			onShowBannerResult(false);
			destroy();
			return;
		}

		{
			// Placeholder image under the ad, at full width and ad height.
			final ImageView imageView = new ImageView(getContext());

			final Drawable drawable = Manager_Image.acquire_AssetDrawable(this, "assets/adlivo/btn_banner_n.png");
			imageView.setImageDrawable(drawable);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			final LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, ShallWeAd.getAdHeight());

			addView(imageView, layoutParams);
		}

		{
			// A centered frame of ad size holding an empty ImageView. onShowBannerResult(true)
			// later removes every child except the deployed view.
			final LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setGravity(Gravity.CENTER);

			final LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, ShallWeAd.getAdHeight());

			addView(linearLayout, layoutParams);
			{
				final FrameLayout frameLayout = new FrameLayout(getContext());

				final LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ShallWeAd.getAdWidth(), ShallWeAd.getAdHeight());

				linearLayout.addView(frameLayout, layoutParams2);

				{
					final ImageView imageView = new ImageView(getContext());
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);

					final LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ShallWeAd.getAdWidth(), ShallWeAd.getAdHeight());

					frameLayout.addView(imageView, layoutParams3);
				}
			}
		}

		startDeployThread();
	}

	/**
	 * 이 광고스크린 뷰를 파괴하고, 호출되지 않은 콜백 태스크들을 중지시킨다.
	 */
	public void destroy() {
		// The ad view is destroyed by reflection through the external SDK's class loader. Nothing
		// happens without a deployed view or a loader.
		if (null != deployedView) {
			try {
				final DexClassLoader loader = ExSDKManager.getLoader();

				if (null != loader) {
					final String className = "com.jnm.adlivo.androidsdk.AdLivoBanner";

					final Method deployCallbackMethod = loader.loadClass(className).getMethod("destroy");

					deployCallbackMethod.invoke(deployedView);
				}
			} catch (final Throwable t) {
				Logger.error(t);
			}
		}
	}

	/**
	 * 키보드 모드에서 사용하는 EditorInfo.
	 *
	 * @return keyboard editor info
	 */
	public EditorInfo getKeyboardEditorInfo() {
		return keyboardInfo;
	}

	/**
	 * 현재 배너가 키보드 모드로 운영중인지.
	 *
	 * @return <code>true</code> 키보드 모드</br> false 가젯 모드
	 */
	public boolean isKeyboardMode() {
		return null != keyboardInfo;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		log("ShallWeAdBanner onAttachedToWindow ");

		try {
			if (isShowable(true))
				setNewContext(getContext());
			else {
				onShowBannerResult(false);
				destroy();
			}
		} catch (final Throwable t) {
			Logger.error(t);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		log("ShallWeAdBanner onDetachedToWindow ");

		try {
			stopDeployThread();
			removeAllViews();
		} catch (final Throwable t) {
			Logger.error(t);
		}

		// Cleared after cleanup so the next attach or visible event redeploys.
		isDeployed = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onShowBannerResult(final boolean isShow) {
		try {
			if (bannerListener != null) {
				bannerListener.onShowBannerResult(isShow);
			}

			if (isShow) {
				// 붙어있는 광고뷰만 남기고 나머지 뷰를 제거
				for (int i = 0; i < getChildCount(); i++) {
					final View child = getChildAt(i);

					if (child != deployedView) {
						removeViewAt(i);
						// Steps back because removeViewAt shifts later children down, so none is
						// skipped.
						i--;
					}
				}
			}
		} catch (final Throwable t) {
			Logger.error(t);
		}

	}

	@Override
	protected void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);
		log("onWindowVisibilityChanged " + visibility);

		try {
			// Hiding the window tears down the views and the deploy, and becoming visible again
			// redeploys through updateContext.
			if (visibility == View.VISIBLE) {
				updateContext(getContext(), true);
			} else {
				stopDeployThread();
				removeAllViews();
				isDeployed = false;
			}
		} catch (final Throwable t) {
			Logger.error(t);
		}
	}

	/**
	 * <strong>(Optional)</strong> 리스너를 설정합니다. 설정하지 않아도 배너를 사용할 수 있습니다.<br>
	 * 설정한 경우, 배너 노출 결과를 리스너로 알려줍니다.<br>
	 *
	 * @param listener
	 *            the new banner listener
	 */
	public void setBannerListener(final ShallWeAdBannerListener listener) {
		try {
			synchronized (this) {
				this.bannerListener = listener;

				// Setting a listener always restarts deployment.
				deployBanner();
			}
		} catch (final Throwable t) {
			Logger.error(t);
		}
	}

	/**
	 * 키보드 모드에서 사용할 EditorInfo를 설정하고 배너를 다시 구성한다.
	 *
	 * @param newKeyboardInfo
	 */
	public void setKeyboardEditorInfo(final EditorInfo newKeyboardInfo) {
		try {
			synchronized (this) {
				// A non-null EditorInfo switches to keyboard mode, and null switches back.
				keyboardInfo = newKeyboardInfo;

				deployBanner();
			}
		} catch (final Throwable t) {
			Logger.error(t);
		}
	}

	/**
	 * 새 Context로 배너를 다시 구성한다.
	 *
	 */
	public void setNewContext(final Context context) {
		// Passes false, so this check does not use up a hide count.
		updateContext(context, false);
	}
}
