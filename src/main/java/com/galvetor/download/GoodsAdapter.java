/*
 * Binds a list of goods to swipe-to-delete rows and turns row taps into item events. getView
 * builds each SwipeItemView once, caches its child views in a ViewHolder and records every built
 * row in itemViews. On each bind it rewrites the text, image, check state and position tags. The
 * adapter is the click listener for every delete button and checkbox, and the reset listener for
 * every row, so a press on any row collapses all of them. albumStyle must be set before the first
 * bind, because getView reads its data to fill the name and type texts.
 */
package com.galvetor.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cq.jfr.yy.R;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.AlbumStyleJson.AlbumInfo;
import com.galvetor.json.GoodsListJson.GoodItem;
import com.galvetor.work.WorkType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter implements View.OnClickListener,
		SwipeItemView.OnResetListener {

	/**
	 * Held by reference: onClick writes each item's check flag here, and the list order defines
	 * the positions passed to the listener.
	 */
	private ArrayList<GoodItem> goodsList;

	private Context context;
	private WorkType workType = new WorkType();

	private DisplayImageOptions displayOptions;
	private AlbumStyleJson albumStyle;
	private OnItemActionListener listener;
	/**
	 * Every row view built so far; recycled rows are not added again, so onReset reaches each
	 * distinct row once.
	 */
	private ArrayList<SwipeItemView> itemViews = new ArrayList<SwipeItemView>();
	private ListView listView;

	/**
	 * onItemDelete gets a position in goodsList; onAllChecked gets whether every item is checked
	 * after a checkbox tap.
	 */
	public interface OnItemActionListener {
		void onItemDelete(int index);

		void onAllChecked(boolean checked);
	}

	class ViewHolder {
		TextView deleteButton;
		CheckBox checkBox;
		ImageView image;
		TextView nameText;
		TextView typeText;
		TextView photosText;
		TextView priceText;
	}

	public GoodsAdapter(Context context, ArrayList<GoodItem> goodsList,
			OnItemActionListener listener, ListView listView) {
		this.goodsList = goodsList;
		this.context = context;
		this.listener = listener;
		this.listView = listView;
	}

	/**
	 * Only rows built after this call get the style, since getView hands it to a row once, when
	 * the row is created.
	 */
	public void setAlbumStyle(AlbumStyleJson albumStyle) {
		this.albumStyle = albumStyle;
	}

	@Override
	public int getCount() {
		return this.goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GoodItem goodsItem = goodsList.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			// Rows are always built here as SwipeItemView, so every convertView that comes back is
			// one and the casts below hold.
			convertView = new SwipeItemView(this.context);
			((SwipeItemView) convertView)
					.setOnResetListener(this);
			((SwipeItemView) convertView).setListView(listView);
			((SwipeItemView) convertView).setStyleJson(albumStyle);
			itemViews.add((SwipeItemView) convertView);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.image = (ImageView) convertView
					.findViewById(R.id.imv_order_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_order_name);
			holder.photosText = (TextView) convertView
					.findViewById(R.id.tv_order_photos);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_order_price);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.tv_type_name);
			holder.deleteButton = (TextView) convertView
					.findViewById(R.id.btn_delete);
			holder.deleteButton.setOnClickListener(this);

			// The keyed tag holds the row and the plain tag holds the position, so onClick reads
			// both from the same button.
			holder.deleteButton.setTag(R.id.btn_delete, convertView);
			holder.checkBox.setOnClickListener(this);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		((SwipeItemView) convertView).setGoodsItem(goodsItem);
		// Rewritten on every bind because a recycled row moves between positions.
		holder.deleteButton.setTag(position);
		
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(goodsItem.check);

		if (goodsItem.imgList != null && goodsItem.imgList.length > 0) {
			ImageLoader.getInstance().displayImage(
					goodsItem.imgList[0].getPicUrl(context), holder.image,
					getDisplayOptions());
		}

		holder.priceText.setText("￥" + goodsItem.goods_price);

		// Matches the item's img_type against the style entries; a later matching entry overwrites
		// the texts set by an earlier one.
		for (AlbumInfo info : albumStyle.data) {
			if (goodsItem.img_type.equals(info.id)) {
				holder.nameText.setText(info.vname);
				holder.typeText.setText("型号:" + info.name);
			}
		}

		// Every bound item is given 30 required pictures, and SwipeItemView.submitWork refuses an
		// item whose image count differs.
		goodsItem.reqPics = 30;

		holder.photosText.setText("页数:" + goodsItem.reqPics + "P");

		return convertView;

	}

	/**
	 * Built on first use and then reused for every row: one placeholder for loading, empty and
	 * failed images, memory and disk caching, integer subsampling, and RGB_565, which stores 2
	 * bytes per pixel instead of 4.
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (displayOptions != null)
			return displayOptions;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_default)
				.showImageForEmptyUri(R.drawable.ic_load_default)
				.showImageOnFail(R.drawable.ic_load_default).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return displayOptions;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_delete) {
			// onReset only queues the collapse animation, so isOpen below still sees the margin
			// from before the tap.
			onReset();
			SwipeItemView item = (SwipeItemView) v.getTag(R.id.btn_delete);
			// Only a fully open row deletes; a tap on a partly revealed button just collapses the
			// rows.
			if (item != null && item.isOpen()) {

				if (listener != null)
					listener.onItemDelete((Integer) v.getTag());
			}
		} else {
			// Anything other than the delete button is a checkbox, since those are the only views
			// given this listener.
			CheckBox cb = (CheckBox) v;
			if (v.getTag() != null) {
				int index = (Integer) v.getTag();
				GoodItem item = goodsList.get(index);
				item.check = cb.isChecked();

				// Example: with three items checked, unchecking one reports false; checking it
				// again reports true.
				boolean allChecked = true;
				for (GoodItem goodItem : goodsList) {
					if (!goodItem.check) {
						allChecked = false;
						break;
					}
				}

				if (listener != null)
					listener.onAllChecked(allChecked);

				// Rebinds every row so each checkbox matches its item flag.
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Includes the row that triggered it; collapse passes null to onDown, which keeps this from
	 * being called again.
	 */
	@Override
	public void onReset() {
		for (SwipeItemView item : itemViews) {
			item.collapse();
		}
	}

}
