/*
 * Follows a share's pictures from a tap, to the viewer, to saving each one through the long-press
 * menu and then cropping one. The image loader is reset first because it is a singleton shared
 * across tests. Saving is checked by comparing the saved files' bytes with the loader's disk
 * cache, so that cache must hold both pictures before the menu is used.
 */
package com.zentavex.assistant.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zentavex.assistant.AppTestCase;
import com.zentavex.assistant.activity.ImageDetailsActivity;
import com.zentavex.assistant.adapter.PicOnClickLinstener;
import com.zentavex.assistant.crop.CropActivity;
import com.zentavex.assistant.util.MyUtil;
import com.zentavex.assistant.view.CircleShare;
import com.zentavex.iaskujuniorphysical.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/** J53: a share's pictures in the viewer; a long press saves one or crops it. */
public class ImageViewerTest extends AppTestCase {

	/** The image loader set up anew on this test's application, as in a new process (it is a JVM-wide singleton). */
	static Application freshImageLoader() {
		Application app = RuntimeEnvironment.getApplication();
		// destroy clears the earlier set-up so that init applies this application's configuration
		// and disk cache.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		return app;
	}

	@Test
	public void picturesAreViewedSavedAndCropped() throws Exception {
		Application app = freshImageLoader();
		final String[] pics = { "http://api.app.example//data/share/2_1.png", "http://api.app.example//data/avatar/2.png" };
		CircleShare share = new CircleShare();
		share.setPicBig(pics);
		// The big and small lists get the same URLs, so the viewer and the cache checks below
		// refer to the same files.
		share.setPicSmall(pics);
		PicOnClickLinstener tap = new PicOnClickLinstener(app);
		tap.setItem(share);
		// Index 1 opens the viewer on the second picture, hence 2/2 before the pager is moved to
		// item 0.
		tap.setIndex(1);
		tap.onClick(new View(app));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), open.getComponent().getClassName());

		ImageDetailsActivity viewer = Robolectric.buildActivity(ImageDetailsActivity.class, open).setup().get();
		TextView page = viewer.findViewById(R.id.page_text);
		ViewPager pager = viewer.findViewById(R.id.view_pager1);
		assertEquals("2/2", page.getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/2", page.getText().toString());
		// The byte comparison below reads the cached files, so both pictures must be on disk
		// before anything is saved.
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(pics[0]).exists()
				&& ImageLoader.getInstance().getDiskCache().get(pics[1]).exists());

		// save each picture: both land in the download folder
		DiskCache disk = ImageLoader.getInstance().getDiskCache();
		Set<String> saved = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			// Pager children are used as they come; the result is gathered in a set, so it does
			// not matter which child shows which picture.
			pager.getChildAt(i).performLongClick();
			ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, l -> true);
			assertEquals("保存图片", menu.getAdapter().getItem(0));
			menu.performItemClick(null, 0, 0);
			String toast = ShadowToast.getTextOfLatestToast();
			// The toast is "save:" followed by the path; substring(5) drops those five characters
			// so the file can be read.
			assertTrue(toast, toast.startsWith("save:" + MyUtil.getDownloadPath()));
			// ISO-8859-1 maps each byte to one char, so the strings compare the raw bytes exactly.
			saved.add(new String(Files.readAllBytes(Paths.get(toast.substring(5))), "ISO-8859-1"));
		}
		Set<String> pictures = new HashSet<String>();
		for (String pic : pics)
			pictures.add(new String(Files.readAllBytes(disk.get(pic).toPath()), "ISO-8859-1"));
		assertEquals(pictures, saved);

		// crop the picture
		pager.getChildAt(0).performLongClick();
		// Item 1 of the same long-press menu is crop.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, l -> true).performItemClick(null, 1, 1);
		Intent crop = shadowOf(viewer).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals("true", crop.getStringExtra("crop"));
		// The crop intent points at a file that already exists on disk, which the cropper then
		// shows.
		assertTrue(new File(crop.getData().getPath()).exists());
		CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
		assertNotNull(((ImageView) cropper.findViewById(R.id.crop_view)).getDrawable());
	}
}
