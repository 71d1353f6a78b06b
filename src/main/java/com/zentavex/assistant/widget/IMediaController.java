/*
 * Builds its row in code: play button, elapsed time, a seek bar scaled to 0..1000, duration and
 * full-screen button. The VideoView is attached through setVideoView and must be set before any
 * click, show or update, since they read it without a null check. show makes the bar visible,
 * restarts the hide timer and starts a 500 ms refresh loop that stops once the bar is hidden;
 * update mirrors the play state onto the icons, the big button and the loading views.
 */
package com.zentavex.assistant.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentavex.iaskujuniorphysical.R;

import java.util.Locale;

/**
 * Control bar for {@link VideoView}: play/pause, elapsed time, seek bar, duration and a
 * full-screen button. It sits at the bottom of its anchor frame and hides 3 s after it is shown.
 * An optional big play button and loading indicator follow the playback state.
 */
public class IMediaController extends LinearLayout {
	private static final int SHOW_TIME = 3000;
	private final ImageView mPlayBtn, mFullBtn;
	private final TextView mCurrentTv, mDurationTv;
	private final SeekBar mSeekBar;
	private final OnClickListener mBigPlayListener;
	private VideoView mVideoView;
	private ImageView mBigPlayBtn;
	private ProgressBar mProgressBar;
	private TextView mProgressMsg;
	/**
	 * mDragging stops refreshes from moving the thumb while the user holds it; mBuffering comes
	 * from setBuffering and keeps the loading views visible.
	 */
	private boolean mDragging, mBuffering;

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};

	private final Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			// The loop stops by itself once the bar is hidden, so it runs only while visible; show
			// posts it again.
			if (getVisibility() == VISIBLE) {
				updateProgress();
				postDelayed(this, 500);
			}
		}
	};

	public IMediaController(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0x99000000);
		setClickable(true);
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		OnClickListener playListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shared by the small and big play buttons; pausing brings the big button back,
				// and show then refreshes the icons through update.
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					if (mBigPlayBtn != null) {
						mBigPlayBtn.setVisibility(VISIBLE);
					}
				} else {
					mVideoView.start();
				}
				show();
			}
		};
		mPlayBtn = new ImageView(context);
		mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
		mPlayBtn.setOnClickListener(playListener);
		addView(mPlayBtn, new LayoutParams(size, size));
		mCurrentTv = addTimeView(context);
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(1000);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// The duration is widened to long before multiplying so long videos do not
					// overflow int; a 600000 ms video at progress 250 seeks to 150000 ms.
					int pos = (int) ((long) mVideoView.getDuration() * progress / 1000);
					mVideoView.seekTo(pos);
					mCurrentTv.setText(format(pos));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
				// Stops the pending hide so the bar stays up during a drag; onStopTrackingTouch
				// calls show to restart the timer.
				removeCallbacks(mHide);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				show();
			}
		});
		addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mDurationTv = addTimeView(context);
		mFullBtn = new ImageView(context);
		mFullBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mFullBtn.setImageResource(R.drawable.video_player_fullscreen);
		addView(mFullBtn, new LayoutParams(size, size));
		mBigPlayListener = playListener;
		setVisibility(GONE);
	}

	private TextView addTimeView(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(12);
		tv.setText(format(0));
		addView(tv);
		return tv;
	}

	private static String format(int ms) {
		// Negative positions show as 00:00, and minutes are not split into hours, so 3725000 ms
		// shows 62:05.
		int s = Math.max(0, ms) / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	/** Puts the bar at the bottom of the frame that holds the video. */
	public void setAnchorView(FrameLayout anchor) {
		anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	/** Sets the big play button over the video; it starts playback and hides while playing. */
	public void setBigPlayBtn(ImageView bigPlayBtn) {
		mBigPlayBtn = bigPlayBtn;
		// Uses the same listener as the small play button, so it toggles between play and pause.
		bigPlayBtn.setOnClickListener(mBigPlayListener);
	}

	/** Sets the indicator shown while the video loads or buffers. */
	public void setProgressbar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	/** Sets the text shown with the loading indicator. */
	public void setProgressbarMsg(TextView msg) {
		mProgressMsg = msg;
	}

	public void setOnChangeOrientationListener(OnClickListener listener) {
		mFullBtn.setOnClickListener(listener);
	}

	/** Sets the full-screen button image (full-screen or normal-screen). */
	public void changeBgOnOritationChanged(int resId) {
		mFullBtn.setImageResource(resId);
	}

	public void show() {
		setVisibility(VISIBLE);
		update();
		removeCallbacks(mHide);
		// Removing the pending hide first means repeated shows push the hide time back instead of
		// stacking timers.
		postDelayed(mHide, SHOW_TIME);
		removeCallbacks(mProgress);
		// Removed first so only one refresh loop runs, however often show is called.
		post(mProgress);
	}

	/** Back to the start after playback completes. */
	public void reset() {
		mSeekBar.setProgress(0);
		mCurrentTv.setText(format(0));
		mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
		if (mBigPlayBtn != null) {
			mBigPlayBtn.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mPlayBtn.setEnabled(enabled);
		mSeekBar.setEnabled(enabled);
		mFullBtn.setEnabled(enabled);
	}

	void setVideoView(VideoView videoView) {
		mVideoView = videoView;
	}

	void toggle() {
		if (getVisibility() == VISIBLE) {
			removeCallbacks(mHide);
			setVisibility(GONE);
		} else {
			show();
		}
	}

	void setBuffering(boolean buffering) {
		mBuffering = buffering;
		update();
	}

	/** Follows the video's state: play icon, big button and loading indicator. */
	void update() {
		boolean playing = mVideoView.isPlaying(), waiting = mVideoView.isWaitingToPlay();
		mPlayBtn.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		// The big button is only hidden here, never shown; pausing and reset bring it back.
		if (mBigPlayBtn != null && (playing || waiting)) {
			mBigPlayBtn.setVisibility(GONE);
		}
		int loading = waiting || mBuffering ? VISIBLE : GONE;
		if (mProgressBar != null) {
			mProgressBar.setVisibility(loading);
		}
		if (mProgressMsg != null) {
			mProgressMsg.setVisibility(loading);
		}
		updateProgress();
	}

	private void updateProgress() {
		int pos = mVideoView.getCurrentPosition(), dur = mVideoView.getDuration();
		if (!mDragging) {
			// Position 45000 of 180000 ms gives 250; when the duration is 0 or less, the bar stays
			// at 0.
			mSeekBar.setProgress(dur > 0 ? (int) (1000L * pos / dur) : 0);
		}
		mCurrentTv.setText(format(pos));
		mDurationTv.setText(format(dur));
	}
}
