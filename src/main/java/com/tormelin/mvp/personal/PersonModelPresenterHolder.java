package com.tormelin.mvp.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tormelin.bookshelf.usergrade.PersonalEditActivity;
import com.tormelin.common.data.DataPullover;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.io.ByteArrayOutputStream;

/**
 * The personal page's presenter: it asks for the page (121) of a user, first page and then the
 * following pages of comments, and opens the profile edit with the user's data. The user's own
 * page is kept under PersonalConstants.RESPONSE_121_URL.
 */
public class PersonModelPresenterHolder extends BasePresenter implements PersonContract.PersonPresenter {

	static final int PAGE_SIZE = 10;

	private final DataPullover dataPullover = new DataPullover();
	String userId;
	String userSource;
	boolean isSelf;
	boolean loading;
	boolean hasMore;
	private Bitmap cover;

	public PersonModelPresenterHolder(PersonContract.PersonView view) {
		super(view);
	}

	@Override
	public BaseModel createModel() {
		return new PersonModelImpl();
	}

	PersonContract.PersonModel model() {
		return (PersonContract.PersonModel) getModel();
	}

	PersonContract.PersonView view() {
		return (PersonContract.PersonView) getView();
	}

	@Override
	public void loadPerson(String userId, String userSource, boolean isSelf) {
		this.userId = userId;
		this.userSource = userSource;
		this.isSelf = isSelf;
		request(1, isSelf ? PersonalConstants.RESPONSE_121_URL : null);
	}

	@Override
	public void loadMore() {
		if (loading || !hasMore) {
			return;
		}
		request(model().nextPage(), null);
	}

	private void request(int page, String cachePath) {
		loading = true;
		NetWriter writer = new NetWriter();
		if (!isSelf) {
			writer.append("UserId", userId);
			writer.append("UserSource", userSource);
		}
		writer.append("PageIndex", page);
		writer.append("PageSize", PAGE_SIZE);
		dataPullover.pullNdData(DataPullover.Protocol.ACT, 121, writer.url(121), ProtocolData.Response_121.class,
				null, cachePath, new PersonPullCallback(this, page == 1), page == 1);
	}

	@Override
	public void updateProfile(String nickname, int sex, String description) {
		if (model().getUserInfo() == null) {
			return;
		}
		model().updateUserInfo(nickname, sex, description);
		if (view() != null) {
			view().showUserInfo(model().getUserInfo());
		}
	}

	@Override
	public void openEditProfile(int requestCode) {
		ProtocolData.UserInfo info = model().getUserInfo();
		if (info == null || !(getView() instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) getView();
		Intent intent = new Intent(activity, PersonalEditActivity.class);
		UserSessionInfo session = UserSession.getCurrentUser();
		intent.putExtra("account", session == null ? null : session.getUserId());
		intent.putExtra("name", info.nick);
		intent.putExtra("userImg", info.headImg);
		intent.putExtra("viplv", info.vipLv);
		intent.putExtra("explv", info.expLv);
		intent.putExtra("expImg", info.expImg);
		intent.putExtra("gender", info.sex);
		intent.putExtra("introduce", info.introduction);
		if (cover != null && !cover.isRecycled()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			cover.compress(Bitmap.CompressFormat.PNG, 100, out);
			intent.putExtra("img", out.toByteArray());
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void cacheCover(Bitmap cover) {
		this.cover = cover;
	}

	/** What a page answer brought: the page itself, or only more comments. */
	final void onPageLoaded(ProtocolData.Response_121 response, boolean firstPage) {
		loading = false;
		hasMore = response.pageInfo != null && response.pageInfo.pageIndex < response.pageInfo.pageNum;
		if (view() == null) {
			return;
		}
		if (firstPage) {
			model().setUserInfo(response.uInfo);
			view().showPersonData(response);
		} else if (response.myComent != null) {
			view().showComments(response.myComent);
		}
		view().setLoadFinished(hasMore);
	}

	final void onPageFailed() {
		loading = false;
		if (view() != null) {
			view().onLoadFailed();
		}
	}
}
