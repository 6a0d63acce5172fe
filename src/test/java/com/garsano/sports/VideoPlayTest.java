package com.garsano.sports;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.sports.modules.discovery.mark.MarkVideoDetailsActivity;
import com.garsano.sports.modules.newmatch.MatchVideoReplayActivity;
import com.garsano.sports.modules.newmatch.NewMatchDetailsActivity;
import com.garsano.sports.modules.newmatch.view.AllMatchFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import cn.com.oblenex.venvy.param.JjVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The video SDK playing through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends AppTest {

	/**
	 * A clip (the seeded tv1: from 0 s for 1 s of a 60 s video) opens, shows its buffering percentage, plays,
	 * pauses and plays on the user's taps, and at the clip's end seeks back to its start and pauses.
	 */
	@Test
	public void aClipOpensBuffersPlaysPausesAndRewindsAtItsEnd() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
			// at 0.2 s the stream runs short and reports 40 % buffered; at 0.5 s it has caught up
			info.scheduleEventAtOffset(200, (mp, smp) -> {
				smp.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				bufferingUpdate(mp, 40);
			});
			info.scheduleEventAtOffset(500, (mp, smp) -> smp.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0));
			return info;
		});
		NavigationActivity nav = startApp();
		NewMatchDetailsActivity list = openMatch(nav);
		PullToRefreshListView clips = (PullToRefreshListView) list.findViewById(R.id.mark_list);
		until(() -> MatchTest.rows(clips) == 1);
		tap(MatchTest.shown(clips, 0).findViewById(R.id.rl_item_btn));
		MarkVideoDetailsActivity clip = follow(list, MarkVideoDetailsActivity.class);
		JjVideoView video = (JjVideoView) clip.findViewById(R.id.video);
		until(video::isPlaying);
		assertEquals(View.GONE, clip.findViewById(R.id.sdk_ijk_progress_bar_layout).getVisibility());
		assertEquals(60000, video.getDuration());

		ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS); // while it buffers
		assertEquals(View.VISIBLE, clip.findViewById(R.id.sdk_load_layout).getVisibility());
		assertEquals("40%", ((TextView) clip.findViewById(R.id.sdk_sdk_ijk_load_buffer_text)).getText().toString());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, clip.findViewById(R.id.sdk_load_layout).getVisibility());

		tap(clip.findViewById(R.id.play_video_play));
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, clip.findViewById(R.id.mark_start_btn).getVisibility());
		picture(clip, "clip_paused");
		tap(clip.findViewById(R.id.mark_start_btn));
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, clip.findViewById(R.id.mark_start_btn).getVisibility());

		// past the clip's end (1 s) the watcher seeks back to its start and pauses
		long end = System.currentTimeMillis() + 10000;
		while (video.isPlaying() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			MatchTest.settle(20);
		}
		assertFalse(video.isPlaying());
		assertTrue(video.getCurrentPosition() < 1000);
		assertEquals(View.VISIBLE, clip.findViewById(R.id.mark_start_btn).getVisibility());
	}

	/** Switching the replay's camera opens the other source at the position the first one had reached. */
	@Test
	public void switchingTheSourceKeepsThePosition() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		NavigationActivity nav = startApp();
		MatchTest.network(nav, ConnectivityManager.TYPE_WIFI);
		NewMatchDetailsActivity details = openMatch(nav);
		tap(details.findViewById(R.id.match_video_replay_btn));
		MatchVideoReplayActivity replay = follow(details, MatchVideoReplayActivity.class);
		JjVideoView video = (JjVideoView) replay.findViewById(R.id.video);
		until(video::isPlaying);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		long before = video.getCurrentPosition();
		assertTrue(before >= 5000);
		String first = video.getVideoUri().toString();

		fling(replay.findViewById(R.id.rl_play_vedeo), 300, 100);
		until(video::isPlaying);
		assertTrue(before + " -> " + video.getCurrentPosition(), video.getCurrentPosition() >= before);
		assertTrue(video.getCurrentPosition() < before + 1000);
		assertEquals(first, video.getVideoUri().toString()); // the seed's two cameras share a file
	}

	/** Tells the player's buffering listener the percentage, as the platform does (the shadow has no call for it). */
	private static void bufferingUpdate(MediaPlayer mp, int percent) {
		try {
			java.lang.reflect.Field field = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
			field.setAccessible(true);
			((MediaPlayer.OnBufferingUpdateListener) field.get(mp)).onBufferingUpdate(mp, percent);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private NewMatchDetailsActivity openMatch(NavigationActivity nav) {
		PullToRefreshListView all = (PullToRefreshListView) nav.getSupportFragmentManager().findFragmentByTag("match")
				.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof AllMatchFragment).findFirst()
				.get().getView().findViewById(R.id.video_all_list);
		until(() -> MatchTest.rows(all) == 3);
		ListView lv = all.getRefreshableView();
		lv.performItemClick(MatchTest.row(all, 0), 1, 1);
		return follow(nav, NewMatchDetailsActivity.class);
	}

	private static void fling(View v, float x1, float x2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 50, 0));
	}
}
