/*
 * Turns a ValueAnimator with the largest possible duration into a frame clock. Each animator
 * update becomes a listener callback carrying the running total and the time since the previous
 * callback.
 */
package br.com.jalbevo.parceiros;

import android.animation.ValueAnimator;

public class TimeAnimatorCompat implements ValueAnimator.AnimatorUpdateListener {

	public interface TimeListenerCompat {
		void onTimeUpdate(TimeAnimatorCompat animation, long totalTime, long deltaTime);
	}

	protected TimeListenerCompat listener;
	private long currentPlayTime = 0L;
	private ValueAnimator animator;
	private boolean ignoreNextUpdate = false;

	TimeAnimatorCompat() {

		this.animator = ValueAnimator.ofInt(0, Integer.MAX_VALUE);
		this.animator.addUpdateListener(this);
		this.animator.setDuration(Integer.MAX_VALUE);
	}

	public void setCurrentPlayTime(long time) { currentPlayTime = time; }

	public long getCurrentPlayTime() { return currentPlayTime; }

	public void start() { currentPlayTime = 0L; animator.start(); }

	public TimeListenerCompat getListener() { return listener; }

	public void setTimeListener(TimeListenerCompat listener) { this.listener = listener; }

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		// Each real update adds the animator's play time to the total, then rewinds the animator
		// to 0 so the next reading is the delta. The rewind itself fires an update, which the flag
		// swallows. E.g. updates 16 ms apart give deltas of 16 and totals 16, 32, 48.
		if (ignoreNextUpdate) {
			ignoreNextUpdate = false;
		} else {
			long timeSinceLast = animation.getCurrentPlayTime();
			currentPlayTime += timeSinceLast;
			ignoreNextUpdate = true;
			animation.setCurrentPlayTime(0L);
			if (listener != null) {
				listener.onTimeUpdate(this, currentPlayTime, timeSinceLast);
			}
		}
	}

	public void cancel() { animator.cancel(); }

	/**
	 * Pause cancels without clearing currentPlayTime, and resume restarts the animator while
	 * keeping that total, unlike start, which resets it to 0.
	 */
	public void pause() { animator.cancel(); }

	public void resume() { animator.start(); }

	public void end() { animator.end(); }

}
