/*
 * Flattens sectioned data into the single position list a ListView expects: each section takes one
 * header position followed by its rows, and subclasses supply only section counts, row counts, row
 * items, ids and views. getCount, getSectionForPosition, getPositionInSection and isSectionHeader
 * each walk the sections in order, adding 1 + length per section. getItem, getItemId, getView and
 * getItemViewType route each position through those lookups. Section count, section lengths and
 * per-position results are memoised, so subclasses must call notifyDataSetChanged or
 * notifyDataSetInvalidated after any data change for the caches to be dropped.
 */
package com.tormelin.common.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 
 * An adapter that supports section headers.
 * 1.ItemType：每一个节（section）的头部布局有一个itemType，而每一个具体的数据项也有各自的itemType。
 * 头部布局的类型为 getRowViewTypeCount() + getSectionHeaderViewType(section)，
 * 数据项的类型为 getRowViewType(section, row)。
 * <br>
 * 2.以下的方法由节与节内位置推算, 实现了Adapter的扩展:
 * 
 * <br>
 * final View getView(int position, View convertView, ViewGroup parent)
 * <br>
 * final Object getItem(int position) <br>
 * final int getItemViewType(int position) <br>
 * 
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderSectionSource {

	/**
	 * Static and shared by all instances; getItemViewType adds getRowViewTypeCount() to it, so by
	 * default headers are type 1 while rows use defaultItemType, 0.
	 */
	private static int sectionHeaderType = 0;// section头部布局的默认type
	private static int defaultItemType = 0;// 数据项的默认type
	// 缓存结构
	private SparseArray<Integer> sectionCache = new SparseArray<Integer>();// key：position，值：所在的section
	/**
	 * Header positions are stored here with offset -1, because a header sits one place before row
	 * 0 of its section.
	 */
	private SparseArray<Integer> offsetCache = new SparseArray<Integer>();// key：position，值：在section中的位置
	private SparseArray<Integer> sectionLengthCache = new SparseArray<Integer>();// key：section，值：数据项个数
	// 限制缓存
	private int cachedCount = -1;
	/**
	 * Like cachedCount, -1 means not computed; a subclass with zero sections caches 0, which the
	 * >= 0 check accepts, so countSections is not called again until a notify.
	 */
	private int cachedSectionCount = -1;

	/**
	 * 获取section头部布局类型的个数
	 * 
	 * @return 1
	 */
	public int getHeaderViewTypeCount() {
		return 1;
	}

	/**
	 * 获取数据项布局类型的个数
	 * 
	 * @return 1
	 */
	public int getRowViewTypeCount() {
		return 1;
	}

	/*
	 * 当数据通知将调用该方法，在这里清空缓存
	 */
	@Override
	public void notifyDataSetChanged() {
		// Caches are cleared before the super call so observers reacting to it recompute counts
		// from current data instead of stale section lengths.
		this.sectionCache.clear();
		this.offsetCache.clear();
		this.sectionLengthCache.clear();
		this.cachedCount = -1;
		this.cachedSectionCount = -1;

		super.notifyDataSetChanged();
	}

	/*
	 * 当数据失效时将调用该方法，同样清空相关缓存
	 */
	@Override
	public void notifyDataSetInvalidated() {
		this.sectionCache.clear();
		this.offsetCache.clear();
		this.sectionLengthCache.clear();
		this.cachedCount = -1;
		this.cachedSectionCount = -1;

		super.notifyDataSetInvalidated();
	}

	/**
	 * 获取节（有头部布局的区域）的个数
	 * 
	 */
	public abstract int countSections();

	/**
	 * 获取某个节的总数据项个数
	 * 
	 */
	public abstract int getRowCountForSection(int section);

	/**
	 * 获取某个数据项的内容
	 * 
	 */
	public abstract Object getRowItem(int section, int row);

	/**
	 * 获取某个数据项的Id
	 * 
	 */
	public abstract long getRowId(int section, int row);

	/**
	 * 获取某个节中某个数据项的View
	 *
	 */
	public abstract View getRowView(int section, int row, View rowView,
			ViewGroup parent);

	/*
	 * 获取item的总的个数(节的头布局以及其所有的数据节的个数)
	 */
	@Override
	public final int getCount() {
		if (this.cachedCount >= 0) // 如果item的缓存结构不为空则使用它
			return this.cachedCount;

		int itemCount = 0;
		// Example: sections with 2 and 3 rows give (1+2)+(1+3) = 7 positions.
		for (int section = 0, sections = this.getSectionCount(); section < sections; section++) {
			itemCount += 1 + this.getSectionLength(section); // 即包括所有节的头布局个数在内
		}

		this.cachedCount = itemCount; // 并将本次计算的结果进行缓存

		return itemCount;
	}

	/**
	 * getItem 从各个节中查找
	 * <br>
	 */
	@Override
	public final Object getItem(int position) {
		// 判定出是哪个节的数据
		return this.getRowItem(this.getSectionForPosition(position),
				this.getPositionInSection(position));
	}

	/*
	 * 根据数据项位置获取其id
	 */
	@Override
	public final long getItemId(int position) {
		// 判定出是哪个节的数据
		return this.getRowId(this.getSectionForPosition(position),
				this.getPositionInSection(position));
	}

	/*
	 * 实际上的getView方法体的扩展
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (this.isSectionHeader(position)) {
			return this.getSectionHeaderView(this.getSectionForPosition(position),
					convertView, parent);
		} else {
			return this.getRowView(this.getSectionForPosition(position),
					this.getPositionInSection(position), convertView, parent);
		}
	}

	/*
	 * 获取每一个具体节的Type值用以区分不同的节
	 */
	@Override
	public final int getItemViewType(int position) {
		if (this.isSectionHeader(position)) {
			// Header types are shifted by getRowViewTypeCount(). With the defaults, headers are
			// type 1 and rows type 0, both below getViewTypeCount() = 2. Overrides must stay
			// inside that range, as ListView requires.
			return this.getRowViewTypeCount()
					+ this.getSectionHeaderViewType(this.getSectionForPosition(position));
		} else {
			return this.getRowViewType(this.getSectionForPosition(position),
					this.getPositionInSection(position));
		}
	}

	/*
	 * 布局类型总数为 getHeaderViewTypeCount() + getRowViewTypeCount()
	 */
	@Override
	public final int getViewTypeCount() {
		return this.getHeaderViewTypeCount() + this.getRowViewTypeCount();
	}

	/**
	 * 从缓存中、或按节依次计算来获取某个位置所在节ID
	 */
	@Override
	public final int getSectionForPosition(int position) {
		Integer section = this.sectionCache.get(position);

		if (section != null) {// 优先使用缓存
			return section;
		}

		int offset = 0;
		for (int i = 0, sections = this.getSectionCount(); i < sections; i++) {
			// count is the exclusive end of section i; with lengths 2 and 3, section 0 spans 0 to
			// 2 and section 1 spans 3 to 6, so position 4 maps to section 1.
			int count = offset + 1 + this.getSectionLength(i);
			if (position >= offset && position < count) {
				this.sectionCache.put(position, i);// 缓存指定位置处于第几个节
				return i;
			}
			offset = count;
		}

		// Negative positions and positions at or past getCount() fall through to section 0 and are
		// not cached.
		return 0;
	}

	/**
	 * 根据整体的位置来获取在章节里的位置
	 */
	
	public int getPositionInSection(int position) {
		Integer offset = this.offsetCache.get(position);

		if (offset != null) {// 优先使用缓存
			return offset;
		}

		int seek = 0;
		int distance;
		for (int i = 0, sections = this.getSectionCount(); i < sections; i++) {// 包括所有节头在内的整体位置元素
			distance = seek + 1 + this.getSectionLength(i);

			if (position >= seek && position < distance) {
				// A header gives -1: with lengths 2 and 3, position 3 gives 3-3-1 = -1 and
				// position 4 gives row 0. getItem and getItemId therefore pass row -1 to
				// getRowItem and getRowId for header positions.
				offset = position - seek - 1;
				this.offsetCache.put(position, offset);
				return offset;
			}

			seek = distance;
		}

		return 0;
	}

	/**
	 * 判断某个位置是否为节的头部布局
	 * <br>
	 */
	@Override
	public final boolean isSectionHeader(int position) {
		// Not cached, so every call walks the sections again; offset is the header position of
		// section i.
		int offset = 0;
		for (int i = 0, sections = this.getSectionCount(); i < sections; i++) {
			if (position == offset) {
				return true;
			}
			if (position < offset) {// offset为当前节头部的位置，位置已在其之前则不是头部
				return false;
			}
			offset += 1 + this.getSectionLength(i);
		}

		return false;
	}

	/**
	 * @return 默认情形下，每个数据项有默认的类型
	 * 
	 */
	public int getRowViewType(int section, int row) {
		// An override must stay within 0 to getRowViewTypeCount()-1 so row types never collide
		// with the shifted header types.
		return defaultItemType;
	}

	/**
	 * 要在扩展类里重写该方法
	 * 
	 */
	@Override
	public int getSectionHeaderViewType(int section) {
		return sectionHeaderType;// 基类默认的类型是0
	}

	/**
	 * 获取某个节区域的数据项大小（不包括节头布局）
	 * <br>
	 */
	private int getSectionLength(int section) {
		Integer length = this.sectionLengthCache.get(section);

		if (length != null) {// 优先使用内存缓存
			return length;
		}

		// Stored even when 0, so each section's length is asked of the subclass at most once
		// between notifications.
		length = this.getRowCountForSection(section);
		this.sectionLengthCache.put(section, length);

		return length;
	}

	/**
	 * 获取某个节的头部布局View
	 * <br>
	 */
	@Override
	public abstract View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);

	/**
	 *  并调用扩展类实际的countSections接口
	 */
	private int getSectionCount() {
		if (this.cachedSectionCount >= 0) {
			return this.cachedSectionCount;
		}
		this.cachedSectionCount = this.countSections();
		return this.cachedSectionCount;
	}

}
