/*
 * Shows two friend lists, interest and fans, each a ListView inside its own RefreshGroup and
 * backed by a FriendsAdapter over a list the activity owns. Separate tab, pull-to-refresh, scroll
 * and item-click listener classes call back into selectTab, refreshList and the adapters. tagMode
 * decides which list, refresh group, adapter and protocol number the shared methods use, and
 * applyTagMode loads a tab's list the first time it is shown. FriendsPullCallback fills the chosen
 * list and clears hasNewFans after a fans load, and finish returns that flag to the caller.
 */
package com.tormelin.friend;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表（关注、粉丝）
 * */
public class FriendsActivity extends BaseActivity {
	public static final int MODE_INTEREST = 0;
	public static final int MODE_FANS = 1;

	/**
	 * Intent extra for the tab to open first: 1 selects fans, and any other value, or none,
	 * selects interest.
	 */
	public static final String TAG_MODE_KEY = "_FRIENDS_TAG_MODE";

	public static final int REQUEST_FRIENDS_CHANGE = 0x111111;
	private ListView interestListView;
	private ListView fansListView;
    RefreshGroup fansRefreshGroup;
	private RefreshGroup interestRefreshGroup;

	private BaseAdapter interestAdapter;
	private BaseAdapter fansAdapter;

	private IDrawablePullover imagePuller;

	private DataPullover dataPuller;

	/**
	 * Protocol numbers used to build the request URLs; both responses are parsed as
	 * Response_40022.
	 */
	private static final int fansProtocol = 40023;
	private static final int interestProtocol = 40022;

	/**
	 * Only applyTagMode sets this, so refreshList sends whatever value was applied last.
	 */
	private int currentProtocol;

	private List<ProtocolData.FriendInfo> fansList;
	private List<ProtocolData.FriendInfo> interestList;

	private int avatarWidth;
	private int avatarHeight;

	/**
	 * Package-visible so FriendsPullCallback can clear it. It is saved with the instance state and
	 * returned by finish.
	 */
	boolean hasNewFans;

	private TabGroup tabGroup;
	private NavigationBar navigationBar;

	/**
	 * -1 means no tab has been applied yet; initViews relies on it differing from the tab it
	 * selects.
	 */
	private int tagMode = -1;
	
	private RefreshListener refreshListener= new RefreshListener(this);
	private TabListener tabListener = new TabListener(this);
    AbsListView.OnScrollListener scrollListener = new FriendsScrollListener(this);
    AdapterView.OnItemClickListener itemClickListener = new FriendsItemClickListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_friends);
		initData();
		initViews();
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("hasNewFans", hasNewFans);
        // Every finish sets result code 4370 with the hasNewFans extra, however the screen is
        // closed.
        setResult(4370,intent);

		super.finish();
	}

	public RefreshGroup getRefreshView(){
		// MODE_INTEREST picks the interest objects; any other value, including -1, picks the fans
		// ones.
		return tagMode == MODE_INTEREST ? interestRefreshGroup : fansRefreshGroup;
	}

	public List<ProtocolData.FriendInfo> getDatas(){
		return tagMode == MODE_INTEREST ? interestList : fansList;
	}

	public BaseAdapter getAdapter(){
		return tagMode == MODE_INTEREST ? interestAdapter : fansAdapter;
	}

	public void refreshList(){
        // Reloads whichever tab tagMode selects, using the protocol number applyTagMode stored.
        loadFriends(getLayer(),getDatas(), getRefreshView(), getAdapter(),currentProtocol);
	}

    public void refreshInterest(){
        // Always reloads the interest list, even while the fans tab is visible.
        loadFriends(null,interestList, interestRefreshGroup, interestAdapter,interestProtocol);
    }

    public View getLayer(){
        return null;
    }
	/**
	 * 加载粉丝、我的关注
	 * 
	 * @param layer
	 * @param datas
	 *            容器
	 * @param group
	 *            刷新控件
	 * @param adapter
	 * @param type
	 *            协议号 40022关注 40023粉丝
	 */
	public void loadFriends(View layer,final List<ProtocolData.FriendInfo> datas, final RefreshGroup group,
			final BaseAdapter adapter, final int type) {
		// 下载我的好友列表
		NetWriter netWriter = new NetWriter();
		netWriter.append("ps", Integer.MAX_VALUE);

		String strURL = netWriter.url(type);

		// The callback gets the exact list, group and adapter passed in, so the response lands in
		// that tab even if the user switches tabs while it loads.
		dataPuller.pullNdData(DataPullover.Protocol.ACT, type,
                strURL, ProtocolData.Response_40022.class,null,null,
                new FriendsPullCallback(this, group, datas, adapter),true);
	}

	/**
	 * 关注关系变化后，重新刷新我的关注列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result whose data has "change" set to true reloads the interest list; a null
		// intent counts as no change.
		if (requestCode == REQUEST_FRIENDS_CHANGE) {
			boolean change = (data != null);
			if (change && data.getBooleanExtra("change", false)) {
                refreshInterest();
			}
		}
	}

	final void selectTab(int mode){
		// Selecting the tab that is already current does nothing, so re-tapping it does not
		// reload.
		if(tagMode != mode){
			tagMode = mode;
			applyTagMode();
		}
	}

	private void applyTagMode(){
		RefreshGroup refreshGroup = null;
		if(tagMode == MODE_INTEREST){
			fansRefreshGroup.setVisibility(View.GONE);
			interestRefreshGroup.setVisibility(View.VISIBLE);
			currentProtocol = interestProtocol;
			refreshGroup = interestRefreshGroup;
		}
		else if(tagMode == MODE_FANS){
            interestRefreshGroup.setVisibility(View.GONE);
			fansRefreshGroup.setVisibility(View.VISIBLE);
			currentProtocol = fansProtocol;
			refreshGroup = fansRefreshGroup;
		}

		// A null tag marks a group that has never been loaded. After its first load it gets tag 1,
		// so later tab switches only toggle visibility and reloading is left to pull-to-refresh.
		// Example: switching interest, then fans, then interest again loads each list once.
		if(refreshGroup != null && refreshGroup.getTag() == null){
			//通知刷新
			refreshList();
			refreshGroup.setTag(1);
		}
	}

	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.head_id_friends));

		tabGroup = (TabGroup)findViewById(R.id.tabGroup);
		tabGroup.setTabs(
				new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.friends_flow_the_interest)),
				new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.friends_fans))
		);
		tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		tabGroup.setOnTabChangeListener(tabListener);

		interestListView = (ListView) this.findViewById(R.id.flow_interest);
		fansListView = (ListView) this.findViewById(R.id.fans);
		interestListView.setEmptyView(findViewById(R.id.empty_view_interest));
		fansListView.setEmptyView(findViewById(R.id.empty_view_fans));

		// Each empty view has its own empty_hint TextView, and each gets its tab's message.
		TextView tv = (TextView)fansListView.getEmptyView().findViewById(R.id.empty_hint);
		tv.setText(getResources().getString(R.string.friends_fans_empty));
		tv = (TextView)interestListView.getEmptyView().findViewById(R.id.empty_hint);
		tv.setText(getResources().getString(R.string.friends_interest_empty));

		// Both lists share the same scroll and click listeners, which find the adapter through the
		// list view passed to them.
		fansListView.setOnScrollListener(scrollListener);
		interestListView.setOnScrollListener(scrollListener);

		fansListView.setOnItemClickListener(itemClickListener);
		interestListView.setOnItemClickListener(itemClickListener);

        fansListView.setSelector(getResources().getDrawable(R.color.transparent));
        fansListView.setDivider(getResources().getDrawable(R.color.transparent));
        fansListView.setDividerHeight(0);
        fansListView.setFadingEdgeLength(0);
        fansListView.setCacheColorHint(0);
        interestListView.setSelector(getResources().getDrawable(R.color.transparent));
        interestListView.setDivider(getResources().getDrawable(R.color.transparent));
        interestListView.setDividerHeight(0);
        interestListView.setFadingEdgeLength(0);
        interestListView.setCacheColorHint(0);


		fansRefreshGroup = (RefreshGroup) findViewById(R.id.refresh_fans);
		fansRefreshGroup.setMode(3);
		fansRefreshGroup.applyMode();
		fansRefreshGroup.setOnHeaderViewRefreshListener(refreshListener);

		interestRefreshGroup = (RefreshGroup) findViewById(R.id.refresh_interest);
		interestRefreshGroup.setMode(3);
		interestRefreshGroup.applyMode();
		interestRefreshGroup.setOnHeaderViewRefreshListener(refreshListener);

		// The adapters keep references to the lists made in initData, which is why onCreate runs
		// initData first. The pull callback later fills those same lists.
		interestAdapter = new FriendsAdapter(interestList,
				MODE_INTEREST);
		fansAdapter = new FriendsAdapter(fansList,
                MODE_FANS);
        interestListView.setAdapter(interestAdapter);
        fansListView.setAdapter(fansAdapter);

        // Any tagMode other than MODE_FANS opens the interest tab. tagMode is reset to -1 so
        // selectTab sees a change and runs applyTagMode. Example: an intent mode of 1 gives mode
        // 1, and selectTab(1) then shows fans and loads protocol 40023.
        int mode = tagMode == MODE_FANS ? MODE_FANS : MODE_INTEREST;
        tagMode = -1;
        tabGroup.setSelectedTabIndex(mode);
        selectTab(mode);
	}

	private void initData() {
        // Keeps the -1 default when the extra is absent.
        tagMode = this.getIntent().getIntExtra(TAG_MODE_KEY, tagMode);
		hasNewFans = this.getIntent().getBooleanExtra("hasNewFans", hasNewFans);
		dataPuller = new DataPullover();
		imagePuller = ImageLoader.getDrawablePullover();
		fansList = new ArrayList<ProtocolData.FriendInfo>();
		interestList = new ArrayList<ProtocolData.FriendInfo>();
		
		// 用户头像的尺寸
		Resources res = getResources();
		Drawable d = res.getDrawable(R.drawable.default_avatar);
		// Casts default_avatar to BitmapDrawable and keeps its pixel size in avatarWidth and
		// avatarHeight.
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		avatarWidth = bitmap.getWidth();
		avatarHeight = bitmap.getHeight();

	}

	/**
	 * Adds nickname, VIP and sex views to the base ViewHolder, whose imageView and imageUrl are
	 * also filled in getView.
	 */
	class FriendViewHolder extends ViewHolder
	{
	    TextView nicknameView;
	    ImageView vipView;
	    ImageView vipIconView;
	    ImageView sexView;
	}
	/**
	 * 好友列表
	 * 
	 */
	class FriendsAdapter extends BaseAdapter {

		/**
		 * The activity and the pull callback share this list; the callback clears and refills it
		 * before notifyDataSetChanged.
		 */
		private List<ProtocolData.FriendInfo> friends;

		int mode;

		public FriendsAdapter(List<ProtocolData.FriendInfo> friends, int mode) {
			this.friends = friends;
			this.mode = mode;
		}

		/**
		 * FriendsScrollListener updates this with the list's current scroll state.
		 */
		int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

		public void setScrollState(int state) {
			scrollState = state;
		}

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
            ProtocolData.FriendInfo info = friends.get(position);

            FriendViewHolder holder;
			// A new row is inflated and its views are cached in a holder stored as its tag; a
			// recycled row reuses that holder.
			if (convertView == null)
			{
				convertView = View.inflate(FriendsActivity.this,
						R.layout.layout_friend_item, null);
                convertView.setBackgroundResource(R.drawable.list_selector);
                holder = new FriendViewHolder();
                RoundedImageView roundedImageView = (RoundedImageView) convertView
                        .findViewById(R.id.friend_head);
                roundedImageView.setOval(true);
                holder.imageView = roundedImageView;
                holder.vipIconView = (ImageView) convertView.findViewById(R.id.vip_icon);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.friend_nicename);
				holder.vipView = (ImageView) convertView.findViewById(R.id.user_vip);
				holder.sexView = (ImageView) convertView.findViewById(R.id.user_sex);

                convertView.setTag(holder);
			} else
            {
                holder = (FriendViewHolder)convertView.getTag();
            }
			// isVip 1 shows the icon and 0 hides it; any other value leaves the visibility the
			// recycled row already had.
			if(info.isVip == 1)
			{
				holder.vipIconView.setVisibility(View.VISIBLE);
			}else if(info.isVip == 0){
				holder.vipIconView.setVisibility(View.INVISIBLE);
			}

            holder.imageUrl = info.img;

			// Only new fans on the fans tab keep the list_selector background; every other row
			// gets list_selector_old.
			if (mode == MODE_FANS  && info.isNewFans){
				convertView.setBackgroundResource(R.drawable.list_selector);
			} else {
                convertView.setBackgroundResource(R.drawable.list_selector_old);
            }

            ImageView imageView = holder.imageView;

            // Loads the avatar through the shared puller, with default_avatar as the placeholder
            // and 9dp converted to pixels as the last size argument.
            imagePuller.pullForImageView(info.img, R.drawable.default_avatar, 0, 0, Utils.dpToPxInt(9.0F),imageView);

            bindVipImage(holder.vipView, info.vIPImg);
            // Sex 1 and 2 show their icons; 3 and any other value hide the view.
            if (info.sex == 1){
				holder.sexView.setBackgroundResource(R.drawable.user_sex_boy);
                holder.sexView.setVisibility(View.VISIBLE);
			}
			else if(info.sex == 2){
				holder.sexView.setBackgroundResource(R.drawable.user_sex_gril);
                holder.sexView.setVisibility(View.VISIBLE);
			}else if(info.sex == 3){
                holder.sexView.setVisibility(View.GONE);
			} else {
                holder.sexView.setVisibility(View.GONE);
            }
            holder.nicknameView.setText(info.nickName);
			return convertView;
		}
	}

	/**
	 * The server string wraps the VIP image URL in an img tag. Stripping the "<img src='" prefix
	 * and the "'/>" suffix leaves the bare URL, so "<img src='v.png'/>" becomes "v.png". An empty
	 * result hides the view.
	 */
	private void bindVipImage(ImageView img, String vipImg) {
		String tempImg = "";
		if (!TextUtils.isEmpty(vipImg))
			tempImg = vipImg.replace("<img src='", "").replace("'/>", "");
		if (img != null && !TextUtils.isEmpty(tempImg)) {
			// Once the puller has been destroyed, the view is still shown but nothing is loaded
			// into it.
			if (imagePuller != null) {
				img.setTag(tempImg);
				imagePuller.pullForImageView(tempImg, img);
			}
			img.setVisibility(View.VISIBLE);
		} else if (img != null) {
			img.setVisibility(View.GONE);
		}
	}
	

	@Override
	protected void onDestroy() {
		// Releases the puller's caches and resources, then nulls it so bindVipImage skips loading
		// afterwards.
		if (imagePuller != null) {
			imagePuller.releaseHolderCache();
			imagePuller.releaseResource();
			imagePuller.destroy();
			imagePuller = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads hasNewFans back from the same key onSaveInstanceState writes, defaulting to false.
		hasNewFans = savedInstanceState.getBoolean("friends_hasNewFriends",
				false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("friends_hasNewFriends", hasNewFans);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}
}
