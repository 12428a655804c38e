/*
 * Shows a like toggle as two stacked icons and a count text, and switches between the icons either
 * instantly or with an animation. The child views are looked up once inflation finishes, so the
 * icon and count fields stay null until then. updateLikeState records the new state and passes it
 * to updateIcons, which either sets visibility directly or starts one of two animator sets. Both
 * animations share the animatorSet field, so starting one cancels the one still running, and a
 * cancel snaps the icons to their static state.
 */
package com.torbetra.app.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feng.droid.tutv.R;
import com.torbetra.app.ui.animation.ElasticInterpolator;

public class VideoLikeView extends LinearLayout{
	
	private TextView likeCountView;
	private ImageView unlikeIcon;
	private ImageView likeIcon;
	
	// -1 until the first status is set, then 1 for liked and 0 for not liked
	private int likeState = -1;

	public VideoLikeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoLikeView(Context context) {
		this(context, null);
	}
	
	public VideoLikeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// findViewById can find the children only after they are inflated, which is why the lookup
		// runs here and not in a constructor.
		initViews();
	}
	
	private void initViews() {
		likeCountView = (TextView)findViewById(R.id.tutu_video_like_count);
		unlikeIcon = (ImageView)findViewById(R.id.tutu_video_unlike_ic);
		likeIcon = (ImageView)findViewById(R.id.tutu_video_like_ic);
	}

	/**
	 * A repeat of the current state forces withAnimation off, so calling with (true, true) twice
	 * animates only the first time. The first call always stores the state.
	 */
	public void updateLikeState(boolean liked, boolean withAnimation) {
		int newState = liked ? 1 : 0;
		
		if(likeState == -1 || likeState != newState) {
			likeState = newState;
		} else {
			withAnimation = false;
		}
		
		// Before inflation the state is stored, but the icons are not updated until a later call.
		if(likeIcon != null) {
			updateIcons(withAnimation);
		}
	}
	
	/**
	 * Needs inflation to have finished, because likeCountView is null before that.
	 */
	public void setLikeCount(String count) {
		likeCountView.setText(count);
	}
	
	public void setLikeStatus(boolean isLiked) {
		this.updateLikeState(isLiked, false);
	}
	
	private void updateIcons(boolean withAnimation) {
		if(!withAnimation) {
			// Exactly one icon ends up visible, and alpha is reset to 1 in case an animation left
			// an icon faded.
			likeIcon.setVisibility(likeState == 1 ? View.VISIBLE : View.GONE);
			unlikeIcon.setVisibility(likeState == 1 ? View.GONE : View.VISIBLE);
			likeIcon.setAlpha(1f);
			unlikeIcon.setAlpha(1f);
		} else {
			if(likeState == 1) {
				playLikeAnimation();
			} else {
				playCrossfadeAnimation();
			}
		}
	}
	
	private AnimatorSet animatorSet;
	private void playLikeAnimation() {
		// Cancelling fires the old set's cancel listener, which snaps the icons to the
		// already-updated likeState before this animation sets them up again.
		if(animatorSet != null) {
			animatorSet.cancel();
		}
		
		// Both icons stay visible so the liked icon can scale up and rotate from -30 to 0 degrees
		// while the unliked icon fades out beneath it.
		likeIcon.setVisibility(View.VISIBLE);
		unlikeIcon.setVisibility(View.VISIBLE);
		likeIcon.setAlpha(1f);
		
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(500);
		animatorSet.setInterpolator(new ElasticInterpolator(0.45f));
		
		ObjectAnimator rotate = createRotationAnimator(likeIcon, -30, 0);
		ObjectAnimator scaleLayoutIn = createPropertyInAnimator(likeIcon, "scaleY");
		ObjectAnimator scaleIconIn = createPropertyInAnimator(likeIcon, "scaleX");
		ObjectAnimator fadeUnLikeOut = createAlphaOutAnimator(unlikeIcon);
		
		// All four animators run together and take the set's 500 ms duration and interpolator.
		animatorSet.play(fadeUnLikeOut).with(scaleLayoutIn).with(scaleIconIn).with(rotate);
		
		animatorSet.start();
		
		// When the next like or unlike animation cancels this set, the icons are left in their
		// static end state.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				updateIcons(false);
			}
		});
	}
	
	private void playCrossfadeAnimation() {
		if(animatorSet != null) {
			animatorSet.cancel();
		}
		
		// The liked icon fades out over 300 ms while the unliked icon fades in over 300 ms after a
		// 150 ms delay, so the whole crossfade spans 450 ms.
		likeIcon.setVisibility(View.VISIBLE);
		unlikeIcon.setVisibility(View.VISIBLE);
		
		animatorSet = new AnimatorSet();
		ObjectAnimator fadeLikeOut = createAlphaOutAnimator(likeIcon);
		ObjectAnimator fadeUnlikeIn = createAlphaInAnimator(unlikeIcon);
		
		AnimatorSet hideLikeSet = new AnimatorSet();
		hideLikeSet.setDuration(300);
		hideLikeSet.play(fadeLikeOut);
		AnimatorSet showUnlikeSet = new AnimatorSet();
		showUnlikeSet.setDuration(300);
		showUnlikeSet.play(fadeUnlikeIn);
		showUnlikeSet.setStartDelay(150);
		
		// Both child sets start at once; showUnlikeSet's own start delay makes its fade-in lag
		// behind.
		animatorSet.playTogether(showUnlikeSet, hideLikeSet);
		animatorSet.start();
		
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				updateIcons(false);
			}
		});
	}
	
	/**
	 * Each factory builds a float ObjectAnimator that drives the named property of the view
	 * between the two given values.
	 */
	private ObjectAnimator createPropertyOutAnimator(View target, String propertyName) {
		return ObjectAnimator.ofFloat(target, propertyName, 1f, 0f);
	}
	
	private ObjectAnimator createPropertyInAnimator(View target, String propertyName) {
		return ObjectAnimator.ofFloat(target, propertyName, 0f, 1f);
	}
	
	private ObjectAnimator createAlphaInAnimator(View target) {
		return createPropertyInAnimator(target, "alpha");
	}
	
	private ObjectAnimator createAlphaOutAnimator(View target) {
		return ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
	}
	
	private ObjectAnimator createRotationAnimator(View target, float from, float to) {
		return ObjectAnimator.ofFloat(target, "rotation", from, to);
	}
}
