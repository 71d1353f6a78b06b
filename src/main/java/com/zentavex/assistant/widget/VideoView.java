package com.zentavex.assistant.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Plays a video path or URL with a MediaPlayer on this surface. The player is opened once both the
 * path and the surface exist; start() and seekTo() before that take effect when it is prepared.
 * States are reported to an {@link OnStateChangedListener} (3 = playing), and a tap shows or hides
 * the {@link IMediaController}.
 */
public class VideoView extends SurfaceView {

	public interface OnStateChangedListener {
		void onStateChanged(MediaPlayer mp, int state);
	}

	static final int STATE_ERROR = -1;
	static final int STATE_IDLE = 0;
	static final int STATE_PREPARING = 1;
	static final int STATE_PREPARED = 2;
	static final int STATE_PLAYING = 3;
	static final int STATE_PAUSED = 4;
	static final int STATE_COMPLETED = 5;

	private String mPath;
	private SurfaceHolder mHolder;
	private MediaPlayer mPlayer;
	private int mState = STATE_IDLE;
	private boolean mStartWhenPrepared;
	private int mSeekWhenPrepared;
	private IMediaController mController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private OnStateChangedListener mOnStateChangedListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				open();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// reopened at the same place when the surface comes back
				if (isInPlaybackState()) {
					mSeekWhenPrepared = mPlayer.getCurrentPosition();
				}
				mHolder = null;
				release();
			}
		});
	}

	public void setVideoPath(String path) {
		mPath = path;
		mSeekWhenPrepared = 0;
		open();
	}

	/** Resizes the view to width x height px. */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setMediaController(IMediaController controller) {
		mController = controller;
		controller.setVideoView(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mOnStateChangedListener = listener;
	}

	public void start() {
		mStartWhenPrepared = true;
		if (isInPlaybackState()) {
			mPlayer.start();
			setState(STATE_PLAYING);
		}
	}

	void pause() {
		mStartWhenPrepared = false;
		if (isPlaying()) {
			mPlayer.pause();
			setState(STATE_PAUSED);
		}
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mPlayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	boolean isPlaying() {
		return isInPlaybackState() && mPlayer.isPlaying();
	}

	/** True while the player has been asked to play but is not yet playing. */
	boolean isWaitingToPlay() {
		return mStartWhenPrepared && mState != STATE_PLAYING && mState != STATE_ERROR;
	}

	int getDuration() {
		return isInPlaybackState() ? mPlayer.getDuration() : 0;
	}

	int getCurrentPosition() {
		return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
	}

	private boolean isInPlaybackState() {
		return mPlayer != null && mState != STATE_ERROR && mState != STATE_IDLE && mState != STATE_PREPARING;
	}

	private void setState(int state) {
		mState = state;
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.onStateChanged(mPlayer, state);
		}
		if (mController != null) {
			mController.update();
		}
	}

	private void open() {
		if (mPath == null || mHolder == null) {
			return;
		}
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				setState(STATE_PREPARED);
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
				if (mSeekWhenPrepared > 0) {
					mp.seekTo(mSeekWhenPrepared);
					mSeekWhenPrepared = 0;
				}
				if (mStartWhenPrepared) {
					start();
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mStartWhenPrepared = false;
				if (mState != STATE_ERROR) {
					setState(STATE_COMPLETED);
				}
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mStartWhenPrepared = false;
				setState(STATE_ERROR);
				// false makes the player call onCompletion as well
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mController != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
						|| what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
					mController.setBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
				}
				return false;
			}
		});
		try {
			mPlayer.setDataSource(mPath);
			mPlayer.setDisplay(mHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			mPlayer.prepareAsync();
			setState(STATE_PREPARING);
		} catch (IOException e) {
			setState(STATE_ERROR);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			mState = STATE_IDLE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mController != null) {
			mController.toggle();
		}
		return true;
	}
}
