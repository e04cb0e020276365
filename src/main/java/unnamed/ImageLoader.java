/*
 * One shared loader ties ImageViews to images by a size-and-URL key. load serves a view from the
 * memory cache at once, or else it records the view in targets and starts a LoadTask, unless that
 * key is already loading. onTaskFinished caches the result and gives it to every view still
 * waiting for the key, so many views share one download.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Loads images over HTTP on TaskCenter into ImageViews, with a memory cache and the ImageCache
 * files. Views asking for an image already on its way wait for that one download.
 */
public class ImageLoader implements ActionCallback {

	private static ImageLoader instance;

	/**
	 * Holds at most an eighth of the heap, counted in bitmap bytes; for example, a 256 MB heap
	 * gives 32 MB. The min keeps the value within int range.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap b) {
			return b.getByteCount();
		}
	};

	/** The image (key) each view waits for. */
	private final Map<ImageView, String> targets = new WeakHashMap<ImageView, String>();

	/** Keys being downloaded. */
	private final Set<String> loading = new HashSet<String>();

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	private static String key(String url, int size) {
		// Puts the size first, then the URL, so "3:" plus a URL and "0:" plus the same URL are
		// cached separately.
		return size + ":" + url;
	}

	public void load(ImageView view, String url, int size) {
		boolean otherImage = view.getTag() != null && !view.getTag().equals(url);
		view.setTag(url);
		String key = key(url, size);
		Bitmap b = memory.get(key);
		if (b != null) {
			// A view now served from memory stops waiting for an older download, which would
			// otherwise overwrite this picture when it ends.
			targets.remove(view);
			view.setImageBitmap(b);
			return;
		}
		if (otherImage)
			view.setImageDrawable(null); // a reused view shows no picture of another item while this one loads
		targets.put(view, key);
		// Set.add returns false when the key is already loading, so a second view only joins
		// targets and no second download starts.
		if (loading.add(key))
			new LoadTask(this, url, size).execute();
	}

	public void cancel(ImageView view) {
		targets.remove(view);
	}

	public boolean isCached(String url, int size) {
		return memory.get(key(url, size)) != null || new File(ImageCache.getCachePath(url, size)).exists();
	}

	@Override
	public void onTaskFinished(BaseTask task) {
		LoadTask loadTask = (LoadTask) task;
		String key = key(loadTask.url, loadTask.size);
		loading.remove(key);
		if (loadTask.bitmap != null)
			memory.put(key, loadTask.bitmap);
		// A view whose wanted key changed in the meantime is skipped and keeps waiting; views the
		// WeakHashMap has already let go of no longer appear.
		for (Iterator<Map.Entry<ImageView, String>> it = targets.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ImageView, String> e = it.next();
			if (!e.getValue().equals(key))
				continue;
			if (loadTask.bitmap != null)
				e.getKey().setImageBitmap(loadTask.bitmap);
			else
				e.getKey().setTag(null); // a failed image is tried again on the next load
			it.remove();
		}
	}

	static class LoadTask extends BaseTask {
		final String url;
		final int size;
		Bitmap bitmap;

		LoadTask(ActionCallback cb, String url, int size) {
			super(cb);
			this.url = url;
			this.size = size;
		}

		@Override
		protected void doWork() throws Exception {
			File file = new File(ImageCache.getCachePath(url, size));
			if (!file.exists()) {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				// Downloads into a .tmp file and renames it only afterwards, so an interrupted
				// download never sits under the cache name.
				File tmp = new File(file.getPath() + ".tmp");
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				} finally {
					c.disconnect();
				}
				tmp.renameTo(file);
			}
			bitmap = BitmapFactory.decodeFile(file.getPath());
			// An undecodable file is deleted so the next attempt downloads it again, and the task
			// fails with PARSE.
			if (bitmap == null) {
				file.delete();
				throw new TaskException(ErrorCodes.PARSE);
			}
		}
	}
}
