package com.tormelin.mvp.personal;

import android.graphics.Bitmap;

import com.tormelin.mvp.MvpModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * The personal page: the user's data (121), recent books, comments page by page, and the profile
 * edit.
 */
public interface PersonContract {

	interface PersonView extends MvpView {
		void showPersonData(ProtocolData.Response_121 response);

		void onLoadFailed();

		void showUserInfo(ProtocolData.UserInfo userInfo);

		void showComments(ArrayList<ProtocolData.CommentGroup> comments);

		void setLoadFinished(boolean hasMore);
	}

	interface PersonPresenter extends MvpPresenter {
		void loadPerson(String userId, String userSource, boolean isSelf);

		/** The next page of comments. */
		void loadMore();

		void updateProfile(String nickname, int sex, String description);

		void openEditProfile(int requestCode);

		/** Keeps the avatar for the edit page. */
		void cacheCover(Bitmap cover);
	}

	interface PersonModel extends MvpModel {
		void setUserInfo(ProtocolData.UserInfo userInfo);

		ProtocolData.UserInfo getUserInfo();

		int nextPage();

		void updateUserInfo(String name, int gender, String description);
	}
}
