/*
 * Fills a grid with twelve cells that all request the same server image, so many views use
 * ImageLoader's shared download and cache at once.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellatro.history.R;
import com.wellatro.history.test.TestDuplicateBitmapLoading;

/** Grid cells that all show one server image through ImageLoader, which downloads it once. */
public class DuplicateBitmapGridAdapter extends BaseAdapter {

	final TestDuplicateBitmapLoading act;

	public DuplicateBitmapGridAdapter(TestDuplicateBitmapLoading act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return AppConfig.getInstance().getServerUrl() + "img/scroll.png";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		// Only a new cell gets its 120-pixel height, crop mode and placeholder; a recycled cell
		// keeps its picture until ImageLoader sets the bitmap from memory or from the download.
		if (view == null) {
			view = new ImageView(act);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageResource(R.drawable.placeholder_320x180);
		}
		ImageLoader.getInstance().load(view, (String) getItem(position), 3);
		return view;
	}
}
