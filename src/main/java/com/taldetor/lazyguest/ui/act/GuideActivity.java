/*
 * Full-screen first-use guide. onCreate adds one ImageView, for the first entry of guideImageIds,
 * to a ViewFlipper, and sets each image's view id to its drawable id so that fling handling can
 * tell the first page from the last. Touches reach a GestureDetector whose onFling moves between
 * pages on a horizontal drag of more than 120 pixels. A left fling on the last page, or a tap on
 * the first image, leaves the guide. The "loginSucc" extra decides whether that tap opens the main
 * screen or the login screen.
 */
package com.taldetor.lazyguest.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.common.BaseActivity;
import com.taldetor.lazyguest.ui.act.user.LoginActivity;

/**
 * 首次使用指引引导界面
 */
public class GuideActivity extends BaseActivity
{

	/** 要显示的图片id */
	private int[]				guideImageIds			= {R.drawable.guide_bg1};
	@ViewInject(R.id.viewflipper)
	private ViewFlipper			viewFlipper;

	private GestureDetector		gestureDetector;

	/**
	 * Copied from the "loginSucc" intent extra, and false when the extra is absent; it decides
	 * where a tap on the first guide image leads.
	 */
	private boolean				loginSucceeded			= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);
		loginSucceeded = getIntent().getBooleanExtra("loginSucc", false);
		viewFlipper.addView(createGuideImage(guideImageIds[0]));
		gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener()
		{
			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				System.out.println("onSingleTapUp");
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e)
			{
				System.out.println("onShowPress");
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				System.out.println("onScroll");
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				System.out.println("onLongPress");
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				System.out.println("onFling");
				// The down point must lie more than 120 pixels right of the up point: down at
				// x=400 and up at x=250 gives 150 and counts as a left fling, while exactly 120
				// does not.
				if ((e1.getX() - e2.getX()) > 120)
				{// 左移
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(GuideActivity.this, R.anim.push_right_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(GuideActivity.this, R.anim.push_left_out));
					// 切换Next View
					if (viewFlipper.getCurrentView().getId() != guideImageIds[guideImageIds.length - 1])
					{
						viewFlipper.showNext();
						onPageSelected(viewFlipper.getCurrentView().getId());
					}
					else
					{
						// This exit always opens MainActivity, whatever loginSucceeded holds,
						// unlike the tap on the first image.
						startActivity(new Intent(GuideActivity.this, MainActivity.class));
						finish();
					}
				}
				else if ((e2.getX() - e1.getX()) > 120)
				{// 右移
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(GuideActivity.this, R.anim.push_left_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(GuideActivity.this, R.anim.push_right_out));
					// 切换Previous View
					if (viewFlipper.getCurrentView().getId() != guideImageIds[0])
					{
						viewFlipper.showPrevious();
						onPageSelected(viewFlipper.getCurrentView().getId());
					}
				}
				// Returns false whether or not the page changed.
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e)
			{
				System.out.println("onDown");
				return false;
			}
		});

		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				System.out.println("onSingleTapConfirmed");
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e)
			{
				System.out.println("onDoubleTapEvent");
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				System.out.println("onDoubleTap");
				return false;
			}
		});
	}

	/**
	 * Receives the drawable id of the page shown after a fling; its body is empty, so a page
	 * change has no further effect.
	 */
	private void onPageSelected(int selectedId)
	{}

	/**
	 * Builds an image stretched to fill the view and gives it a view id equal to its drawable id,
	 * the key the fling code compares against; only the first guide drawable gets a click handler.
	 */
	private View createGuideImage(int imageId)
	{
		ImageView imgView = new ImageView(this);
		imgView.setId(imageId);
		imgView.setImageResource(imageId);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (imageId == R.drawable.guide_bg1)
		{
			imgView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Logged-in users go straight to the main screen, others to LoginActivity with
					// action "main"; the guide finishes in both cases, so Back does not return to
					// it.
					if (loginSucceeded)
					{
						startActivity(new Intent(GuideActivity.this, MainActivity.class));
					}
					else
					{
						Intent it = new Intent(GuideActivity.this, LoginActivity.class);
						it.putExtra("action", "main");
						startActivity(it);
					}
					finish();
				}
			});
		}
		return imgView;
	}

	/**
	 * Passes touches that reach the activity to the gesture detector, which drives page changes in
	 * onFling, and returns its result as whether the event was consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}
}
