/*
 * Builds, starts and returns one AnimatorSet per state change, so the caller can end it early. The
 * in view is made visible at once, and the out view, when present, fades out together with the
 * fade-in.
 */
package com.obmelio.content.overlays;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Crossfades from one state of a multi-state overlay to another. */
@Singleton
public class SlideshowAnimator
{
	private final AnimatorSetFactory _animatorSetFactory;

	@Inject
	public SlideshowAnimator(AnimatorSetFactory animatorSetFactory)
	{
		_animatorSetFactory = animatorSetFactory;
	}

	/** Shows in over out (which may be null); out is hidden, at full alpha, when the fade ends. */
	public AnimatorSet crossfade(final View out, View in, int duration)
	{
		final AnimatorSet set = _animatorSetFactory.createAnimatorSet();
		in.setVisibility(View.VISIBLE);
		if (out == null)
		{
			set.play(ObjectAnimator.ofFloat(in, View.ALPHA, 0f, 1f));
		}
		else
		{
			set.playTogether(ObjectAnimator.ofFloat(out, View.ALPHA, 1f, 0f), ObjectAnimator.ofFloat(in, View.ALPHA, 0f, 1f));
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Resetting alpha after hiding leaves the out view opaque for the next time it
					// is shown without an animation; calling end() on the returned set also runs
					// this.
					out.setVisibility(View.INVISIBLE);
					out.setAlpha(1f);
				}
			});
		}
		set.setDuration(duration);
		set.start();
		return set;
	}
}
