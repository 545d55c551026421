/*
 * Hands out a new, empty AnimatorSet on every call.
 */
package com.obmelio.content.overlays;

import android.animation.AnimatorSet;

public class AnimatorSetFactory
{
	public AnimatorSet createAnimatorSet()
	{
		return new AnimatorSet();
	}
}
